/*
 * Checks when the interstitial appears and how capping limits both ad kinds. An ad that is still
 * loaded after a call shows that nothing was displayed, and a consumed one shows that it was.
 * After one interstitial, another is held back for 60 s: at 58 s it stays, and at 61 s it shows.
 * Rewarded videos have a short capping: a second call inside it calls onFailed and keeps its ad,
 * which a later call then shows.
 */
package com.galtarix.adventurerlumberjack;

import android.os.Looper;

import com.galtarix.adventurerlumberjack.utils.Dialog;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    @Test
    public void victoryShowsTheInterstitialThenGameOverShowsNoneWithinTheCapping() {
        Phone phone = Player.inLevel(0);
        Main main = phone.main();
        Player.interstitial(phone).fill();
        main.player.boundingBox.setPosition(4650, 210); // a few steps before the door
        phone.keyDown("D");
        assertTrue(Player.until(phone, 3, () -> Player.dialogType(phone) == Dialog.VICTORY));
        phone.keyUp("D");
        // Lets 0.6 s pass before the ad checks.
        phone.run(0.6f);
        assertFalse("shown", Player.admob(phone).hasAd(AdmobAds.SPLASH));
        assertTrue("a new one requested", Player.interstitial(phone).requested);
        assertTrue("capping on", ReflectionHelpers.<boolean[]>getField(phone.activity, "capping")[AndroidLauncher.SPLASH]);

        Player.interstitial(phone).fill();
        // Taps retry on the victory dialog.
        phone.tap(350, 220); // retry
        assertTrue(Player.until(phone, 3, () -> !main.game.victoryScreen));
        Player.gameOver(phone);
        // The ad filled above is still loaded, so game over did not show it within the 60 s.
        assertTrue("none shown within 60 s", Player.admob(phone).hasAd(AdmobAds.SPLASH));
    }

    @Test
    public void cappingHoldsInterstitialsSixtySecondsAndFailsRewardsWhileOn() {
        Phone phone = Player.inLevel(0);
        Player.interstitial(phone).fill();
        Player.gameOver(phone);
        assertFalse("game over shows it", Player.admob(phone).hasAd(AdmobAds.SPLASH));

        Player.interstitial(phone).fill();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        phone.activity.showInterstitial();
        // 58 s after the last show, the interstitial is still held.
        assertTrue("capped", Player.admob(phone).hasAd(AdmobAds.SPLASH));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        phone.activity.showInterstitial();
        // 58 + 3 = 61 s passes the 60 s capping, so the ad shows.
        assertFalse("shown after 60 s", Player.admob(phone).hasAd(AdmobAds.SPLASH));

        RewardedVideoAd video = Player.rewardedVideo(phone);
        StringBuilder rewards = new StringBuilder();
        Main.RewardCallback callback = new Main.RewardCallback() {
            public void onReward() { rewards.append("reward "); }
            public void onFailed() { rewards.append("failed "); }
        };
        video.fill();
        phone.main().showRewardVideo(false, callback);
        video.fill();
        phone.main().showRewardVideo(false, callback); // within the 1 s capping of rewarded videos
        assertTrue("not shown", Player.admob(phone).hasAd(AdmobAds.REWARD));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // No new fill is needed here: the ad the capped call left loaded is shown, which gives the
        // final "reward failed reward ".
        phone.main().showRewardVideo(false, callback);
        assertEquals("reward failed reward ", rewards.toString());
    }
}
