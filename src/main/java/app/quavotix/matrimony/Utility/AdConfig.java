/*
 * Holds the AdMob app id and the banner and interstitial unit ids that AdHelper and AuthChecker
 * read when they build ads.
 */
package app.quavotix.matrimony.Utility;

/**
 * Ad ids. These are Google's published sample ids, which serve test ads only.
 */
public class AdConfig {

    public static final String ADMOB_APP_ID = "ca-app-pub-3940256099942544~3347511713";
    public static final String BANNER_AD_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";
    public static final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";
}
