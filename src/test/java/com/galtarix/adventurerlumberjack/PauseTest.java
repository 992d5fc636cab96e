/*
 * Robolectric tests of the in-level pause dialog opened by BACK. They check that the game stands
 * still under it, and that resume acts at once while retry and menu first ask through a DEFAULT
 * dialog whose "yes" and "no" sit at x 485 and 315 on y 115. BACK also closes the pause dialog,
 * and a DEFAULT dialog without a listener offers no "yes". pause waits for the PAUSE type and lets
 * the dialog settle, and confirmation returns the asking dialog's title.
 */
package com.galtarix.adventurerlumberjack;

import com.galtarix.adventurerlumberjack.utils.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PauseTest {

    @Test
    public void backPausesResumeGoesOnRetryAndMenuAskFirst() {
        Phone phone = Player.inLevel(0);
        Main main = phone.main();
        // Holds the right button for a second so the hero has moved away from the start.
        phone.hold(174, 60, 1);
        pause(phone);
        float x = main.player.boundingBox.x;
        float timer = Player.gameTimer(phone);
        phone.keyDown("D"); // the game stands still under the pause dialog
        phone.run(0.5f);
        phone.keyUp("D");
        assertEquals(x, main.player.boundingBox.x, 0);
        assertEquals(timer, Player.gameTimer(phone), 0);
        phone.tap(400, 240); // resume
        assertTrue(Player.until(phone, 2, () -> Player.gameTimer(phone) > timer));
        // −1 means no dialog of the game's is showing.
        assertEquals(-1, Player.dialogType(phone));
        phone.run(0.5f); // BACK counts again 0.5 s after a dialog closed

        pause(phone);
        phone.tap(500, 240); // retry
        assertEquals("Restart", confirmation(phone));
        phone.tap(485, 115); // yes
        // Waits for the hero to be back near the start and for the restart overlay to be clear.
        assertTrue(Player.until(phone, 3, () -> main.player.boundingBox.x < 250 && Player.overlayAlpha(phone) == 0));
        // 245 is the level's start x.
        assertEquals(245, main.player.boundingBox.x, 1);
        assertTrue(Player.gameTimer(phone) < 1);

        pause(phone);
        phone.tap(300, 240); // menu
        assertEquals("Quit", confirmation(phone));
        phone.tap(485, 115); // yes
        assertTrue(Player.until(phone, 3, () -> Player.screen(phone) == Main.MENU));
    }

    @Test
    public void noDeclinesBackClosesAndYesNeedsAListener() {
        Phone phone = Player.inLevel(0);
        Main main = phone.main();
        phone.hold(174, 60, 1);
        phone.run(0.5f);
        float x = main.player.boundingBox.x;

        pause(phone);
        phone.tap(500, 240);
        assertEquals("Restart", confirmation(phone));
        phone.tap(315, 115); // no: back to the level as it was
        assertTrue(Player.until(phone, 2, () -> Player.dialogType(phone) < 0));
        phone.run(0.5f);
        // A 5 px tolerance allows for the hero settling after the pause.
        assertEquals(x, main.player.boundingBox.x, 5);
        assertTrue(Player.gameTimer(phone) > 1);

        pause(phone);
        phone.key("BACK");
        assertTrue(Player.until(phone, 2, () -> Player.dialogType(phone) < 0));
        assertEquals(x, main.player.boundingBox.x, 5);

        // With a null listener, the dialog has only its "no" button.
        main.showDialog("Note", "no listener", null, Dialog.DEFAULT);
        phone.run(0.6f);
        // The tap at the place of "yes" does nothing, so the dialog stays.
        phone.tap(485, 115); // yes is not there
        phone.run(0.6f);
        assertEquals(Dialog.DEFAULT, Player.dialogType(phone));
        phone.tap(315, 115);
        assertTrue(Player.until(phone, 2, () -> Player.dialogType(phone) < 0));
    }

    private static void pause(Phone phone) {
        phone.key("BACK");
        assertTrue(Player.until(phone, 1, () -> Player.dialogType(phone) == Dialog.PAUSE));
        // Lets the pause dialog come in so its buttons take taps.
        phone.run(0.6f);
    }

    /** The DEFAULT dialog that a pause button asks with; its title. */
    private static String confirmation(Phone phone) {
        // Gives the asking dialog time to replace the pause dialog.
        phone.run(0.2f);
        assertEquals(Dialog.DEFAULT, Player.dialogType(phone));
        return Player.dialog(phone, "title");
    }
}
