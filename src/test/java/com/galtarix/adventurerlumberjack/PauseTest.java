package com.galtarix.adventurerlumberjack;

import com.galtarix.adventurerlumberjack.utils.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PauseTest {

    @Test
    public void backPausesResumeGoesOnRetryAndMenuAskFirst() {
        Player.agreedToday();
        Phone phone = Player.toMenu();
        Player.openLevel(phone, 0);
        Main main = phone.main();
        phone.hold(174, 60, 1);
        pause(phone);
        float x = main.player.boundingBox.x;
        float timer = timer(main);
        phone.keyDown("D"); // the game stands still under the pause dialog
        phone.run(0.5f);
        phone.keyUp("D");
        assertEquals(x, main.player.boundingBox.x, 0);
        assertEquals(timer, timer(main), 0);
        phone.tap(400, 240); // resume
        assertTrue(until(phone, () -> timer(main) > timer, 2));
        assertEquals(-1, dialog(phone));
        phone.run(0.5f); // BACK counts again 0.5 s after a dialog closed

        pause(phone);
        phone.tap(500, 240); // retry
        assertEquals("Restart", confirmation(phone));
        phone.tap(485, 115); // yes
        assertTrue(until(phone, () -> main.player.boundingBox.x < 250 && alpha(main) == 0, 3));
        assertEquals(245, main.player.boundingBox.x, 1);
        assertTrue(timer(main) < 1);

        pause(phone);
        phone.tap(300, 240); // menu
        assertEquals("Quit", confirmation(phone));
        phone.tap(485, 115); // yes
        assertTrue(until(phone, () -> (int) ReflectionHelpers.getField(main, "screen") == Main.MENU, 3));
    }

    @Test
    public void noDeclinesBackClosesAndYesNeedsAListener() {
        Player.agreedToday();
        Phone phone = Player.toMenu();
        Player.openLevel(phone, 0);
        Main main = phone.main();
        phone.hold(174, 60, 1);
        phone.run(0.5f);
        float x = main.player.boundingBox.x;

        pause(phone);
        phone.tap(500, 240);
        assertEquals("Restart", confirmation(phone));
        phone.tap(315, 115); // no: back to the level as it was
        assertTrue(until(phone, () -> dialog(phone) < 0, 2));
        phone.run(0.5f);
        assertEquals(x, main.player.boundingBox.x, 5);
        assertTrue(timer(main) > 1);

        pause(phone);
        phone.key("BACK");
        assertTrue(until(phone, () -> dialog(phone) < 0, 2));
        assertEquals(x, main.player.boundingBox.x, 5);

        main.showDialog("Note", "no listener", null, Dialog.DEFAULT);
        phone.run(0.6f);
        phone.tap(485, 115); // yes is not there
        phone.run(0.6f);
        assertEquals(Dialog.DEFAULT, dialog(phone));
        phone.tap(315, 115);
        assertTrue(until(phone, () -> dialog(phone) < 0, 2));
    }

    private static void pause(Phone phone) {
        phone.key("BACK");
        assertTrue(until(phone, () -> dialog(phone) == Dialog.PAUSE, 1));
        phone.run(0.6f);
    }

    /** The DEFAULT dialog that a pause button asks with; its title. */
    private static String confirmation(Phone phone) {
        phone.run(0.2f);
        assertEquals(Dialog.DEFAULT, dialog(phone));
        return ReflectionHelpers.getField(ReflectionHelpers.getField(phone.main(), "dialog"), "title");
    }

    private static float timer(Main main) {
        return ReflectionHelpers.getField(main.game, "gameTimer");
    }

    private static float alpha(Main main) {
        return ReflectionHelpers.getField(main.game.overlay, "alpha");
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
