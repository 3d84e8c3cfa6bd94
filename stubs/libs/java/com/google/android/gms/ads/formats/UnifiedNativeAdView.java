// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, legacy 19.x API), which is not served here:
// no ad service can be had. Only the public names and members this app calls.
// The root of a native ad layout: it holds the asset views the app registers and the ad set on it.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public final class UnifiedNativeAdView extends FrameLayout {

    private View headlineView, bodyView, callToActionView, iconView, priceView, storeView, starRatingView, advertiserView;
    private UnifiedNativeAd nativeAd;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This only keeps the ad. The library's setNativeAd also registers the asset views for
     * impressions and clicks.
     */
    public void setNativeAd(UnifiedNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public View getHeadlineView() { return headlineView; }
    public void setHeadlineView(View view) { headlineView = view; }

    public View getBodyView() { return bodyView; }
    public void setBodyView(View view) { bodyView = view; }

    public View getCallToActionView() { return callToActionView; }
    public void setCallToActionView(View view) { callToActionView = view; }

    public View getIconView() { return iconView; }
    public void setIconView(View view) { iconView = view; }

    public View getPriceView() { return priceView; }
    public void setPriceView(View view) { priceView = view; }

    public View getStoreView() { return storeView; }
    public void setStoreView(View view) { storeView = view; }

    public View getStarRatingView() { return starRatingView; }
    public void setStarRatingView(View view) { starRatingView = view; }

    public View getAdvertiserView() { return advertiserView; }
    public void setAdvertiserView(View view) { advertiserView = view; }
}
