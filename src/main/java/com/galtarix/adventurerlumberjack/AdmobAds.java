/*
 * Wraps the AdMob interstitial and rewarded video for the launcher activity, keeping one of each
 * cached and reporting readiness through local loaded flags. The constructor picks demo or
 * resource ids according to DEBUG, attaches one listener per ad and requests both ads. Each load
 * failure and each close calls cacheAd again, so a new request follows every use. Closing an ad
 * also tells the activity to start the cooldown for that type. A reward is paid only when the
 * video closes, through the Callback last passed to showAd, and a pending show-on-load request
 * makes the activity play the reward video as soon as one loads.
 */
package com.galtarix.adventurerlumberjack;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdmobAds {
    public static final int SPLASH = 0;
    public static final int REWARD = 1;

    private Activity activity;
    private InterstitialAd interstitialAd;
    private RewardedVideoAd rewardedVideoAd;
    private Callback call;
    /**
     * Ready flags, indexed by SPLASH (0) and REWARD (1). cacheAd clears a flag before each request
     * and the load listeners set it again, so hasAd is true only between a finished load and the
     * next request.
     */
    private boolean[] loaded = { false, false };
    /**
     * Set by the activity when a reward video should play as soon as one finishes loading.
     */
    private boolean showRewardOnLoaded = false;
    /**
     * Becomes true when the SDK grants a reward, and is read and cleared on close, so the callback
     * fires at most once per earned reward.
     */
    private boolean isRewardable  = false;

    private final static String interstitialDemo = "ca-app-pub-3940256099942544/1033173712";
    private final static String rewardDemo = "ca-app-pub-3940256099942544/5224354917";
    private final static String appIdDemo = "ca-app-pub-3940256099942544~3347511713";

    /**
     * DEBUG swaps every id for the demo constants. With ENABLE false, cacheAd requests nothing, so
     * hasAd stays false for both types.
     */
    private static boolean DEBUG = false;
    private static boolean ENABLE = true;

    AdmobAds(final AndroidLauncher activity) {
        this.activity = activity;

        MobileAds.initialize(activity, DEBUG ? appIdDemo : activity.getResources().getString(R.string.admobAppId));
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(DEBUG ? interstitialDemo : activity.getResources().getString(R.string.admobInterstitial));
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                log("admob interstitial onAdLoaded");
                loaded[SPLASH] = true;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                log("admob interstitial onAdFailedToLoad : error code " + errorCode);
                // Asks for a new interstitial straight after the failure, with no delay in
                // between.
                cacheAd(SPLASH);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Caches the next interstitial and starts the SPLASH cooldown in the activity,
                // during which showInterstitial refuses to show.
                cacheAd(SPLASH);
                activity.setCapping(SPLASH);
            }
        });

        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                log("admob onRewardedVideoAdLoaded");
                loaded[REWARD] = true;
                // The activity's cancel call clears this flag on both networks before showing, so
                // a later load from either network does not start a second video. rewardLife holds
                // the life flag saved by showRewardVideoOnLoad.
                if (showRewardOnLoaded){
                    activity.cancelRewardVideoOnLoad();
                    activity.showRewardVideo(activity.rewardLife);
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Pays out only if onRewarded ran during this viewing. A video closed early leaves
                // isRewardable false, so the callback is skipped.
                if (call != null && isRewardable)
                    call.onRewarded();
                isRewardable = false;
                activity.setCapping(REWARD);
                cacheAd(REWARD);
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                isRewardable = true;
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                log("admob reward video onRewardedVideoAdFailedToLoad : error code " + errorCode);
                cacheAd(REWARD);
            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });

        cacheAd(SPLASH);
        cacheAd(REWARD);
    }

    private void cacheAd(final int type) {
        if (!ENABLE) return;

        // Marking the ad not ready first makes hasAd return false while the request is in flight.
        // The load itself is posted to the UI thread, so this may be called from any thread.
        loaded[type] = false;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (type == SPLASH) {
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                } else {
                    rewardedVideoAd.loadAd(DEBUG ? rewardDemo : activity.getResources().getString(R.string.admobReward),
                            new AdRequest.Builder().build());
                }
            }
        });
    }

    public void showAd(final int type) {
        // Shows whatever the SDK holds without checking loaded, so callers check hasAd first.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (type == SPLASH)
                    interstitialAd.show();
                else
                    rewardedVideoAd.show();
            }
        });
    }

    public void showAd(final int type, Callback call) {
        // Replaces any earlier callback. It stays stored and serves later reward closes until
        // another showAd call passes a callback.
        this.call = call;
        showAd(type);
    }

    public boolean hasAd(int type){
        return loaded[type];
    }

    private void log(String msg) {
        Log.v("TAG", msg);
    }

    public void setShouldShowRewardOnLoaded(boolean shouldShowOnLoaded){
        showRewardOnLoaded = shouldShowOnLoaded;
    }

    public void onResume() {
        rewardedVideoAd.resume(activity);
    }

    public void onPause() {
        rewardedVideoAd.pause(activity);
    }

    public void onDestroy() {
        rewardedVideoAd.destroy(activity);
    }

    public interface Callback {
        void onRewarded();
    }
}
