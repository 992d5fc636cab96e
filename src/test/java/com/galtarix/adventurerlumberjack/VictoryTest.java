package com.galtarix.adventurerlumberjack;

import android.content.Intent;

import com.badlogic.gdx.audio.Sound;
import com.galtarix.adventurerlumberjack.utils.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class VictoryTest {

    @Test
    public void reachingTheDoorRecordsTheLevelAndNextLoadsTheNextOne() {
        Player.agreedToday();
        Phone phone = Player.toMenu();
        Player.openLevel(phone, 0);
        Main main = phone.main();
        List<Float> victorySounds = new ArrayList<>();
        main.assets.victoryS = (Sound) Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class<?>[]{Sound.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("play")) victorySounds.add(args == null ? 1f : (Float) args[0]);
                    return method.getReturnType() == long.class ? 0L : null;
                });
        int score = main.game.score;
        // hold D along the corridor, jumping under the stars (col 14) and the gold coin (col 24)
        phone.keyDown("D");
        float[] jumps = {955, 1655};
        int jumped = 0;
        for (int i = 0; i < 30 * 25 && !main.game.victoryScreen; i++) {
            if (jumped < jumps.length && main.player.boundingBox.x > jumps[jumped]) {
                phone.key("SPACE");
                jumped++;
            } else phone.frame();
        }
        phone.keyUp("D");
        assertTrue("door reached", main.game.victoryScreen);
        assertEquals(1, victorySounds.size());
        assertEquals(2, main.game.starsCollected);
        assertEquals(2, main.menu.starsCollected[0]);
        assertTrue(main.menu.levelUnlocked[1]);
        assertEquals(score + 100, main.game.score);
        assertTrue(until(phone, () -> dialog(phone) == Dialog.VICTORY, 2));
        phone.run(0.6f);
        Object map = main.assets.map;
        phone.tap(450, 220); // next
        assertTrue(until(phone, () -> dialog(phone) < 0 && !main.game.victoryScreen, 3));
        assertNotSame("the next level is loaded (map0 stands in for the maps not shipped)", map, main.assets.map);
        assertEquals(245, main.player.boundingBox.x, 1);
        assertEquals(3, main.player.lives);
    }

    @Test
    public void lastLevelOfAWorldHasNoNextButtonAndShareRetryMenuWork() {
        Player.agreedToday();
        Phone phone = Player.toMenu();
        Player.openLevel(phone, 0);
        Main main = phone.main();
        main.game.level = 9; // only maps/map0.tmx ships: every level plays as level 0
        toDoor(phone);
        assertFalse("world 2 needs 18 stars", main.game.showNextButton);
        assertTrue(main.menu.levelUnlocked[10]);

        phone.tap(550, 220); // share
        Intent chooser = phone.started.get(phone.started.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("complete level 10,"));

        phone.tap(450, 220); // next: not offered
        phone.run(0.6f);
        assertEquals(Dialog.VICTORY, dialog(phone));

        phone.tap(350, 220); // retry: the same map again behind the transition
        assertTrue(until(phone, () -> alpha(main) == 1, 2));
        assertTrue(until(phone, () -> !main.game.victoryScreen && alpha(main) == 0, 3));
        assertEquals(245, main.player.boundingBox.x, 1);
        assertTrue((float) ReflectionHelpers.getField(main.game, "gameTimer") < 1);

        toDoor(phone);
        phone.tap(250, 220); // menu
        assertTrue(until(phone, () -> (int) ReflectionHelpers.getField(main, "screen") == Main.MENU, 3));
        assertEquals(-1, dialog(phone));
    }

    /** Puts the hero a few steps before the door, walks in and waits for the victory dialog. */
    private static void toDoor(Phone phone) {
        Main main = phone.main();
        main.player.boundingBox.setPosition(4650, 210);
        phone.keyDown("D");
        until(phone, () -> main.game.victoryScreen, 3);
        phone.keyUp("D");
        assertTrue(until(phone, () -> dialog(phone) == Dialog.VICTORY, 2));
        phone.run(0.6f);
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
