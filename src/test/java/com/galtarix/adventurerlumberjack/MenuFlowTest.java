/*
 * Robolectric tests of the app's start-up path: the loading screen, the native privacy dialog, the
 * daily gift, the rate prompt with its reward on the next start, and the remaining branches of
 * Select.load. Each test writes the preferences it needs before a Phone starts, because the app
 * reads them at start. Several tests then start a second Phone on the same preferences to see what
 * a later start finds. Buttons of the game's own dialog are tapped through tapDialog, and those of
 * native dialogs through Phone.press.
 */
package com.galtarix.adventurerlumberjack;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.badlogic.gdx.assets.AssetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.setField;

@RunWith(RobolectricTestRunner.class)
public class MenuFlowTest {

    /** Taps a button of the game's dialog once it is in, and waits until that dialog has gone. */
    private static void tapDialog(Phone phone, float x, float y) {
        // The title is read before the dialog settles, so the wait ends on any other title or on
        // none, including a dialog that follows at once.
        String title = Player.dialogTitle(phone);
        // Lets the dialog finish coming in so the tap lands on its buttons.
        phone.run(0.6f);
        phone.tap(x, y);
        // The result is not checked here. Callers assert the title that follows.
        Player.until(phone, 2, () -> !title.equals(Player.dialogTitle(phone)));
    }

    @Test
    public void loadingScreenEndsInMenuWithSavedScoreAndMusic() {
        Player.agreedToday();
        // 1234 is chosen to check the short form, which shows as "1.2K".
        Player.prefs().edit().putInt("score", 1234).commit();
        Phone phone = new Phone(System.out);
        Main main = phone.main();
        AssetManager manager = getField(main.assets, "manager");
        boolean partly = false;
        // Caps the loading loop at 1800 frames so a stalled load fails instead of hanging.
        for (int i = 0; i < 1800 && !main.assets.done; i++) {
            phone.frame();
            // Records whether some frame saw progress strictly between 0 and 1, that is, whether
            // loading spread over several frames.
            partly |= manager.getProgress() > 0 && manager.getProgress() < 1;
        }
        assertTrue("progress shown between 0 and 100%", partly);
        assertTrue(main.assets.done);
        assertEquals(0, manager.getQueuedAssets());
        assertTrue(manager.isLoaded("music/4.ogg") && manager.isLoaded("dialog/skeleton.atlas"));
        assertEquals(1234, main.game.score);
        assertEquals("1.2K", main.game.scoreString);
        assertNotNull(main.player);
        // One hero object is shared between Main and the game.
        assertSame(main.player, main.game.player);
        assertTrue(main.menu.active);
        assertEquals(Main.MENU, Player.screen(phone));
        // The music may start a few frames after the menu. The result is unchecked because the
        // asserts below catch the failure.
        Player.until(phone, 2, () -> main.assets.activeMusic != null && main.assets.activeMusic.isPlaying());
        assertSame(main.assets.music[0], main.assets.activeMusic);
        assertTrue(main.assets.activeMusic.isPlaying());
    }

    @Test
    public void privacyAgreementShowsUntilAgreed() {
        // No agreement is saved before this start, so the policy dialog shows.
        Phone phone = Player.toMenu();
        AlertDialog dialog = phone.dialog();
        assertNotNull(dialog);
        assertEquals("Privacy Policy", shadowOf(dialog).getTitle().toString());
        WebView page = (WebView) shadowOf(dialog).getView();
        assertEquals("file:///android_asset/privacy.html", shadowOf(page).getLastLoadedUrl());
        phone.press("Agree & Continue");
        assertNull(phone.dialog());
        assertTrue(Player.prefs().getBoolean("agreement", false));
        assertFalse(phone.finished());

        // A second start on the same preferences finds the agreement and shows no dialog.
        Phone next = Player.toMenu();
        assertNull(next.dialog());
    }

