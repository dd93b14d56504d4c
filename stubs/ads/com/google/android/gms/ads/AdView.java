// Stand-in for the Google Mobile Ads SDK (not the real SDK; loads never fill).
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner slot: an empty view whose loads answer no fill to its listener; its unit id and size go unused. */
public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The SDK throws when the unit id or size is unset; nothing is checked here. An unset listener
     * makes this line throw a NullPointerException, where the SDK needs no listener.
     */
    public void loadAd(AdRequest adRequest) {
        NoFill.post(adListener::onAdFailedToLoad);
    }
}
