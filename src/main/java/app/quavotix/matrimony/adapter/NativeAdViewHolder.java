/*
 * Holds one native ad row for a RecyclerView. The constructor casts the row's root to the ad view
 * and registers each asset view by id, so the layout's root must be that ad view and its ids must
 * exist; the adapter later takes the view from getAdView to fill it.
 */
package app.quavotix.matrimony.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.quavotix.matrimony.R;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * Holder of a native ad row (R.layout.ad_unified, whose root is the UnifiedNativeAdView). It
 * registers the asset views on the ad view, which OnlineUserAdapter.populateNativeAd fills.
 */
public class NativeAdViewHolder extends RecyclerView.ViewHolder {
    private UnifiedNativeAdView adView;

    public NativeAdViewHolder(View view) {
        super(view);
        adView = (UnifiedNativeAdView) view;
        // Registering each asset view tells the SDK which view shows which asset, so it can handle
        // clicks on them.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
    }

    public UnifiedNativeAdView getAdView() {
        return adView;
    }
}
