package com.galtarix.adventurerlumberjack;

import android.os.Looper;

import com.galtarix.adventurerlumberjack.utils.Dialog;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    @Test
    public void victoryShowsTheInterstitialThenGameOverShowsNoneWithinTheCapping() {
        Player.agreedToday();
        Phone phone = Player.toMenu();
        Player.openLevel(phone, 0);
        Main main = phone.main();
        interstitial(phone).fill();
        main.player.boundingBox.setPosition(4650, 210); // a few steps before the door
        phone.keyDown("D");
        assertTrue(until(phone, () -> dialog(phone) == Dialog.VICTORY, 3));
        phone.keyUp("D");
        phone.run(0.6f);
        assertFalse("shown", admob(phone).hasAd(AdmobAds.SPLASH));
        assertTrue("a new one requested", interstitial(phone).requested);
        assertTrue("capping on", ReflectionHelpers.<boolean[]>getField(phone.activity, "capping")[AndroidLauncher.SPLASH]);

        interstitial(phone).fill();
        phone.tap(350, 220); // retry
        assertTrue(until(phone, () -> !main.game.victoryScreen, 3));
        gameOver(phone);
        assertTrue("none shown within 60 s", admob(phone).hasAd(AdmobAds.SPLASH));
    }

    @Test
    public void cappingHoldsInterstitialsSixtySecondsAndFailsRewardsWhileOn() {
        Player.agreedToday();
        Phone phone = Player.toMenu();
        Player.openLevel(phone, 0);
        interstitial(phone).fill();
        gameOver(phone);
        assertFalse("game over shows it", admob(phone).hasAd(AdmobAds.SPLASH));

        interstitial(phone).fill();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        phone.activity.showInterstitial();
        assertTrue("capped", admob(phone).hasAd(AdmobAds.SPLASH));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        phone.activity.showInterstitial();
        assertFalse("shown after 60 s", admob(phone).hasAd(AdmobAds.SPLASH));

        RewardedVideoAd video = ReflectionHelpers.getField(admob(phone), "rewardedVideoAd");
        StringBuilder rewards = new StringBuilder();
        Main.RewardCallback callback = new Main.RewardCallback() {
            public void onReward() { rewards.append("reward "); }
            public void onFailed() { rewards.append("failed "); }
        };
        video.fill();
        phone.main().showRewardVideo(false, callback);
        video.fill();
        phone.main().showRewardVideo(false, callback); // within the 1 s capping of rewarded videos
        assertTrue("not shown", admob(phone).hasAd(AdmobAds.REWARD));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        phone.main().showRewardVideo(false, callback);
        assertEquals("reward failed reward ", rewards.toString());
    }

    /** The last life lost in the lethal water, until the game-over dialog has shown. */
    private static void gameOver(Phone phone) {
        phone.main().player.lives = 1;
        phone.main().player.boundingBox.setPosition(790, 580);
        assertTrue(until(phone, () -> dialog(phone) == Dialog.GAMEOVER, 4));
        phone.run(0.6f);
    }

    private static AdmobAds admob(Phone phone) {
        return ReflectionHelpers.getField(phone.activity, "admob");
    }

    private static InterstitialAd interstitial(Phone phone) {
        return ReflectionHelpers.getField(admob(phone), "interstitialAd");
    }

    private static int dialog(Phone phone) {
        Dialog dialog = ReflectionHelpers.getField(phone.main(), "dialog");
        return dialog.hasDialog() ? ReflectionHelpers.getField(dialog, "type") : -1;
    }

    private static boolean until(Phone phone, BooleanSupplier condition, float seconds) {
        for (int i = Math.round(seconds * 30); i > 0 && !condition.getAsBoolean(); i--) phone.frame();
        return condition.getAsBoolean();
    }
}
