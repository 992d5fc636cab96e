package com.galtarix.adventurerlumberjack;

import android.content.SharedPreferences;

import com.badlogic.gdx.audio.Sound;
import com.galtarix.adventurerlumberjack.screens.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;

/** Job 7 (level select) and Select's level and star rules. */
@RunWith(RobolectricTestRunner.class)
public class LevelSelectTest {

    @Test
    public void tappingAnUnlockedLevelLoadsItBehindTheBlackTransition() {
        Main main = toMenu(saved().putBoolean("levelUnlocked1", true)).main();
        assertNull(main.game.worldLayer);
        phone.tap(280, 315); // level 2
        assertEquals(1, main.menu.levelToLoad);
        until(() -> (int) ReflectionHelpers.getField(main, "screen") == 1, 4);
        assertEquals(1f, ReflectionHelpers.getField(main, "transitionAlpha"), 0f); // the switch happens under full black
        assertNotNull(main.game.worldLayer); // Game.loadLevel ran (the shipped map0 plays for any level)
        assertFalse(main.menu.active);
        until(() -> (float) ReflectionHelpers.getField(main, "transitionAlpha") == 0, 2);
    }

    @Test
    public void levelOpenNeedsEachWorldsStarsAndAReadyWorld() {
        Select menu = toMenu(saved()).main().menu;
        menu.starsCollected[0] = 3;
        menu.starsBought = 14;
        assertTrue(menu.levelOpen(0) && menu.levelOpen(9));
        assertFalse(menu.levelOpen(10) || menu.levelOpen(19));
        menu.starsBought = 15; // 18 stars
        assertTrue(menu.levelOpen(10) && menu.levelOpen(19));
        menu.starsBought = 200;
        assertFalse(menu.levelOpen(20) || menu.levelOpen(30) || menu.levelOpen(39));
    }

    @Test
    public void aLockedLevelBouncesWithTheNoSoundAndLoadsNothing() {
        Main main = toMenu(saved()).main();
        int[] no = spy(main, "menu_noS"), level = spy(main, "levelS");
        phone.tap(280, 315); // level 2, locked
        assertEquals(1, no[0]);
        assertTrue(main.menu.loadingWorld);
        until(() -> !main.menu.loadingWorld, 1);
        phone.run(1);
        assertEquals(0, level[0]);
        assertMenuStays(main, "a level loads");
    }

    @Test
    public void aWorldShortOfStarsSaysHowManyMoreAreNeeded() {
        Main main = toMenu(saved().putBoolean("levelUnlocked10", true).putInt("starsCollected0", 3).putInt("starsBought", 2)).main();
        toWorld(1);
        phone.tap(160, 315); // level 11
        phone.run(0.6f);
        assertEquals("Opps!", dialog(main, "title"));
        assertEquals("You need 13 more Star to continue", dialog(main, "task"));
        assertEquals(4, (int) dialog(main, "type"));
        assertMenuStays(main, "a level loads");
    }

    @Test
    public void lockedLevelsOfTheComingSoonWorldsLoadNothing() {
        Main main = toMenu(saved()).main();
        int[] no = spy(main, "menu_noS");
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

    private static SharedPreferences.Editor saved() {
        Player.agreedToday();
        return Player.prefs().edit().putBoolean("setting0", true).putBoolean("setting1", true).putBoolean("setting2", true)
                .putBoolean("levelUnlocked0", true);
    }

    private Phone toMenu(SharedPreferences.Editor saved) {
        saved.commit();
        return phone = Player.toMenu();
    }

    /** Taps "next world" or "previous world" until the menu has snapped to world w (0-based). */
    private void toWorld(int w) {
        while (menuPos() != -800 * w) {
            float to = menuPos() + (menuPos() > -800 * w ? -800 : 800);
            phone.tap(to < menuPos() ? 749 : 51, 239);
            until(() -> menuPos() == to, 3);
        }
    }

    private float menuPos() {
        return ReflectionHelpers.getField(phone.main().menu, "menuPos");
    }

    private static void assertMenuStays(Main main, String failure) {
        assertEquals(failure, 2, (int) ReflectionHelpers.getField(main, "screen"));
        assertEquals(failure, 0f, ReflectionHelpers.getField(main, "transitionTarAlpha"), 0f);
        assertTrue(main.menu.active || (boolean) dialog(main, "dialogActive"));
    }

    private static <T> T dialog(Main main, String field) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(main, "dialog"), field);
    }

    /** Counts the plays of one of the game's sounds (the real sound still plays). */
    private static int[] spy(Main main, String sound) {
        int[] plays = {0};
        Sound real = ReflectionHelpers.getField(main.assets, sound);
        ReflectionHelpers.setField(main.assets, sound, Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class<?>[]{Sound.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("play")) plays[0]++;
                    return method.invoke(real, args);
                }));
        return plays;
    }

    private void until(BooleanSupplier done, float seconds) {
        for (int i = Math.round(seconds * 30); !done.getAsBoolean(); i--) {
            if (i <= 0) fail("not within " + seconds + " s");
            phone.frame();
        }
    }
}