    @Test
    public void dailyGiftOncePerDay() {
        // A lastOpen of yesterday makes this start a new day.
        Player.prefs().edit().putBoolean("agreement", true).putInt("lastOpen", Player.today() - 1).commit();
        Phone phone = Player.toMenu();
        assertEquals("Daily Gifts", Player.dialogTitle(phone));
        int coins = phone.main().game.score;
        // The score starts empty here, so after the gift it equals the gift: 10000 to 50000 in
        // steps of 10000.
        assertTrue(coins >= 10000 && coins <= 50000 && coins % 10000 == 0);
        // lastOpen is updated while the gift dialog is still open, not when it closes.
        assertEquals(Player.today(), Player.prefs().getInt("lastOpen", 0));
        tapDialog(phone, 400, 115);
        phone.home();

        // A second start on the same day shows no gift, and the gift is still in the saved score.
        Phone next = Player.toMenu();
        assertNull(Player.dialogTitle(next));
        assertEquals(coins, next.main().game.score);
    }

    @Test
    public void ratePromptRatesAndPaysOnNextStart() {
        Player.agreedToday();
        Phone phone = new Phone(System.out);
        // A negative rateTimer makes the rate prompt due at once.
        setField(phone.main(), "rateTimer", -1f);
        Player.until(phone, 60, () -> phone.main().assets.done);
        phone.run(1);
        assertEquals("Free Coins", Player.dialogTitle(phone));
        // "Yes" on "Free Coins" leads to "Give Rate", and "yes" there rates and exits.
        tapDialog(phone, 485, 115);
        assertEquals("Give Rate", Player.dialogTitle(phone));
        tapDialog(phone, 485, 115);
        assertTrue(phone.main().game.ratedApp);
        Player.until(phone, 3, phone::finished);
        assertTrue("openURL exits the app", phone.finished());
        // Lets the delayed store activity start before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.galtarix.adventurerlumberjack", store.getDataString());
        assertTrue(Player.prefs().getBoolean("ratedApp", false));

        Phone next = Player.toMenu();
        int before = next.main().game.score;
        assertEquals("Good News!", Player.dialogTitle(next));
        tapDialog(next, 400, 115);
        // The reward of 500000 is paid on the start after rating, and ratedCoin is set.
        assertEquals(before + 500000, next.main().game.score);
        assertTrue(next.main().game.ratedCoin);
    }

    /** Select.load's branches besides the paths the other tests take, each run by reloading the menu of one phone. */
    @Test
    public void menuLoadBranches() {
        Player.agreedToday();
        Phone phone = Player.toMenu();
        Main main = phone.main();
        assertNull("agreed, gift taken, not due for a rate prompt: a plain menu", Player.dialogTitle(phone));

        // a new day wins over a due rate prompt, which stays due
        Player.prefs().edit().putInt("lastOpen", Player.today() - 1).commit();
        setField(main, "rateTimer", -1f);
        main.menu.load();
        assertEquals("Daily Gifts", Player.dialogTitle(phone));
        // The rate prompt is still due after the gift has taken its turn.
        assertTrue(main.showRatePrompt());
        tapDialog(phone, 400, 115);

        // the rate prompt, then "no" to "Give Rate": not rated, app stays, and no new prompt for 200 s
        setField(main, "rateTimer", -1f);
        main.menu.load();
        assertEquals("Free Coins", Player.dialogTitle(phone));
        tapDialog(phone, 485, 115);
        assertEquals("Give Rate", Player.dialogTitle(phone));
        // x 315 on the button row is "no".
        tapDialog(phone, 315, 115);
        assertFalse(main.game.ratedApp);
        assertFalse(phone.finished());
        // "No" sets the timer to about 200 s. The check allows for the seconds tapDialog ran.
        assertTrue((float) getField(main, "rateTimer") >= 199);

        // rated and paid: a due prompt shows nothing
        main.game.ratedApp = true;
        main.game.ratedCoin = true;
        setField(main, "rateTimer", -1f);
        main.menu.load();
        // Gives a prompt, if any, time to show before the check.
        phone.run(0.5f);
        assertNull(Player.dialogTitle(phone));

        // agreement refused: the policy shows again and "Exit" stores false and exits
        Player.prefs().edit().putBoolean("agreement", false).commit();
        main.menu.load();
        // One frame lets the native policy dialog show.
        phone.frame();
        assertEquals("Privacy Policy", shadowOf(phone.dialog()).getTitle().toString());
        phone.press("Exit");
        Player.until(phone, 2, phone::finished);
        assertTrue(phone.finished());
        assertFalse(Player.prefs().getBoolean("agreement", true));
    }
}
