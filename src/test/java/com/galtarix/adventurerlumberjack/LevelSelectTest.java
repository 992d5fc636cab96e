/*
 * Robolectric tests that drive the level-select menu with taps on a Phone and read its state
 * through Player's reflection helpers: which levels open for a given star count, what a locked
 * level does, and how a level is loaded under the black transition. Each test seeds the saved
 * preferences and calls toMenu, which stores the phone in a field that toWorld and assertMenuStays
 * then use, so toMenu must come first.
 */
package com.galtarix.adventurerlumberjack;

import android.content.SharedPreferences;

import com.galtarix.adventurerlumberjack.screens.Select;
import com.galtarix.adventurerlumberjack.utils.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;

/** Level select, and Select's level and star rules. */
@RunWith(RobolectricTestRunner.class)
public class LevelSelectTest {

    @Test
    public void tappingAnUnlockedLevelLoadsItBehindTheBlackTransition() {
        // Level 1 is already open from saved(), and this opens the second one too. Its button is
        // at x 160 + 120 × 1 = 280 on the top row (y 315), the same layout that Player.openLevel
        // uses.
        Main main = toMenu(Player.saved().putBoolean("levelUnlocked1", true)).main();
        assertNull(main.game.worldLayer);
        phone.tap(280, 315); // level 2
        // levelToLoad is 0-based, so the second button gives 1.
        assertEquals(1, main.menu.levelToLoad);
        // Screen 1 is the game. Player.until runs 30 frames per second asked, so this allows up to
        // 120 frames.
        assertTrue(Player.until(phone, 4, () -> Player.screen(phone) == 1));
        assertEquals(1f, Player.transitionAlpha(phone), 0f); // the switch happens under full black
        assertEquals("level 2 loads as level 2", 1, main.game.level);
        assertFalse(main.menu.active);
        // After the switch, the overlay fades back to clear.
        assertTrue(Player.until(phone, 2, () -> Player.transitionAlpha(phone) == 0));
    }

    @Test
    public void levelOpenNeedsEachWorldsStarsAndAReadyWorld() {
        Select menu = toMenu(Player.saved()).main().menu;
        // 3 stars collected plus 14 bought makes 17. That opens every level of the first world but
        // none of the second, which needs 18.
        menu.starsCollected[0] = 3;
        menu.starsBought = 14;
        assertTrue(menu.levelOpen(0) && menu.levelOpen(9));
        assertFalse(menu.levelOpen(10) || menu.levelOpen(19));
        menu.starsBought = 15; // 18 stars
        assertTrue(menu.levelOpen(10) && menu.levelOpen(19));
        // Even 200 stars leave levels 20 to 39 shut, so stars alone never open the third and
        // fourth worlds.
        menu.starsBought = 200;
        assertFalse(menu.levelOpen(20) || menu.levelOpen(30) || menu.levelOpen(39));
    }

    @Test
    public void aLockedLevelBouncesWithTheNoSoundAndLoadsNothing() {
        Main main = toMenu(Player.saved()).main();
        // Each spy counts the plays of one Assets sound while still letting the real sound play.
        int[] no = Player.spy(phone, "menu_noS"), level = Player.spy(phone, "levelS");
        phone.tap(280, 315); // level 2, locked
        assertEquals(1, no[0]);
        // loadingWorld is set straight after the tap and clears again within a second.
        assertTrue(main.menu.loadingWorld);
        assertTrue(Player.until(phone, 1, () -> !main.menu.loadingWorld));
        // One more second, so that a late level sound would still have been counted.
        phone.run(1);
        assertEquals(0, level[0]);
        assertMenuStays(main, "a level loads");
    }

    @Test
    public void aWorldShortOfStarsSaysHowManyMoreAreNeeded() {
        // 3 collected plus 2 bought is 5 stars. The second world needs 18, so 18 − 5 = 13, which
        // is the number the alert gives.
        Main main = toMenu(Player.saved().putBoolean("levelUnlocked10", true).putInt("starsCollected0", 3).putInt("starsBought", 2)).main();
        toWorld(1);
        // Level 11 is the first button of the second world, in the same place as level 1 in the
        // first.
        phone.tap(160, 315); // level 11
        // Lets the dialog come in before its fields are read.
        phone.run(0.6f);
        assertEquals("Opps!", Player.dialog(phone, "title"));
        assertEquals("You need 13 more Star to continue", Player.dialog(phone, "task"));
        assertEquals(Dialog.ALERT, (int) Player.dialog(phone, "type"));
        assertMenuStays(main, "a level loads");
    }

    @Test
    public void lockedLevelsOfTheComingSoonWorldsLoadNothing() {
        Main main = toMenu(Player.saved()).main();
        int[] no = Player.spy(phone, "menu_noS");
        // Moving to the fourth world and then back one to the third checks both coming-soon
        // worlds, and neither plays the "no" sound.
        toWorld(3);
        phone.tap(160, 315); // level 31
        phone.run(0.7f);
        toWorld(2);
        phone.tap(280, 315); // level 22
        phone.run(0.7f);
        assertEquals(0, no[0]);
        assertMenuStays(main, "a level loads");
    }

    private Phone phone;

    /**
     * The seeded editor is committed after agreedToday, so the agreement, today's gift and the
     * test's keys are all saved before the app starts and reads them.
     */
    private Phone toMenu(SharedPreferences.Editor saved) {
        Player.agreedToday();
        saved.commit();
        return phone = Player.toMenu();
    }

    /** Taps "next world" or "previous world" until the menu has snapped to world w (0-based). */
    private void toWorld(int w) {
        // Each pass moves one world and waits for the exact snap position. For w = 2, menuPos goes
        // 0, then −800, then −1600.
        while (Player.menuPos(phone) != -800 * w) {
            float to = Player.menuPos(phone) + (Player.menuPos(phone) > -800 * w ? -800 : 800);
            // The right arrow at x 749 scrolls toward more negative menuPos, and the left arrow at
            // x 51 scrolls back.
            phone.tap(to < Player.menuPos(phone) ? 749 : 51, 239);
            assertTrue(Player.until(phone, 3, () -> Player.menuPos(phone) == to));
        }
    }

    private void assertMenuStays(Main main, String failure) {
        assertEquals(failure, Main.MENU, Player.screen(phone));
        // A zero transitionTarAlpha shows that no screen switch was started.
        assertEquals(failure, 0f, ReflectionHelpers.getField(main, "transitionTarAlpha"), 0f);
        // A dialog may cover the menu, as the stars alert does, and that still counts as staying.
        assertTrue(main.menu.active || (boolean) Player.dialog(phone, "dialogActive"));
    }
}
