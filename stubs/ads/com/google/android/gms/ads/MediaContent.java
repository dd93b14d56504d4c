// Stand-in for the Google Mobile Ads SDK (not the real SDK; loads never fill).
package com.google.android.gms.ads;

public interface MediaContent {

    VideoController getVideoController();
}
