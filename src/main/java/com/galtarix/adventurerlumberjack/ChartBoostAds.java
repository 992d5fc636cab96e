/*
 * Wraps the Chartboost SDK's interstitial and rewarded video at the "Default" location for the
 * launcher activity. The constructor starts the SDK with the app id and signature from resources
 * and installs one delegate. Once the SDK reports it is initialized, that delegate requests both
 * ad types. hasAd asks the SDK for readiness on every call and keeps no local flags. Closing an ad
 * starts the activity's cooldown for that type. A finished reward video pays out through the
 * Callback last passed to showAd, and a pending show-on-load request makes the activity show the
 * video as soon as one is cached.
 */
package com.galtarix.adventurerlumberjack;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

public class ChartBoostAds {
    public static final int SPLASH = 0;
    public static final int REWARD = 1;

    private Activity activity;
    /**
     * Set by showAd when a callback is passed, and kept for later rewards until replaced.
     */
    private Callback call;
    private boolean showRewardOnLoaded = false;

    ChartBoostAds(final AndroidLauncher activity) {
        this.activity = activity;
        Chartboost.startWithAppId(activity, activity.getResources().getString(R.string.chartboost_appid),
                activity.getResources().getString(R.string.chartboost_appsign));
        Chartboost.onCreate(activity);
        // One delegate serves both ad types, receiving the SDK's callbacks for initialization,
        // caching, load failures, closes and completed reward videos.
        Chartboost.setDelegate(new ChartboostDelegate() {
            @Override
            public void didCompleteRewardedVideo(String location, int reward) {
                super.didCompleteRewardedVideo(location, reward);
                // Pays out when the video completes, whereas AdMob waits for the close. Nothing
                // happens if no callback has been set.
                if (call != null) {
                    call.onRewarded();
                }
            }

            @Override
            public void didInitialize() {
                super.didInitialize();
                Log.v("TAG", "Chartboost initialize");
                // Caching starts only here, so hasAd reports false for both types until the SDK
                // has initialized and loaded an ad.
                cacheAd(SPLASH);
                cacheAd(REWARD);
            }

            @Override
            public void didCacheInterstitial(String location) {
                super.didCacheInterstitial(location);
                Log.v("TAG", "Chartboost didCacheInterstitial");
            }

            @Override
            public void didCacheRewardedVideo(String location) {
                super.didCacheRewardedVideo(location);
                Log.v("TAG", "Chartboost didCacheRewardedVideo");
                // Works the same way as the AdMob listener: the cancel call clears the flag on
                // both networks first, so a load on the other network does not show a second
                // video.
                if (showRewardOnLoaded) {
                    activity.cancelRewardVideoOnLoad();
                    activity.showRewardVideo(activity.rewardLife);
                }
            }

            @Override
            public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
                super.didFailToLoadInterstitial(location, error);
                // Load failures are only logged here.
                Log.v("TAG", "Chartboost didFailToLoadInterstitial : " + error.name());
            }

            @Override
            public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
                super.didFailToLoadRewardedVideo(location, error);
                Log.v("TAG", "Chartboost didFailToLoadRewardedVideo : " + error.name());
            }

            @Override
            public void didCloseInterstitial(String location) {
                super.didCloseInterstitial(location);
                // Starts the SPLASH cooldown in the activity, matching AdMob's close handling.
                activity.setCapping(SPLASH);
            }

            @Override
            public void didCloseRewardedVideo(String location) {
                super.didCloseRewardedVideo(location);
                activity.setCapping(REWARD);
            }
        });
    }

    private void cacheAd(int type) {
        if (type == SPLASH) {
            Chartboost.cacheInterstitial("Default");
        } else {
            Chartboost.cacheRewardedVideo("Default");
        }
    }

    public void showAd(int type) {
        if (type == SPLASH) {
            Chartboost.showInterstitial("Default");
        } else {
            Chartboost.showRewardedVideo("Default");
        }
    }

    public void showAd(int type, Callback call) {
        this.call = call;
        showAd(type);
    }

    /**
     * Asks the SDK's cache about the "Default" location on every call.
     */
    public boolean hasAd(int type){
        if (type == SPLASH)
            return Chartboost.hasInterstitial("Default");
        else
            return Chartboost.hasRewardedVideo("Default");
    }

    public void setShouldShowRewardOnLoaded(boolean shouldShowOnLoaded){
        showRewardOnLoaded = shouldShowOnLoaded;
    }

    public void onStart() {
        Chartboost.onStart(activity);
    }

    public void onPause() {
        Chartboost.onPause(activity);
    }

    public void onResume() {
        Chartboost.onResume(activity);
    }

    public void onStop() {
        Chartboost.onStop(activity);
    }

    /**
     * Returns the SDK's answer on whether it consumed the back press; when it is true, the
     * activity skips its own handling.
     */
    public boolean onBackPressed() {
        return Chartboost.onBackPressed();
    }

    public void onDestroy() {
        Chartboost.onDestroy(activity);
    }

    private void log(String msg) {
        Log.v("CHARTBOOST", "Chartboost ## " + msg);
    }

    public interface Callback {
        void onRewarded();
    }
}
