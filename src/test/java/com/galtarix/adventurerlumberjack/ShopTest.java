package com.galtarix.adventurerlumberjack;

import android.content.SharedPreferences;

import com.badlogic.gdx.audio.Sound;
import com.galtarix.adventurerlumberjack.screens.Upgrade;
import com.galtarix.adventurerlumberjack.utils.Tweenable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;

/** Job 12 (shop) and Upgrade's costs and limits. Coins are the saved "score" that Main restores. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    private Phone phone;
    private Main main;
    private Upgrade shop;

    @Test
    public void swipeToAnItemBuyItOfferTheMovieAndGoBack() {
        toShop(Player.prefs().edit().putInt("score", 100000));
        int[] purchase = spy("purchaseS");
        phone.swipe(500, 240, 350, 240, 30);
        until(() -> shopPos() == -200, 2);
        phone.tap(400, 130);
        phone.run(0.6f);
        assertDialog("Upgrade", "Get item with cost 15000");
        phone.tap(485, 115);
        until(() -> main.menu.itemUnlock[1] == 1, 1.5f);
        assertEquals(85000, main.game.score);
        assertEquals(1, purchase[0]);

        phone.tap(584, 39);
        phone.run(0.6f);
        assertDialog("Ads!", "Watch Movie for free 10.000 coins");
        phone.tap(315, 115);
        until(() -> !(boolean) dialog("dialogActive"), 1.5f);

        phone.tap(177, 41);
        until(() -> main.menu.screen == 0, 1.5f);
        assertFalse(shop.onScreen());
    }

    @Test
    public void costIsTheTableTimesAThousandNoKeepsTheCoinsAndTheSixthItemBuysAStar() {
        toShop(saved().putInt("itemUnlock3", 2).putInt("score", 1000000));
        toItem(3);
        phone.tap(400, 130);
        phone.run(0.6f);
        assertDialog("Upgrade", "Get item with cost 35000");
        phone.tap(315, 115);
        until(() -> !(boolean) dialog("dialogActive"), 1.5f);
        assertEquals(2, main.menu.itemUnlock[3]);
        assertEquals(1000000, main.game.score);
        buy();
        assertEquals(3, main.menu.itemUnlock[3]);
        assertEquals(965000, main.game.score);

        toItem(5);
        assertEquals(0, main.menu.starsBought);
        buy();
        assertEquals(1, main.menu.starsBought);
        assertEquals(0, main.menu.itemUnlock[5]);
        assertEquals(915000, main.game.score);
    }

    @Test
    public void aFullItemCannotBeBoughtAndTooFewCoinsShakeTheCoinBarWithTheNoSound() {
        toShop(saved().putInt("itemUnlock0", 4).putInt("score", 30000)); // enough for any level of item 0, not for a star
        int[] no = spy("menu_noS"), purchase = spy("purchaseS");
        Tweenable coinShake = ReflectionHelpers.getField(shop, "coinShake");
        phone.tap(400, 130);
        phone.run(0.6f);
        assertFalse(dialog("dialogActive"));
        assertEquals(0, no[0]);

        toItem(5);
        phone.tap(400, 130);
        assertTrue(coinShake.getX() < 0.3f);
        assertEquals(1, no[0]);
        phone.run(0.6f);
        assertEquals(0.3f, coinShake.getX(), 1e-4f);
        assertFalse(dialog("dialogActive"));
        assertEquals(0, purchase[0]);
        assertEquals(4, main.menu.itemUnlock[0]);
        assertEquals(0, main.menu.starsBought);
        assertEquals(30000, main.game.score);
    }

    private static SharedPreferences.Editor saved() {
        return Player.prefs().edit().putBoolean("setting0", true).putBoolean("setting1", true).putBoolean("setting2", true)
                .putBoolean("levelUnlocked0", true);
    }

    private void toShop(SharedPreferences.Editor saved) {
        Player.agreedToday();
        saved.commit();
        phone = Player.toMenu();
        main = phone.main();
        shop = ReflectionHelpers.getField(main.menu, "shop");
        phone.tap(217, 41);
        phone.run(1.1f);
        assertTrue(shop.onScreen());
    }

    /** Centres item i (rule tests place the row directly; the job test swipes). */
    private void toItem(int i) {
        shop.shopPos(-200 * i - shopPos());
        until(() -> shopPos() == -200 * i, 1);
    }

    private void buy() {
        phone.tap(400, 130);
        phone.run(0.6f);
        assertEquals("Upgrade", dialog("title"));
        int score = main.game.score;
        phone.tap(485, 115);
        until(() -> main.game.score != score, 1.5f);
    }

    private float shopPos() {
        return ReflectionHelpers.getField(shop, "shopPos");
    }

    private void assertDialog(String title, String text) {
        assertTrue(dialog("dialogActive"));
        assertEquals(title, dialog("title"));
        assertEquals(text, dialog("task"));
        assertEquals(0, (int) dialog("type"));
    }

    private <T> T dialog(String field) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(main, "dialog"), field);
    }

    /** Counts the plays of one of the game's sounds (the real sound still plays). */
    private int[] spy(String sound) {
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
