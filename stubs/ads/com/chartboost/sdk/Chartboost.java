// Stand-in for the Chartboost SDK (com.chartboost.sdk.Chartboost), which no registry serves.
// It reaches no network: it keeps the app id and the delegate, caches nothing and so never has an ad
// to show; it never calls the delegate on its own.
package com.chartboost.sdk;

import android.app.Activity;

public class Chartboost {
    public static String appId;
    public static ChartboostDelegate delegate;

    public static void startWithAppId(Activity activity, String id, String signature) {
        appId = id;
    }

    public static void onCreate(Activity activity) {}

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void cacheInterstitial(String location) {}

    public static void cacheRewardedVideo(String location) {}

    public static void showInterstitial(String location) {}

    public static void showRewardedVideo(String location) {}

    public static boolean hasInterstitial(String location) {
        return false;
    }

    public static boolean hasRewardedVideo(String location) {
        return false;
    }

    public static void onStart(Activity activity) {}

    public static void onPause(Activity activity) {}

    public static void onResume(Activity activity) {}

    public static void onStop(Activity activity) {}

    public static boolean onBackPressed() {
        return false;
    }

    public static void onDestroy(Activity activity) {}
}
