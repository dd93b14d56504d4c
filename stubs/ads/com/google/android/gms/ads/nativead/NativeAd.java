// Stand-in for the Google Mobile Ads SDK (not the real SDK; loads never fill).
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

import java.util.List;

/** No instance is ever made: every load answers no fill. */
public abstract class NativeAd {

    public abstract MediaContent getMediaContent();

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract List<Image> getImages();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
