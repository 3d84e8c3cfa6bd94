/*
 * Builds an AdMob banner view in code, sized as the standard banner and bound to the banner unit
 * id, puts it into a layout and requests an ad; showBanner makes the same call.
 */
package app.quavotix.matrimony.Utility;

import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Banner ads at the foot of a screen.
 */
public class AdHelper {

    /**
     * Puts a new banner in container, in place of any earlier one, and loads it.
     */
    public static void loadBanner(Context context, RelativeLayout container) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AdConfig.BANNER_AD_UNIT_ID);
        // Clearing first means that calling this again on one container leaves one banner in it,
        // not a stack of them.
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static void showBanner(Context context, RelativeLayout container) {
        loadBanner(context, container);
    }
}
