// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, legacy 19.x API), which is not served here:
// no ad service can be had. Only the public names and members this app calls.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
