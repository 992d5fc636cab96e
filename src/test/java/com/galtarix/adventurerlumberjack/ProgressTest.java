/*
 * Checks that progress survives a restart: the first test edits coins, settings, stars, unlocked
 * levels, items and rating flags on a running Main, sends the app home, reads the saved
 * preferences key by key, then starts again and compares the restored fields. The second test pins
 * the format of convertScore, which turns a coin count into the short text shown for it.
 */
package com.galtarix.adventurerlumberjack;

import android.content.SharedPreferences;

import com.galtarix.adventurerlumberjack.screens.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ProgressTest {

    @Test
    public void backgroundSavesProgressAndNextStartRestoresIt() {
        Player.agreedToday();
        Phone phone = Player.toMenu();
        Main main = phone.main();
        Select menu = main.menu;
        main.game.score = 4321;
        menu.settings[Select.MUSIC] = false;
        menu.settings[Select.NOTIF] = false;
        menu.starsCollected[0] = 3;
        menu.starsCollected[1] = 2;
        menu.starsBought = 1;
        menu.levelUnlocked[1] = true;
        menu.levelUnlocked[2] = true;
        menu.itemUnlock[0] = 2;
        menu.itemUnlock[5] = 1;
        main.game.ratedApp = true;
        main.game.ratedCoin = true;
        // Only going to the background is expected to write; nothing is saved explicitly, so every
        // read below depends on this step.
        phone.home();

        SharedPreferences saved = Player.prefs();
        assertEquals(4321, saved.getInt("score", 0));
        assertFalse(saved.getBoolean("setting0", true));
        // Index 1 was never changed and must stay true; the keys carry the array index, so
        // setting0 to setting2 mirror settings[0] to settings[2].
        assertTrue(saved.getBoolean("setting1", false));
        assertFalse(saved.getBoolean("setting2", true));
        assertEquals(3, saved.getInt("starsCollected0", 0));
        assertEquals(2, saved.getInt("starsCollected1", 0));
        assertEquals(1, saved.getInt("starsBought", 0));
        assertTrue(saved.getBoolean("levelUnlocked2", false));
        // levelUnlocked2 is the menu's index 2 set above; index 3 was never unlocked and must read
        // false.
        assertFalse(saved.getBoolean("levelUnlocked3", true));
        assertEquals(2, saved.getInt("itemUnlock0", 0));
        assertEquals(1, saved.getInt("itemUnlock5", 0));
        assertTrue(saved.getBoolean("ratedApp", false));
        assertTrue(saved.getBoolean("ratedCoin", false));

        Main next = Player.toMenu().main();
        assertEquals(4321, next.game.score);
        assertEquals("4.3K", next.game.scoreString);
        assertArrayEquals(new boolean[]{false, true, false}, next.menu.settings);
        assertArrayEquals(menu.starsCollected, next.menu.starsCollected);
        assertEquals(1, next.menu.starsBought);
        assertArrayEquals(menu.levelUnlocked, next.menu.levelUnlocked);
        assertArrayEquals(new int[]{2, 0, 0, 0, 0, 1}, next.menu.itemUnlock);
        assertTrue(next.game.ratedApp && next.game.ratedCoin);
    }

    @Test
    public void convertScoreShowsUnits() {
        // Below 1000 the number stays plain; 1500 / 1000 gives 1.5K, 2500000 / 1000000 gives 2.5M
        // and 3000000000 / 1000000000 gives 3.0G, each with one decimal. The last value passes the
        // range of int, so convertScore takes a long.
        Main main = new Main(null);
        assertEquals("0", main.convertScore(0));
        assertEquals("999", main.convertScore(999));
        assertEquals("1.0K", main.convertScore(1000));
        assertEquals("1.5K", main.convertScore(1500));
        assertEquals("500.0K", main.convertScore(500000));
        assertEquals("2.5M", main.convertScore(2500000));
        assertEquals("3.0G", main.convertScore(3000000000L));
    }
}
