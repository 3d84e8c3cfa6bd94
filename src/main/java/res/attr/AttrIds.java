/*
 * Holds 278 int constants and nothing else: no methods and no instance state, so callers read them
 * as AttrIds.name. Going down the list the values strictly rise, from 2130903040 at
 * actionBarDivider to 2130903727 at windowNoTitle, so no two constants share a value. That span
 * holds 688 values, so 410 of them belong to no field here; each jump larger than one is noted
 * where it occurs. As static final fields set from literals they are compile-time constants, which
 * Java copies into each class that uses them, and which can serve as distinct switch case labels.
 */
package res.attr;

/**
 * Declared final, so no subclass can add to or shadow this set of constants.
 */
public final class AttrIds {
  /**
   * The lowest value in the class; each following line up to activityChooserViewStyle adds exactly
   * one, ending at 2130903073.
   */
  public static final int actionBarDivider = 2130903040;
  public static final int actionBarItemBackground = 2130903041;
  public static final int actionBarPopupTheme = 2130903042;
  public static final int actionBarSize = 2130903043;
  public static final int actionBarSplitStyle = 2130903044;
  public static final int actionBarStyle = 2130903045;
  public static final int actionBarTabBarStyle = 2130903046;
  public static final int actionBarTabStyle = 2130903047;
  public static final int actionBarTabTextStyle = 2130903048;
  public static final int actionBarTheme = 2130903049;
  public static final int actionBarWidgetTheme = 2130903050;
  public static final int actionButtonStyle = 2130903051;
  public static final int actionDropDownStyle = 2130903052;
  public static final int actionLayout = 2130903053;
  public static final int actionMenuTextAppearance = 2130903054;
  public static final int actionMenuTextColor = 2130903055;
  public static final int actionModeBackground = 2130903056;
  public static final int actionModeCloseButtonStyle = 2130903057;
  public static final int actionModeCloseDrawable = 2130903058;
  public static final int actionModeCopyDrawable = 2130903059;
  public static final int actionModeCutDrawable = 2130903060;
  public static final int actionModeFindDrawable = 2130903061;
  public static final int actionModePasteDrawable = 2130903062;
  public static final int actionModePopupWindowStyle = 2130903063;
  public static final int actionModeSelectAllDrawable = 2130903064;
  public static final int actionModeShareDrawable = 2130903065;
  public static final int actionModeSplitBackground = 2130903066;
  public static final int actionModeStyle = 2130903067;
  public static final int actionModeWebSearchDrawable = 2130903068;
  public static final int actionOverflowButtonStyle = 2130903069;
  public static final int actionOverflowMenuStyle = 2130903070;
  public static final int actionProviderClass = 2130903071;
  public static final int actionViewClass = 2130903072;
  public static final int activityChooserViewStyle = 2130903073;
  /**
   * Jumps by four from 2130903073, leaving 2130903074 to 2130903076 unused by this class; the run
   * then climbs by one through alphabeticModifiers at 2130903083.
   */
  public static final int alertDialogButtonGroupStyle = 2130903077;
  public static final int alertDialogCenterButtons = 2130903078;
  public static final int alertDialogStyle = 2130903079;
  public static final int alertDialogTheme = 2130903080;
  public static final int allowStacking = 2130903081;
  public static final int alpha = 2130903082;
  public static final int alphabeticModifiers = 2130903083;
  /**
   * Skips 2130903084, the single value between alphabeticModifiers and this field.
   */
  public static final int arrowHeadLength = 2130903085;
  public static final int arrowShaftLength = 2130903086;
  public static final int autoCompleteTextViewStyle = 2130903087;
  public static final int autoSizeMaxTextSize = 2130903088;
  public static final int autoSizeMinTextSize = 2130903089;
  public static final int autoSizePresetSizes = 2130903090;
  public static final int autoSizeStepGranularity = 2130903091;
  public static final int autoSizeTextType = 2130903092;
  public static final int background = 2130903093;
  /**
   * Skips 2130903094 after background; backgroundSplit through barLength then step by one up to
   * 2130903099.
   */
  public static final int backgroundSplit = 2130903095;
  public static final int backgroundStacked = 2130903096;
  public static final int backgroundTint = 2130903097;
  public static final int backgroundTintMode = 2130903098;
  public static final int barLength = 2130903099;
  /**
   * The jump from 2130903099 to 2130903122 leaves 22 values, 2130903100 to 2130903121, with no
   * field here.
   */
  public static final int borderlessButtonStyle = 2130903122;
  /**
   * Another jump, of 19 from 2130903122, so 18 values are skipped; buttonBarButtonStyle through
   * buttonPanelSideLayout then rise by one to 2130903149.
   */
  public static final int buttonBarButtonStyle = 2130903141;
  public static final int buttonBarNegativeButtonStyle = 2130903142;
  public static final int buttonBarNeutralButtonStyle = 2130903143;
  public static final int buttonBarPositiveButtonStyle = 2130903144;
  public static final int buttonBarStyle = 2130903145;
  public static final int buttonCompat = 2130903146;
  public static final int buttonGravity = 2130903147;
  public static final int buttonIconDimen = 2130903148;
  public static final int buttonPanelSideLayout = 2130903149;
  /**
   * Skips 2130903150; buttonStyle to buttonTintMode follow at 2130903151 to 2130903154.
   */
  public static final int buttonStyle = 2130903151;
  public static final int buttonStyleSmall = 2130903152;
  public static final int buttonTint = 2130903153;
  public static final int buttonTintMode = 2130903154;
  /**
   * The step from 2130903154 to 2130903183 leaves 28 values unused, and checkedTextViewStyle after
   * it skips four more, 2130903184 to 2130903187.
   */
  public static final int checkboxStyle = 2130903183;
  public static final int checkedTextViewStyle = 2130903188;
  /**
   * The widest jump so far, from 2130903188 to 2130903223, skips 34 values; closeItemLayout then
   * skips six more, 2130903224 to 2130903229.
   */
  public static final int closeIcon = 2130903223;
  public static final int closeItemLayout = 2130903230;
  public static final int collapseContentDescription = 2130903231;
  public static final int collapseIcon = 2130903232;
  /**
   * Skips 2130903233 and 2130903234; color through colorPrimaryDark then run by one from
   * 2130903235 to 2130903244.
   */
  public static final int color = 2130903235;
  public static final int colorAccent = 2130903236;
  public static final int colorBackgroundFloating = 2130903237;
  public static final int colorButtonNormal = 2130903238;
  public static final int colorControlActivated = 2130903239;
  public static final int colorControlHighlight = 2130903240;
  public static final int colorControlNormal = 2130903241;
  public static final int colorError = 2130903242;
  public static final int colorPrimary = 2130903243;
  public static final int colorPrimaryDark = 2130903244;
  /**
   * Skips 2130903245 and 2130903246, and contentDescription two lines down skips 2130903249 to
   * 2130903251.
   */
  public static final int colorSwitchThumbNormal = 2130903247;
  public static final int commitIcon = 2130903248;
  public static final int contentDescription = 2130903252;
  public static final int contentInsetEnd = 2130903253;
  public static final int contentInsetEndWithActions = 2130903254;
  public static final int contentInsetLeft = 2130903255;
  public static final int contentInsetRight = 2130903256;
  public static final int contentInsetStart = 2130903257;
  public static final int contentInsetStartWithNavigation = 2130903258;
  /**
   * Skips six values, 2130903259 to 2130903264; customNavigationLayout next skips seven and
   * defaultQueryHint one.
   */
  public static final int controlBackground = 2130903265;
  public static final int customNavigationLayout = 2130903273;
  public static final int defaultQueryHint = 2130903275;
  public static final int dialogCornerRadius = 2130903276;
  public static final int dialogPreferredPadding = 2130903277;
  public static final int dialogTheme = 2130903278;
  public static final int displayOptions = 2130903279;
  public static final int divider = 2130903280;
  public static final int dividerHorizontal = 2130903281;
  public static final int dividerPadding = 2130903282;
  public static final int dividerVertical = 2130903283;
  /**
   * Skips 2130903284 and 2130903285; from here to elevation the values again step by one, ending
   * at 2130903301.
   */
  public static final int drawableBottomCompat = 2130903286;
  public static final int drawableEndCompat = 2130903287;
  public static final int drawableLeftCompat = 2130903288;
  public static final int drawableRightCompat = 2130903289;
  public static final int drawableSize = 2130903290;
  public static final int drawableStartCompat = 2130903291;
  public static final int drawableTint = 2130903292;
  public static final int drawableTintMode = 2130903293;
  public static final int drawableTopCompat = 2130903294;
  public static final int drawerArrowStyle = 2130903295;
  public static final int dropDownListViewStyle = 2130903296;
  public static final int dropdownListPreferredItemHeight = 2130903297;
  public static final int editTextBackground = 2130903298;
  public static final int editTextColor = 2130903299;
  public static final int editTextStyle = 2130903300;
  public static final int elevation = 2130903301;
  /**
   * Skips five values, 2130903302 to 2130903306, and firstBaselineToTopHeight next skips 19 more,
   * 2130903308 to 2130903326.
   */
  public static final int expandActivityOverflowButtonDrawable = 2130903307;
  public static final int firstBaselineToTopHeight = 2130903327;
  /**
   * Skips 2130903328 and 2130903329; font through fontWeight then fill 2130903330 to 2130903340
   * without a break.
   */
  public static final int font = 2130903330;
  public static final int fontFamily = 2130903331;
  public static final int fontProviderAuthority = 2130903332;
  public static final int fontProviderCerts = 2130903333;
  public static final int fontProviderFetchStrategy = 2130903334;
  public static final int fontProviderFetchTimeout = 2130903335;
  public static final int fontProviderPackage = 2130903336;
  public static final int fontProviderQuery = 2130903337;
  public static final int fontStyle = 2130903338;
  public static final int fontVariationSettings = 2130903339;
  public static final int fontWeight = 2130903340;
  /**
   * From here to layout the steps are irregular, with values ending in 343, 344, 346, 351, 358,
   * 359, 361, 369, 370, 373, 376, 377, 380, 382, 390, 398 and 399.
   */
  public static final int gapBetweenBars = 2130903343;
  public static final int goIcon = 2130903344;
  public static final int height = 2130903346;
  public static final int hideOnContentScroll = 2130903351;
  public static final int homeAsUpIndicator = 2130903358;
  public static final int homeLayout = 2130903359;
  public static final int icon = 2130903361;
  public static final int iconTint = 2130903369;
  public static final int iconTintMode = 2130903370;
  public static final int iconifiedByDefault = 2130903373;
  public static final int imageButtonStyle = 2130903376;
  public static final int indeterminateProgressStyle = 2130903377;
  public static final int initialActivityCount = 2130903380;
  public static final int isLightTheme = 2130903382;
  public static final int itemPadding = 2130903390;
  public static final int lastBaselineToBottomHeight = 2130903398;
  public static final int layout = 2130903399;
  /**
   * The largest jump in the class, from 2130903399 to 2130903469, leaves 69 values unused;
   * lineHeight then skips 2130903470 before the next run.
   */
  public static final int lineHeight = 2130903469;
  /**
   * From listChoiceBackgroundIndicator through logoDescription the values step by one, 2130903471
   * to 2130903487.
   */
  public static final int listChoiceBackgroundIndicator = 2130903471;
  public static final int listChoiceIndicatorMultipleAnimated = 2130903472;
  public static final int listChoiceIndicatorSingleAnimated = 2130903473;
  public static final int listDividerAlertDialog = 2130903474;
  public static final int listItemLayout = 2130903475;
  public static final int listLayout = 2130903476;
  public static final int listMenuViewStyle = 2130903477;
  public static final int listPopupWindowStyle = 2130903478;
  public static final int listPreferredItemHeight = 2130903479;
  public static final int listPreferredItemHeightLarge = 2130903480;
  public static final int listPreferredItemHeightSmall = 2130903481;
  public static final int listPreferredItemPaddingEnd = 2130903482;
  public static final int listPreferredItemPaddingLeft = 2130903483;
  public static final int listPreferredItemPaddingRight = 2130903484;
  public static final int listPreferredItemPaddingStart = 2130903485;
  public static final int logo = 2130903486;
  public static final int logoDescription = 2130903487;
  /**
   * Values from here to numericModifiers are sparse, ending in 491, 497, 498, 503, 504, 505, 506
   * and 508.
   */
  public static final int maxButtonHeight = 2130903491;
  public static final int measureWithLargestChild = 2130903497;
  public static final int menu = 2130903498;
  public static final int multiChoiceItemLayout = 2130903503;
  public static final int navigationContentDescription = 2130903504;
  public static final int navigationIcon = 2130903505;
  public static final int navigationMode = 2130903506;
  public static final int numericModifiers = 2130903508;
  /**
   * Skips 2130903509 to 2130903515; overlapAnchor through panelMenuListWidth then run by one to
   * 2130903523.
   */
  public static final int overlapAnchor = 2130903516;
  public static final int paddingBottomNoButtons = 2130903517;
  public static final int paddingEnd = 2130903518;
  public static final int paddingStart = 2130903519;
  public static final int paddingTopNoTitle = 2130903520;
  public static final int panelBackground = 2130903521;
  public static final int panelMenuListTheme = 2130903522;
  public static final int panelMenuListWidth = 2130903523;
  /**
   * Skips five values, 2130903524 to 2130903528, and preserveIconSpacing and progressBarPadding
   * after it each skip one.
   */
  public static final int popupMenuStyle = 2130903529;
  public static final int popupTheme = 2130903530;
  public static final int popupWindowStyle = 2130903531;
  public static final int preserveIconSpacing = 2130903533;
  public static final int progressBarPadding = 2130903535;
  public static final int progressBarStyle = 2130903536;
  public static final int queryBackground = 2130903537;
  public static final int queryHint = 2130903538;
  public static final int radioButtonStyle = 2130903539;
  public static final int ratingBarStyle = 2130903540;
  public static final int ratingBarStyleIndicator = 2130903541;
  public static final int ratingBarStyleSmall = 2130903542;
  /**
   * Skips 22 values, 2130903543 to 2130903564; the fields from here then rise by one to
   * showDividers at 2130903572.
   */
  public static final int searchHintIcon = 2130903565;
  public static final int searchIcon = 2130903566;
  public static final int searchViewStyle = 2130903567;
  public static final int seekBarStyle = 2130903568;
  public static final int selectableItemBackground = 2130903569;
  public static final int selectableItemBackgroundBorderless = 2130903570;
  public static final int showAsAction = 2130903571;
  public static final int showDividers = 2130903572;
  /**
   * Skips 2130903573; showText, showTitle and singleChoiceItemLayout hold 2130903574 to
   * 2130903576.
   */
  public static final int showText = 2130903574;
  public static final int showTitle = 2130903575;
  public static final int singleChoiceItemLayout = 2130903576;
  /**
   * Skips five values, 2130903577 to 2130903581, and state_above_anchor further down skips
   * 2130903587.
   */
  public static final int spinBars = 2130903582;
  public static final int spinnerDropDownItemStyle = 2130903583;
  public static final int spinnerStyle = 2130903584;
  public static final int splitTrack = 2130903585;
  public static final int srcCompat = 2130903586;
  /**
   * The only name here with underscores; after it nine values, 2130903589 to 2130903597, are
   * skipped before subMenuArrow at 2130903598.
   */
  public static final int state_above_anchor = 2130903588;
  public static final int subMenuArrow = 2130903598;
  public static final int submitBackground = 2130903599;
  public static final int subtitle = 2130903600;
  public static final int subtitleTextAppearance = 2130903601;
  public static final int subtitleTextColor = 2130903602;
  public static final int subtitleTextStyle = 2130903603;
  public static final int suggestionRowLayout = 2130903604;
  public static final int switchMinWidth = 2130903605;
  public static final int switchPadding = 2130903606;
  public static final int switchStyle = 2130903607;
  public static final int switchTextAppearance = 2130903608;
  /**
   * Skips 27 values, 2130903609 to 2130903635, and the next field skips ten more, 2130903637 to
   * 2130903646.
   */
  public static final int textAllCaps = 2130903636;
  public static final int textAppearanceLargePopupMenu = 2130903647;
  public static final int textAppearanceListItem = 2130903648;
  public static final int textAppearanceListItemSecondary = 2130903649;
  public static final int textAppearanceListItemSmall = 2130903650;
  /**
   * Skips 2130903651; the text fields below then leave gaps at 2130903656, 2130903657, 2130903660
   * and 2130903661.
   */
  public static final int textAppearancePopupMenuHeader = 2130903652;
  public static final int textAppearanceSearchResultSubtitle = 2130903653;
  public static final int textAppearanceSearchResultTitle = 2130903654;
  public static final int textAppearanceSmallPopupMenu = 2130903655;
  public static final int textColorAlertDialogListItem = 2130903658;
  public static final int textColorSearchUrl = 2130903659;
  public static final int textLocale = 2130903662;
  /**
   * Skips 2130903663 to 2130903665; theme through title run by one to 2130903676, then titleMargin
   * skips 2130903677.
   */
  public static final int theme = 2130903666;
  public static final int thickness = 2130903667;
  public static final int thumbTextPadding = 2130903668;
  public static final int thumbTint = 2130903669;
  public static final int thumbTintMode = 2130903670;
  public static final int tickMark = 2130903671;
  public static final int tickMarkTint = 2130903672;
  public static final int tickMarkTintMode = 2130903673;
  public static final int tint = 2130903674;
  public static final int tintMode = 2130903675;
  public static final int title = 2130903676;
  public static final int titleMargin = 2130903678;
  public static final int titleMarginBottom = 2130903679;
  public static final int titleMarginEnd = 2130903680;
  public static final int titleMarginStart = 2130903681;
  public static final int titleMarginTop = 2130903682;
  public static final int titleMargins = 2130903683;
  public static final int titleTextAppearance = 2130903684;
  public static final int titleTextColor = 2130903685;
  public static final int titleTextStyle = 2130903686;
  /**
   * Skips 2130903687; toolbarNavigationButtonStyle through ttcIndex then run by one to 2130903696.
   */
  public static final int toolbarNavigationButtonStyle = 2130903688;
  public static final int toolbarStyle = 2130903689;
  public static final int tooltipForegroundColor = 2130903690;
  public static final int tooltipFrameBackground = 2130903691;
  public static final int tooltipText = 2130903692;
  public static final int track = 2130903693;
  public static final int trackTint = 2130903694;
  public static final int trackTintMode = 2130903695;
  public static final int ttcIndex = 2130903696;
  /**
   * Skips 18 values, 2130903697 to 2130903714.
   */
  public static final int viewInflaterClass = 2130903715;
  public static final int voiceIcon = 2130903716;
  /**
   * Skips 2130903717; the window fields then run by one up to windowNoTitle at 2130903727, the
   * highest value in the class.
   */
  public static final int windowActionBar = 2130903718;
  public static final int windowActionBarOverlay = 2130903719;
  public static final int windowActionModeOverlay = 2130903720;
  public static final int windowFixedHeightMajor = 2130903721;
  public static final int windowFixedHeightMinor = 2130903722;
  public static final int windowFixedWidthMajor = 2130903723;
  public static final int windowFixedWidthMinor = 2130903724;
  public static final int windowMinWidthMajor = 2130903725;
  public static final int windowMinWidthMinor = 2130903726;
  public static final int windowNoTitle = 2130903727;
}
