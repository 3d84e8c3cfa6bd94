/*
 * Gives the interstitial unit id a second name, so editing AdConfig changes both.
 */
package app.quavotix.matrimony.Utility;

/**
 * The interstitial ad id under the name RecommendationAdapter reads; the value is AdConfig's.
 */
public class Constants {

    public static final String INTERSTITIAL_AD_UNIT_ID = AdConfig.INTERSTITIAL_AD_UNIT_ID;
}
