// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, legacy 19.x API), which is not served here:
// no ad service can be had. Only the public names and members this app calls.
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
