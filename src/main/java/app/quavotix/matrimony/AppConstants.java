/*
 * Holds each fixed spinner list as JSON array text. The alias constants are assigned from the main
 * one, so every form that uses any of the names shows the same choices. Editing one list's text
 * changes all of its aliases at once.
 */
package app.quavotix.matrimony;

/**
 * The fixed option lists of the forms, each a JSON array (text) that ApiHelper.buildList turns
 * into spinner entries after the form's hint. Where forms name one list differently, the other
 * names point at the same text. Body type, complexion, family values, smoke/drink, diet and
 * sibling counts are the same lists the server sends in profile_data.
 */
public class AppConstants {

    /** Must hold "Unmarried": the forms hide the children rows for it, the searches send it as "UnMarried". */
    public static final String MARITAL_STATUS = "[\"Unmarried\",\"Widowed\",\"Divorced\",\"Separated\"]";
    /**
     * These aliases are compile-time constants equal to MARITAL_STATUS, so each class that uses
     * them gets the text inlined when it is compiled.
     */
    public static final String MARITAL_STATUS_OPTIONS = MARITAL_STATUS;
    public static final String MARITAL_STATUSES = MARITAL_STATUS;
    public static final String maritalStatusOptions = MARITAL_STATUS;

    /** "Yes"/"No", compared ignoring case. */
    public static final String HAVE_CHILDREN = "[\"Yes\",\"No\"]";
    public static final String CHILDREN_OPTIONS = HAVE_CHILDREN;
    public static final String haveChildrenOptions = HAVE_CHILDREN;

    public static final String CHILD_STATUS = "[\"Living with me\",\"Not living with me\"]";
    public static final String childrenStatusOptions = CHILD_STATUS;

    public static final String PROFILE_FOR = "[\"Self\",\"Son\",\"Daughter\",\"Brother\",\"Sister\",\"Relative\",\"Friend\"]";
    public static final String profileForOptions = PROFILE_FOR;

    /**
     * Every whole age from 18 to 60 as text, 43 entries.
     */
    public static final String AGES = "[\"18\",\"19\",\"20\",\"21\",\"22\",\"23\",\"24\",\"25\",\"26\",\"27\",\"28\",\"29\",\"30\",\"31\",\"32\",\"33\",\"34\",\"35\",\"36\",\"37\",\"38\",\"39\",\"40\",\"41\",\"42\",\"43\",\"44\",\"45\",\"46\",\"47\",\"48\",\"49\",\"50\",\"51\",\"52\",\"53\",\"54\",\"55\",\"56\",\"57\",\"58\",\"59\",\"60\"]";
    public static final String AGE_OPTIONS = AGES;

    public static final String bodyTypeOptions = "[\"Slim\",\"Average\",\"Athletic\",\"Heavy\"]";
    public static final String complexionOptions = "[\"Very Fair\",\"Fair\",\"Wheatish\",\"Wheatish Brown\",\"Dark\"]";
    public static final String familyValuesOptions = "[\"Orthodox\",\"Traditional\",\"Moderate\",\"Liberal\"]";
    public static final String smokeDrinkOptions = "[\"No\",\"Occasionally\",\"Yes\"]";
    public static final String dietOptions = "[\"Vegetarian\",\"Non-Vegetarian\",\"Eggetarian\",\"Vegan\"]";
    /**
     * Counts held as text. The last entry, "4+", is not a number and can't be parsed as an int.
     */
    public static final String siblingOptions = "[\"0\",\"1\",\"2\",\"3\",\"4\",\"4+\"]";
}
