// Stand-in for the ad SDK's InterstitialAd, with no network: a load always succeeds at once, and
// show() of a loaded ad opens it and closes it again.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener adListener = new AdListener();
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        adListener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        adListener.onAdOpened();
        // The ad closes right after it opens; in the SDK, onAdClosed comes only when the user
        // dismisses it.
        adListener.onAdClosed();
    }
}
