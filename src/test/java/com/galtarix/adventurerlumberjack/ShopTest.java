/*
 * Drives the shop screen of the menu and checks what a purchase costs, when it is refused and what
 * it changes. toShop must run first: it commits the wanted saved state, starts the app, stores
 * phone, main and the menu's private shop, and opens the shop. The row of items scrolls in steps
 * of 200, so item i is centred when shopPos is -200 * i; toItem places it there, and buy taps the
 * centred item and confirms.
 */
package com.galtarix.adventurerlumberjack;

import android.content.SharedPreferences;

import com.galtarix.adventurerlumberjack.screens.Upgrade;
import com.galtarix.adventurerlumberjack.utils.Dialog;
import com.galtarix.adventurerlumberjack.utils.Tweenable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;

/** The shop, and Upgrade's costs and limits. Coins are the saved "score" that Main restores. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    private Phone phone;
    private Main main;
    private Upgrade shop;

    @Test
    public void swipeToAnItemBuyItOfferTheMovieAndGoBack() {
        toShop(Player.prefs().edit().putInt("score", 100000));
        int[] purchase = Player.spy(phone, "purchaseS");
        phone.swipe(500, 240, 350, 240, 30);
        // A swipe of 150 to the left settles on item 1, at -200.
        assertTrue(Player.until(phone, 2, () -> shopPos() == -200));
        phone.tap(400, 130);
        phone.run(0.6f);
        assertDialog("Upgrade", "Get item with cost 15000");
        phone.tap(485, 115);
        assertTrue(Player.until(phone, 1.5f, () -> main.menu.itemUnlock[1] == 1));
        // 100000 coins less the 15000 cost leaves 85000, and the purchase sound plays once.
        assertEquals(85000, main.game.score);
        assertEquals(1, purchase[0]);

        phone.tap(584, 39);
        phone.run(0.6f);
        assertDialog("Ads!", "Watch Movie for free 10.000 coins");
        phone.tap(315, 115);
        assertTrue(Player.until(phone, 1.5f, () -> !(boolean) Player.dialog(phone, "dialogActive")));

        phone.tap(177, 41);
        assertTrue(Player.until(phone, 1.5f, () -> main.menu.screen == 0));
        assertFalse(shop.onScreen());
    }

    @Test
    public void costIsTheTableTimesAThousandNoKeepsTheCoinsAndTheSixthItemBuysAStar() {
        toShop(Player.saved().putInt("itemUnlock3", 2).putInt("score", 1000000));
        toItem(3);
        phone.tap(400, 130);
        phone.run(0.6f);
        // Item 3 at level 2 costs 35000; buying it then leaves 1000000 - 35000 = 965000.
        assertDialog("Upgrade", "Get item with cost 35000");
        phone.tap(315, 115);
        assertTrue(Player.until(phone, 1.5f, () -> !(boolean) Player.dialog(phone, "dialogActive")));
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
        // The sixth item, index 5, raises starsBought instead of its own level and costs 965000 -
        // 915000 = 50000.
        assertEquals(915000, main.game.score);
    }

    @Test
    public void aFullItemCannotBeBoughtAndTooFewCoinsShakeTheCoinBarWithTheNoSound() {
        toShop(Player.saved().putInt("itemUnlock0", 4).putInt("score", 30000)); // enough for any level of item 0, not for a star
        int[] no = Player.spy(phone, "menu_noS"), purchase = Player.spy(phone, "purchaseS");
        Tweenable coinShake = ReflectionHelpers.getField(shop, "coinShake");
        phone.tap(400, 130);
        phone.run(0.6f);
        // At level 4 item 0 takes no more: the tap is ignored, without the refusal sound that the
        // star gets below.
        assertFalse(Player.dialog(phone, "dialogActive"));
        assertEquals(0, no[0]);

        toItem(5);
        phone.tap(400, 130);
        // Right after the tap the coin bar has moved left of its resting x of 0.3; within 0.6 it
        // is back, and the 50000 star is not bought with 30000 coins.
        assertTrue(coinShake.getX() < 0.3f);
        assertEquals(1, no[0]);
        phone.run(0.6f);
        assertEquals(0.3f, coinShake.getX(), 1e-4f);
        assertFalse(Player.dialog(phone, "dialogActive"));
        assertEquals(0, purchase[0]);
        assertEquals(4, main.menu.itemUnlock[0]);
        assertEquals(0, main.menu.starsBought);
        assertEquals(30000, main.game.score);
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

    /** Centres item i (the rule tests place the row directly; swipeToAnItemBuyItOfferTheMovieAndGoBack swipes). */
    private void toItem(int i) {
        // shopPos(float) is given an offset, not a place: from -200 to item 3 it gets -600 -
        // (-200) = -400.
        shop.shopPos(-200 * i - shopPos());
        assertTrue(Player.until(phone, 1, () -> shopPos() == -200 * i));
    }

    /**
     * Waits for the coins to change, so it only suits a purchase that succeeds.
     */
    private void buy() {
        phone.tap(400, 130);
        phone.run(0.6f);
        assertEquals("Upgrade", Player.dialog(phone, "title"));
        int score = main.game.score;
        phone.tap(485, 115);
        assertTrue(Player.until(phone, 1.5f, () -> main.game.score != score));
    }

    /**
     * The private float field is read by reflection on each call, so it follows the scrolling.
     */
    private float shopPos() {
        return ReflectionHelpers.getField(shop, "shopPos");
    }

    private void assertDialog(String title, String text) {
        assertTrue(Player.dialog(phone, "dialogActive"));
        assertEquals(title, Player.dialog(phone, "title"));
        assertEquals(text, Player.dialog(phone, "task"));
        assertEquals(Dialog.DEFAULT, (int) Player.dialog(phone, "type"));
    }
}
