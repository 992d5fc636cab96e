// Stand-in for Google's AdMob SDK (com.google.android.gms.ads.InterstitialAd).
// It reaches no network and never fills a request by itself; only a test's own call to fill()
// answers the pending request with an ad. A loaded ad, once shown, is closed as a seen ad is.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public String adUnitId;
    public boolean requested;
    private boolean loaded;
    private AdListener listener;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        requested = true;
    }

    public void fill() {
        if (!requested) return;
        requested = false;
        loaded = true;
        listener.onAdLoaded();
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        listener.onAdClosed();
    }
}
