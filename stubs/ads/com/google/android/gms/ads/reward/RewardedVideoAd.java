// Stand-in for Google's AdMob SDK (com.google.android.gms.ads.reward.RewardedVideoAd).
// It reaches no network and never fills a request by itself; only a test's own call to fill()
// answers the pending request with a video. A loaded video, once shown, runs the callbacks of a
// video watched to the end.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    public String adUnitId;
    public boolean requested;
    private boolean loaded;
    private RewardedVideoAdListener listener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        this.adUnitId = adUnitId;
        requested = true;
    }

    public void fill() {
        if (!requested) return;
        requested = false;
        loaded = true;
        listener.onRewardedVideoAdLoaded();
    }

    /**
     * Callbacks fire inside show(); the real SDK sends them later, during playback.
     */
    public void show() {
        if (!loaded) return;
        loaded = false;
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        listener.onRewardedVideoCompleted();
        listener.onRewarded(new RewardItem() {});
        listener.onRewardedVideoAdClosed();
    }

    public void resume(Context context) {}

    public void pause(Context context) {}

    public void destroy(Context context) {}
}
