/*
 * Loads a fresh interstitial on each checkAuth call and shows it as soon as it loads; the caller's
 * next step runs only from the callback. A failed load calls onProceed at once, and a shown ad
 * calls onAdSkipped when the user closes it.
 */
package app.quavotix.matrimony.Utility;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

/**
 * Shows an interstitial ad before a step, then runs the step through the callback, as
 * DashboardActivity.AdCallback does: onProceed when no ad could be loaded, onAdSkipped once the ad
 * is closed.
 */
public class AuthChecker {

    Context context;

    public AuthChecker(Context context) {
        this.context = context;
    }

    public void checkAuth(final AuthCallback callback) {
        // A new ad object per call, so nothing loaded earlier is reused.
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(AdConfig.INTERSTITIAL_AD_UNIT_ID);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Shown the moment it loads, over whatever screen the context belongs to.
                interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                callback.onProceed();
            }

            @Override
            public void onAdClosed() {
                callback.onAdSkipped();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public interface AuthCallback {
        void onProceed();

        void onAdSkipped();
    }
}
