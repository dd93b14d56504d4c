// Stand-in for the Google Mobile Ads SDK (not the real SDK; loads never fill).
package com.google.android.gms.ads;

import android.content.Context;

/** A banner size; no banner ever fills here, so nothing reads it back. */
public class AdSize {

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
