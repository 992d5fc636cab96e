/*
 * Follows the rewarded video from two places, the game-over screen and the shop, through three
 * outcomes: the search is cancelled, a video arrives while the search waits, or one was already
 * loaded. fill() answers only a pending request, so every fill here relies on the app having asked
 * for a video first. Once shown, the video reports itself watched and closed at once, and the app
 * is expected to request the next one.
 */
package com.galtarix.adventurerlumberjack;

import com.galtarix.adventurerlumberjack.utils.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RewardTest {

    @Test
    public void gameOverMovieSearchCancelledRestartsWatchedGivesALife() {
        Phone phone = Player.inLevel(0);
        Main main = phone.main();

        gameOverAskForMovie(phone);
        assertEquals("Wait", Player.dialog(phone, "title"));
        assertEquals("Searching for movie ...", Player.dialog(phone, "task"));
        assertEquals(Dialog.ABORT, Player.dialogType(phone));
        assertTrue(Player.rewardedVideo(phone).requested);
        phone.tap(400, 115); // cancel
        // Cancelling the search gives no revival: the level starts over with all three lives.
        assertTrue("the level restarts", Player.until(phone, 3, () -> main.player.lives == 3 && main.player.alive));
        assertTrue(Player.until(phone, 2, () -> Player.dialogType(phone) < 0));

        // Filled now, the video is loaded before the next game over, so the "yes" below shows it
        // without a Wait dialog.
        Player.rewardedVideo(phone).fill();
        phone.run(1);
        gameOverAskForMovie(phone);
        assertTrue(Player.until(phone, 1, () -> main.player.alive));
        assertEquals(1, main.player.lives);
        assertTrue(main.player.isReincarnate());
        assertTrue("the movie was shown, a new one requested", Player.rewardedVideo(phone).requested);
        assertEquals(-1, Player.dialogType(phone));
        assertTrue("the level goes on", Player.gameTimer(phone) > 0.5f);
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
        assertEquals("Wait", Player.dialog(phone, "title"));
        Player.rewardedVideo(phone).fill(); // a movie loaded while searching is shown at once and rewards
        // score += 10000 updates the local copy too, so later checks compare against the new
        // total.
        assertEquals(score += 10000, main.game.score);
        assertEquals("Free Coins", Player.dialog(phone, "title"));
        phone.run(0.6f);
        phone.tap(400, 115);
        assertTrue(Player.until(phone, 2, () -> Player.dialogType(phone) < 0));

        askShopMovie(phone);
        assertEquals("Wait", Player.dialog(phone, "title"));
        phone.run(0.6f);
        phone.key("BACK"); // BACK cancels the search as the cancel button does
        assertTrue(Player.until(phone, 2, () -> Player.dialogType(phone) < 0));
        Player.rewardedVideo(phone).fill(); // a movie loaded after the search was cancelled is not shown
        phone.run(0.5f);
        // The video stays loaded but unshown, so the next ask below finds it ready and pays at
        // once.
        assertTrue(Player.admob(phone).hasAd(AdmobAds.REWARD));
        assertEquals(score, main.game.score);

        askShopMovie(phone);
        assertEquals(score + 10000, main.game.score);
        assertEquals("Free Coins", Player.dialog(phone, "title"));
        assertTrue(Player.rewardedVideo(phone).requested);
    }

    /** Game over by the lethal water with the last life, then the tv button and "yes" in the "Ads" dialog. */
    private static void gameOverAskForMovie(Phone phone) {
        Player.gameOver(phone);
        phone.tap(500, 220); // tv
        confirm(phone, "Ads");
    }

    private static void askShopMovie(Phone phone) {
        phone.tap(584, 39);
        confirm(phone, "Ads!");
    }

    /**
     * Waits for the DEFAULT dialog, checks its title, then presses the "yes" button, with the same
     * 0.6 pause before and after that the other dialog taps use.
     */
    private static void confirm(Phone phone, String title) {
        assertTrue(Player.until(phone, 2, () -> Player.dialogType(phone) == Dialog.DEFAULT));
        assertEquals(title, Player.dialog(phone, "title"));
        phone.run(0.6f);
        phone.tap(485, 115);
        phone.run(0.6f);
    }
}
