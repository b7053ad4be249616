// Stand-in for the ad SDK (not served here): the interstitial loads at once; show() opens and closes it.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public class PublisherInterstitialAd {

    private AdListener adListener = new AdListener() {
    };
    private boolean loaded;

    public PublisherInterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Loads synchronously here; the SDK loads over the network and reports later.
     */
    public void loadAd(PublisherAdRequest adRequest) {
        loaded = true;
        adListener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** A shown ad is used up: it opens, closes, and must be loaded again. */
    public void show() {
        loaded = false;
        adListener.onAdOpened();
        adListener.onAdClosed();
    }
}
