package com.galtarix.adventurerlumberjack;

import com.galtarix.adventurerlumberjack.utils.Dialog;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RewardTest {

    @Test
    public void gameOverMovieSearchCancelledRestartsWatchedGivesALife() {
        Player.agreedToday();
        Phone phone = Player.toMenu();
        Player.openLevel(phone, 0);
        Main main = phone.main();

        gameOverAskForMovie(phone);
        assertEquals("Wait", title(phone));
        assertEquals("Searching for movie ...", ReflectionHelpers.getField(dialog(phone), "task"));
        assertEquals(Dialog.ABORT, type(phone));
        assertTrue(video(phone).requested);
        phone.tap(400, 115); // cancel
        assertTrue("the level restarts", until(phone, () -> main.player.lives == 3 && main.player.alive, 3));
        assertTrue(until(phone, () -> type(phone) < 0, 2));

        video(phone).fill();
        phone.run(1);
        gameOverAskForMovie(phone);
        assertTrue(until(phone, () -> main.player.alive, 1));
        assertEquals(1, main.player.lives);
        assertTrue(main.player.isReincarnate());
        assertTrue("the movie was shown, a new one requested", video(phone).requested);
        assertEquals(-1, type(phone));
        assertTrue("the level goes on", (float) ReflectionHelpers.getField(main.game, "gameTimer") > 0.5f);
    }

    @Test
    public void shopMovieSearchCancelledGivesNothingWatchedGives10000Coins() {
        Player.agreedToday();
        Phone phone = Player.toMenu();
        Main main = phone.main();
        int score = main.game.score;
        phone.tap(217, 41); // shop
        phone.run(1);

        askShopMovie(phone);
        assertEquals("Wait", title(phone));
        phone.run(0.6f);
        phone.key("BACK"); // BACK cancels the search as the cancel button does
        assertTrue(until(phone, () -> type(phone) < 0, 2));
        video(phone).fill(); // a movie loaded after the search was cancelled is not shown
        phone.run(0.5f);
        assertTrue(ReflectionHelpers.<AdmobAds>getField(phone.activity, "admob").hasAd(AdmobAds.REWARD));
        assertEquals(score, main.game.score);

        askShopMovie(phone);
        assertEquals(score + 10000, main.game.score);
        assertEquals("Free Coins", title(phone));
        assertTrue(video(phone).requested);
    }

    /** Game over by the lethal water with the last life, then the tv button and "yes" in the "Ads" dialog. */
    private static void gameOverAskForMovie(Phone phone) {
        Main main = phone.main();
        main.player.lives = 1;
        main.player.boundingBox.setPosition(790, 580);
        assertTrue(until(phone, () -> type(phone) == Dialog.GAMEOVER, 4));
        phone.run(0.6f);
        phone.tap(500, 220); // tv
        confirm(phone, "Ads");
    }

    private static void askShopMovie(Phone phone) {
        phone.tap(584, 39);
        confirm(phone, "Ads!");
    }

    private static void confirm(Phone phone, String title) {
        assertTrue(until(phone, () -> type(phone) == Dialog.DEFAULT, 2));
        assertEquals(title, title(phone));
        phone.run(0.6f);
        phone.tap(485, 115);
        phone.run(0.6f);
    }

    private static RewardedVideoAd video(Phone phone) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(phone.activity, "admob"), "rewardedVideoAd");
    }

    private static Dialog dialog(Phone phone) {
        return ReflectionHelpers.getField(phone.main(), "dialog");
    }

    private static String title(Phone phone) {
        return ReflectionHelpers.getField(dialog(phone), "title");
    }

    private static int type(Phone phone) {
        return dialog(phone).hasDialog() ? ReflectionHelpers.getField(dialog(phone), "type") : -1;
    }

    private static boolean until(Phone phone, BooleanSupplier condition, float seconds) {
        for (int i = Math.round(seconds * 30); i > 0 && !condition.getAsBoolean(); i--) phone.frame();
        return condition.getAsBoolean();
    }
}
