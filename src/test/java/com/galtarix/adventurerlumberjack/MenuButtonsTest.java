/*
 * Robolectric tests that tap the settled menu's top-bar buttons and world arrows, and swipe the
 * worlds. Each result is read through Player helpers, Robolectric shadows and the Phone's list of
 * started intents. menu() saves the agreement and today's gift first, so no privacy or gift dialog
 * covers the buttons.
 */
package com.galtarix.adventurerlumberjack;

import android.content.Intent;
import android.os.Looper;

import com.galtarix.adventurerlumberjack.screens.Upgrade;
import com.galtarix.adventurerlumberjack.utils.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The buttons of the level-select menu, tapped on the settled menu. */
@RunWith(RobolectricTestRunner.class)
public class MenuButtonsTest {

    @Test
    public void settingsDialogSwitchesToggleTheSettingsAndOkCloses() {
        Phone phone = menu();
        // This is the menu's own array, so the dialog's switches change it in place.
        boolean[] settings = phone.main().menu.settings;
        phone.tap(579, 41);
        phone.run(0.6f);
        assertEquals("Settings", Player.dialog(phone, "title"));
        assertEquals(Dialog.SETTING, (int) Player.dialog(phone, "type"));
        // The three switch rows sit at y 315, 255 and 195. One tap on each leaves all three off,
        // and one more tap on the top row turns only the first back on, so each tap flips its own
        // setting.
        for (int i = 0; i < 3; i++) phone.tap(400, 315 - 60 * i);
        assertArrayEquals(new boolean[]{false, false, false}, settings);
        phone.tap(400, 315);
        assertArrayEquals(new boolean[]{true, false, false}, settings);
        // y 115 is the dialog's button row. The dialog has to be gone before the menu takes input
        // again.
        phone.tap(400, 115);
        assertTrue(Player.until(phone, 1.5f, () -> !(boolean) Player.dialog(phone, "dialogActive")));
        assertTrue(phone.main().menu.active);
    }

    @Test
    public void rateAsksFeedbackThenRatesExitsAndOpensTheStorePage() {
        Phone phone = menu();
        phone.tap(338, 41);
        phone.run(0.6f);
        assertEquals("Feedback", Player.dialog(phone, "title"));
        // x 485 on the button row is "yes", as in the other dialog tests. Rating exits the app.
        phone.tap(485, 115);
        assertTrue(Player.until(phone, 2, phone::finished));
        assertTrue(phone.main().game.ratedApp);
        assertTrue(Player.prefs().getBoolean("ratedApp", false));
        // Idles the main looper so that delayed activity starts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        List<Intent> started = new ArrayList<>(phone.started);
        // The store intent is accepted from either the Phone's record or the application shadow,
        // so both are merged before searching.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) started.add(i);
        assertTrue(started.toString(), started.stream().anyMatch(i -> Intent.ACTION_VIEW.equals(i.getAction())
                && "market://details?id=com.galtarix.adventurerlumberjack".equals(String.valueOf(i.getData()))));
    }

    @Test
    public void shareOpensAChooserNamingTheAppAndShopOpensTheShop() {
        Phone phone = menu();
        phone.tap(458, 41);
        // One frame is enough for the share tap to start the chooser.
        phone.frame();
        Intent chooser = phone.started.get(phone.started.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Adventurer Lumberjack"));

        phone.tap(217, 41);
        phone.run(0.6f);
        // Menu screen 2 is the one with the shop.
        assertEquals(2, phone.main().menu.screen);
        assertTrue(((Upgrade) ReflectionHelpers.getField(phone.main().menu, "shop")).onScreen());
    }

    @Test
    public void worldArrowsScrollAndSnapBackAndPanAndFlingMoveTheWorlds() {
        Phone phone = menu();
        phone.tap(749, 239);
        assertTrue(Player.until(phone, 3, () -> Player.menuPos(phone) == -800));
        phone.tap(51, 239);
        assertTrue(Player.until(phone, 3, () -> Player.menuPos(phone) == 0));

        phone.swipe(700, 240, 100, 240, 2); // a fling: the worlds run on past where the pan alone would snap (-800)
        // Waits for a snap position and for flingVel to have decayed past −23.5. Only then has the
        // fling stopped carrying the worlds.
        assertTrue(Player.until(phone, 4, () -> Player.menuPos(phone) % 800 == 0 && (float) ReflectionHelpers.getField(phone.main().menu, "flingVel") > -23.5f));
        float flung = Player.menuPos(phone);
        // The fling has to carry at least two worlds, to −1600 or beyond.
        assertTrue("menuPos " + flung, flung <= -1600);
        phone.swipe(150, 240, 650, 240, 30); // a slow pan of 500 px, too slow to fling: past half-way, snaps one world back
        // The pan drags 500 of the 800 between worlds, so it snaps one world back toward 0.
        assertTrue(Player.until(phone, 3, () -> Player.menuPos(phone) == flung + 800));
    }

    private static Phone menu() {
        Player.agreedToday();
        return Player.toMenu();
    }
}
