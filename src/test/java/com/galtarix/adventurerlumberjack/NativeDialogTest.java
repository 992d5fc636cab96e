/*
 * Robolectric test that a native AlertDialog, shown through the activity's showDialog during a
 * level, holds the game: gameTimer stays put and a held right button does not move the hero.
 * Pressing the dialog's button, or cancelling it, lets the timer run again. The level comes from
 * Player.inLevel(0), and the timer and hero position are read by reflection.
 */
package com.galtarix.adventurerlumberjack;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NativeDialogTest {

    @Test
    public void nativeDialogHoldsTheGameUntilDismissed() {
        Phone phone = Player.inLevel(0);
        float start = Player.gameTimer(phone);
        assertTrue("the level's timer runs", start > 0);

        phone.activity.showDialog("Hint", "Collect the stars", "OK");
        AlertDialog dialog = phone.dialog();
        assertNotNull(dialog);
        assertEquals("Hint", shadowOf(dialog).getTitle().toString());
        assertEquals("Collect the stars", shadowOf(dialog).getMessage().toString());
        phone.run(1);
        float held = Player.gameTimer(phone), x = phone.main().player.boundingBox.x;
        // (174, 60) is the on-screen right button.
        phone.hold(174, 60, 1);
        // The small tolerance allows a frame or so of drift.
        assertEquals("the game is held", held, Player.gameTimer(phone), 0.04f);
        assertEquals("the hero does not walk", x, phone.main().player.boundingBox.x, 0.01f);
        phone.press("OK");
        assertNull(phone.dialog());
        phone.run(1);
        // Half of the one second run is the margin.
        assertTrue("the game runs again", Player.gameTimer(phone) > held + 0.5f);

        // cancelling the dialog (BACK on it) releases the game as well
        phone.activity.showDialog("Hint", "Collect the stars", "OK");
        phone.run(0.5f);
        held = Player.gameTimer(phone);
        phone.dialog().cancel();
        phone.run(1);
        assertTrue(Player.gameTimer(phone) > held + 0.5f);
    }
}
