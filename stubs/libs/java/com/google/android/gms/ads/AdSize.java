// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, legacy 19.x API), which is not served here:
// no ad service can be had. Only the public names and members this app calls.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
