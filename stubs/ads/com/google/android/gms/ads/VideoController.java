// Stand-in for the Google Mobile Ads SDK (not the real SDK; loads never fill).
package com.google.android.gms.ads;

/** Only a loaded ad has one, and no load fills here. */
public abstract class VideoController {

    public abstract boolean hasVideoContent();
}
