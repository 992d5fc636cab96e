/*
 * Starts the launcher activity on a Phone and checks its setup: a full-screen window, Main as the
 * libGDX listener with its assets, both ad SDKs given the app ids from the resources, and AdMob
 * asked for an interstitial and a rewarded video with their unit ids. It then checks the
 * interstitial capping against the main looper's clock.
 */
package com.galtarix.adventurerlumberjack;

import android.os.Looper;
import android.view.WindowManager;

import com.badlogic.gdx.Gdx;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void onCreateRunsMainFullScreenWithAdsSetUp() {
        Phone phone = new Phone(System.out);
        AndroidLauncher activity = phone.activity;
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // assertSame: the activity's own Main instance must be what Gdx runs.
        assertSame(activity.main, Gdx.app.getApplicationListener());
        assertNotNull(activity.main.assets);
        assertEquals(activity.getString(R.string.admobAppId), MobileAds.appId);
        assertEquals(activity.getString(R.string.chartboost_appid), Chartboost.appId);
        // AdMob asked for an interstitial and a rewarded video with the app's unit ids
        AdmobAds admob = Player.admob(phone);
        InterstitialAd interstitial = Player.interstitial(phone);
        RewardedVideoAd reward = Player.rewardedVideo(phone);
        assertTrue(interstitial.requested);
        assertEquals(activity.getString(R.string.admobInterstitial), interstitial.adUnitId);
        assertTrue(reward.requested);
        assertEquals(activity.getString(R.string.admobReward), reward.adUnitId);
        phone.run(1);

        // capping armed: a closed interstitial keeps the next one off the screen for 60 s
        interstitial.fill();
        activity.showInterstitial();
        assertFalse("the loaded interstitial was shown", admob.hasAd(AdmobAds.SPLASH));
        // This fill works only because closing the first ad made the app request another.
        interstitial.fill();
        activity.showInterstitial();
        // 59 s is inside the limit, so the loaded ad stays; 2 s more make 61 s and it is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        activity.showInterstitial();
        assertTrue("no second interstitial within 60 s", admob.hasAd(AdmobAds.SPLASH));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.showInterstitial();
        assertFalse("shown again after 60 s", admob.hasAd(AdmobAds.SPLASH));
    }
}
