/*
 * Loses lives in a lethal pit until game over, then checks both buttons of the game-over dialog.
 * The first two losses respawn the hero with no dialog. The third shows GAMEOVER with 0 lives.
 * Retry restores 3 lives while the overlay is fully black, then clears it with the hero at spawn
 * (245,210) and the timer reset. The menu button returns to the MENU screen.
 */
package com.galtarix.adventurerlumberjack;

import com.galtarix.adventurerlumberjack.utils.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class GameOverTest {

    @Test
    public void eachLossCostsALifeAndRespawnsThenGameOverRetryRestartsThroughTheTransition() {
        Phone phone = Player.inLevel(0);
        Main main = phone.main();
        phone.hold(174, 60, 1); // walk right a little: the timer runs, the hero leaves the spawn
        for (int lives = 2; lives > 0; lives--) {
            // A lambda can only capture effectively final locals, so lives is copied here.
            int left = lives;
            intoLethalPit(main);
            // x below 700 means the hero went back to a spot before the pit.
            assertTrue("lost a life and respawned", Player.until(phone, 3, () -> main.player.lives == left && main.player.boundingBox.x < 700));
            assertTrue(main.player.alive);
            // -1 stands for no dialog.
            assertEquals(-1, Player.dialogType(phone));
        }
        intoLethalPit(main);
        assertTrue(Player.until(phone, 4, () -> Player.dialogType(phone) == Dialog.GAMEOVER));
        assertEquals(0, main.player.lives);
        assertFalse(main.player.alive);
        // Lets 0.6 s pass before the retry tap.
        phone.run(0.6f);

        phone.tap(400, 220); // retry
        assertTrue(Player.until(phone, 3, () -> main.player.lives == 3));
        // Lives are already 3 while the overlay alpha is still 1, so the reset happens behind full
        // black.
        assertEquals("the level resets once the screen is black", 1, Player.overlayAlpha(phone), 0);
        assertTrue(Player.until(phone, 2, () -> Player.overlayAlpha(phone) == 0));
        assertEquals(-1, Player.dialogType(phone));
        assertTrue(main.player.alive);
        assertEquals(245, main.player.boundingBox.x, 1);
        assertEquals(210, main.player.boundingBox.y, 1);
        // The timer restarted with the level.
        assertTrue(Player.gameTimer(phone) < 1);
    }

    @Test
    public void gameOverMenuButtonReturnsToTheMenu() {
        Phone phone = Player.inLevel(0);
        Player.gameOver(phone);
        phone.tap(300, 220);
        assertTrue(Player.until(phone, 3, () -> Player.screen(phone) == Main.MENU));
        assertEquals(-1, Player.dialogType(phone));
    }

    /** Lethal water of the upper area: column 11, rows 7-8. */
    private static void intoLethalPit(Main main) {
        main.player.boundingBox.setPosition(790, 580);
    }
}
