// Stand-in for the Chartboost SDK (com.chartboost.sdk.ChartboostDelegate): the callbacks of its ads.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public abstract class ChartboostDelegate {
    public void didCompleteRewardedVideo(String location, int reward) {}

    public void didInitialize() {}

    public void didCacheInterstitial(String location) {}

    public void didCacheRewardedVideo(String location) {}

    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {}

    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {}

    public void didCloseInterstitial(String location) {}

    public void didCloseRewardedVideo(String location) {}
}
