package com.galtarix.adventurerlumberjack;

import com.galtarix.adventurerlumberjack.utils.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class GameOverTest {

    @Test
    public void eachLossCostsALifeAndRespawnsThenGameOverRetryRestartsThroughTheTransition() {
        Player.agreedToday();
        Phone phone = Player.toMenu();
        Player.openLevel(phone, 0);
        Main main = phone.main();
        phone.hold(174, 60, 1); // walk right a little: the timer runs, the hero leaves the spawn
        for (int lives = 2; lives > 0; lives--) {
            int left = lives;
            intoLethalPit(main);
            assertTrue("lost a life and respawned", until(phone, () -> main.player.lives == left && main.player.boundingBox.x < 700, 3));
            assertTrue(main.player.alive);
            assertEquals(-1, dialog(phone));
        }
        intoLethalPit(main);
        assertTrue(until(phone, () -> dialog(phone) == Dialog.GAMEOVER, 4));
        assertEquals(0, main.player.lives);
        assertFalse(main.player.alive);
        phone.run(0.6f);

        phone.tap(400, 220); // retry
        assertTrue(until(phone, () -> main.player.lives == 3, 3));
        assertEquals("the level resets once the screen is black", 1, alpha(main), 0);
        assertTrue(until(phone, () -> alpha(main) == 0, 2));
        assertEquals(-1, dialog(phone));
        assertTrue(main.player.alive);
        assertEquals(245, main.player.boundingBox.x, 1);
        assertEquals(210, main.player.boundingBox.y, 1);
        assertTrue((float) ReflectionHelpers.getField(main.game, "gameTimer") < 1);
    }

    @Test
    public void gameOverMenuButtonReturnsToTheMenu() {
        Player.agreedToday();
        Phone phone = Player.toMenu();
        Player.openLevel(phone, 0);
        Main main = phone.main();
        main.player.lives = 1;
        intoLethalPit(main);
        assertTrue(until(phone, () -> dialog(phone) == Dialog.GAMEOVER, 4));
        phone.run(0.6f);
        phone.tap(300, 220);
        assertTrue(until(phone, () -> (int) ReflectionHelpers.getField(main, "screen") == Main.MENU, 3));
        assertEquals(-1, dialog(phone));
    }

    /** Lethal water of the upper area: column 11, rows 7-8. */
    private static void intoLethalPit(Main main) {
        main.player.boundingBox.setPosition(790, 580);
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
