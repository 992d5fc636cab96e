/*
 * Plays levels to their door and checks the victory dialog. The first test walks the whole first
 * level with two timed jumps, checks stars, unlock, reward and sound, then takes next and walks
 * level 2. The second starts at the last level of a world, where next is missing, and tries share,
 * retry and menu. Levels are indexed from 0 while the game shows them from 1, as the share text
 * for index 9 reads level 10.
 */
package com.galtarix.adventurerlumberjack;

import android.content.Intent;

import com.galtarix.adventurerlumberjack.utils.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class VictoryTest {

    @Test
    public void reachingTheDoorRecordsTheLevelAndNextLoadsTheNextOne() {
        Phone phone = Player.inLevel(0);
        Main main = phone.main();
        int[] victorySounds = Player.spy(phone, "victoryS");
        int score = main.game.score;
        // hold D along the corridor, jumping under the stars (col 14) and the gold coin (col 24)
        phone.keyDown("D");
        float[] jumps = {955, 1655};
        int jumped = 0;
        // At most 30 * 25 = 750 steps; the loop also ends as soon as the victory screen is up.
        for (int i = 0; i < 30 * 25 && !main.game.victoryScreen; i++) {
            // jumped moves to the next x after each SPACE, so each of the two jumps fires once,
            // when the hero passes 955 and then 1655.
            if (jumped < jumps.length && main.player.boundingBox.x > jumps[jumped]) {
                phone.key("SPACE");
                jumped++;
            } else phone.frame();
        }
        phone.keyUp("D");
        assertTrue("door reached", main.game.victoryScreen);
        assertEquals(1, victorySounds[0]);
        assertEquals(2, main.game.starsCollected);
        assertEquals(2, main.menu.starsCollected[0]);
        assertTrue(main.menu.levelUnlocked[1]);
        // Finishing the level adds 100 coins.
        assertEquals(score + 100, main.game.score);
        assertTrue(Player.until(phone, 2, () -> Player.dialogType(phone) == Dialog.VICTORY));
        phone.run(0.6f);
        phone.tap(450, 220); // next
        assertTrue(Player.until(phone, 3, () -> Player.dialogType(phone) < 0 && !main.game.victoryScreen));
        assertEquals("level 2 plays", 1, main.game.level);
        assertEquals(105, main.player.boundingBox.x, 1); // maps/map1.tmx's spawn
        assertEquals(3, main.player.lives);

        // level 2: right along the floor through its three stars to the door
        phone.keyDown("D");
        Player.until(phone, 8, () -> main.game.victoryScreen);
        phone.keyUp("D");
        assertTrue("door of level 2 reached", main.game.victoryScreen);
        assertEquals(3, main.menu.starsCollected[1]);
        // The stars of the first level are kept as they were.
        assertEquals(2, main.menu.starsCollected[0]);
        assertTrue(main.menu.levelUnlocked[2]);
    }

    @Test
    public void lastLevelOfAWorldHasNoNextButtonAndShareRetryMenuWork() {
        // The unlock is committed before the level is entered.
        Player.saved().putBoolean("levelUnlocked9", true).commit();
        Phone phone = Player.inLevel(9);
        Main main = phone.main();
        assertEquals(9, main.game.level);
        toDoor(phone);
        assertFalse("world 2 needs 18 stars", main.game.showNextButton);
        assertTrue(main.menu.levelUnlocked[10]);

        phone.tap(550, 220); // share
        // The share opens a chooser, the last intent the phone started, which wraps the share
        // intent.
        Intent chooser = phone.started.get(phone.started.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("complete level 10,"));

        phone.tap(450, 220); // next: not offered
        phone.run(0.6f);
        // The dialog stays up: with no next button the tap does nothing.
        assertEquals(Dialog.VICTORY, Player.dialogType(phone));

        phone.tap(350, 220); // retry: the same map again behind the transition, as level 10
        // Retry fades the overlay fully in, then out as the level restarts; a game timer under 1
        // shows a fresh start.
        assertTrue(Player.until(phone, 2, () -> Player.overlayAlpha(phone) == 1));
        assertTrue(Player.until(phone, 3, () -> !main.game.victoryScreen && Player.overlayAlpha(phone) == 0));
        assertEquals(9, main.game.level);
        assertEquals(105, main.player.boundingBox.x, 1);
        assertTrue(Player.gameTimer(phone) < 1);

        toDoor(phone);
        // Finishing index 9 again unlocks only index 10.
        assertFalse("level 11 was not played", main.menu.levelUnlocked[11]);
        phone.tap(250, 220); // menu
        assertTrue(Player.until(phone, 3, () -> Player.screen(phone) == Main.MENU));
        assertEquals(-1, Player.dialogType(phone));
    }

    /** Puts the hero a few steps before the door of a plain level (col 12), walks in and waits for the victory dialog. */
    private static void toDoor(Phone phone) {
        Main main = phone.main();
        main.player.boundingBox.setPosition(700, 140);
        phone.keyDown("D");
        Player.until(phone, 3, () -> main.game.victoryScreen);
        phone.keyUp("D");
        assertTrue(Player.until(phone, 2, () -> Player.dialogType(phone) == Dialog.VICTORY));
        phone.run(0.6f);
    }
}
