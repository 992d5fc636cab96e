/*
 * Drives level 0 frame by frame and checks how pickups, the coin box, stomps, axe hits and timed
 * power-ups change the score, lives, keys and power-up state. Each test calls start first, then
 * moves the hero with Player.place and advances the game with frame, run, tap or key. Private
 * fields are read and written through Robolectric's ReflectionHelpers. Scores are compared as the
 * game's comma-grouped score string.
 */
package com.galtarix.adventurerlumberjack;

import com.badlogic.gdx.math.Circle;
import com.galtarix.adventurerlumberjack.blueprints.HorizontalEnemy;
import com.galtarix.adventurerlumberjack.entities.BoxCoin;
import com.galtarix.adventurerlumberjack.entities.Bug;
import com.galtarix.adventurerlumberjack.entities.CoinBox;
import com.galtarix.adventurerlumberjack.entities.Crab;
import com.galtarix.adventurerlumberjack.entities.Hero;
import com.galtarix.adventurerlumberjack.entities.Snail;
import com.galtarix.adventurerlumberjack.entities.Spike;
import com.galtarix.adventurerlumberjack.screens.Game;
import com.galtarix.adventurerlumberjack.utils.RadialProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.util.ReflectionHelpers.getField;

/** Scoring and effects of collectibles, the coin box and the treasure; enemies stomped and hit; power-up timers. */
@RunWith(RobolectricTestRunner.class)
public class EntitiesTest {
    private Phone phone;
    private Game game;
    private Hero hero;

    @Test
    public void collectiblesAndTreasureScoreAndTakeEffect() {
        start();
        phone.main().menu.itemUnlock[5] = 2; // shop bonus: coins worth +50%
        // The loop covers 14 columns, 14 to 40 in steps of 2, with one item per column at x =
        // col·70+18.
        for (int col = 14; col <= 40; col += 2) { // corridor row 4: 3 stars, axe, life, coin 100, flash,
            Player.place(phone, col * 70 + 18, 290); // shield, magnet, lemon 50, freeze, green/red/yellow key
            phone.frame();
        }
        // Lives end at 4: the starting 3 plus the life item.
        assertEquals(3, game.starsCollected);
        assertEquals(1, hero.bullets);
        assertEquals(4, hero.lives);
        // Coin 100 plus lemon 50 is 150, and the +50% shop bonus makes it 225.
        assertEquals("225", game.currentScoreStr);
        assertArrayEquals(new int[]{1, 1, 1, 1}, game.powerUpGained); // magnet, shield, flash, freeze
        // Index 0, the blue key, is not in this corridor.
        assertArrayEquals(new int[]{0, 1, 1, 1}, hero.keyObtained);
        Player.place(phone, 40 * 70 + 18, 290); // taken once only
        phone.frame();
        assertEquals(1, hero.keyObtained[3]);

        Player.place(phone, 1207, 640); // treasure 5000 at (1190,630): no shop bonus
        phone.frame();
        // 225 plus an unscaled 5000 gives 5,225.
        assertEquals("5,225", game.currentScoreStr);
    }

    @Test
    public void coinBoxPopsItemsThatDrawAndScore() {
        start();
        CoinBox box = Player.first(phone, CoinBox.class);
        int loaded = getField(box, "value");
        assertTrue(loaded >= 2 && loaded <= 4);
        // worth and the id array below are parallel to items. Only coin items 3-5 and 8-11 use
        // tiles 189-196 and carry a worth.
        Integer[] items = {2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 17}; // all a box can draw; coins worth tiles 189-196
        for (int item : (int[]) getField(box, "item")) assertTrue(Arrays.asList(items).contains(item));
        int[] worth = {0, 10, 20, 30, 0, 0, 0, 50, 60, 70, 80, 0};
        ReflectionHelpers.setField(box, "item", Arrays.stream(items).mapToInt(i -> i).toArray());
        ReflectionHelpers.setField(box, "id", new int[]{0, 189, 190, 191, 0, 0, 0, 193, 194, 195, 196, 0});
        // Loads all 12 items. They pop from the end of the array, so the loop walks i downward.
        ReflectionHelpers.setField(box, "value", items.length);
        int score = 0, lives = hero.lives;
        int[] powers = new int[4];
        for (int i = items.length - 1; i >= 0; i--) {
            // Waits for the previous bump to settle before hitting the box again.
            assertTrue(Player.until(phone, 1, () -> (float) getField(box, "offsetY") == 0));
            int popped = count(BoxCoin.class);
            Player.place(phone, 787, 222); // head rising into the box from below
            hero.velocityY = 200;
            assertTrue(Player.until(phone, 0.3f, () -> count(BoxCoin.class) > popped));
            // peek returns the last object added, which is the coin just popped.
            BoxCoin coin = (BoxCoin) game.objects.peek();
            phone.run(0.2f); // drawn while it flies up out of the box
            Circle c = getField(coin, "bounds");
            Player.place(phone, c.x - 17, 352); // standing on the box, touching the item
            assertTrue("item " + items[i], Player.until(phone, 0.3f, () -> getField(coin, "collected")));
            // Without the shop bonus each item scores 100 plus its worth. Over all 12 that is 1200
            // + 320 = 1520, the final total.
            score += 100 + worth[i];
            lives += items[i] == 2 ? 1 : 0;
            // Maps the item to its index in powerUpGained; -1 means it is not a power-up.
            int power = Arrays.asList(8, 7, 6, 17).indexOf(items[i]); // magnet, shield, flash, freeze
            if (power >= 0) powers[power]++;
            assertEquals("item " + items[i], String.format(Locale.ENGLISH, "%,d", score), game.currentScoreStr);
            assertEquals(lives, hero.lives);
            assertArrayEquals(powers, game.powerUpGained);
        }
        assertTrue((boolean) getField(box, "depleted"));
        phone.run(0.3f);
        int popped = count(BoxCoin.class);
        Player.place(phone, 787, 222); // an empty box gives nothing
        hero.velocityY = 200;
        phone.run(0.3f);
        // Allows for popped coins that have already gone.
        assertTrue(count(BoxCoin.class) <= popped);
        assertEquals("1,520", game.currentScoreStr);
    }

    @Test
    public void enemiesAreStompedOrHitWithTheAxe() {
        start();
        Bug worm = Player.first(phone, Bug.class);
        stompOn(worm);
        assertFalse(worm.solid);
        assertEquals("100", game.currentScoreStr);
        // A positive y velocity right after the stomp shows the bounce.
        assertTrue(hero.velocityY > 0); // bounced off
        assertTrue("squashed and gone", Player.until(phone, 3, () -> count(Bug.class) == 0));

        Snail snail = Player.first(phone, Snail.class);
        stompOn(snail);
        // Moves the hero clear so it does not keep touching the shell.
        Player.place(phone, 2200, 640);
        assertTrue(snail.shell);
        assertFalse(snail.slide);
        // 100 for the worm plus 50 for the shell.
        assertEquals("150", game.currentScoreStr);
        phone.run(0.3f);
        stompOn(snail); // a stomp on the shell kicks it away
        Player.place(phone, 2200, 640);
        assertTrue(snail.slide);
        float x = snail.boundingBox.x;
        phone.run(0.2f);
        // assertNotEquals with delta 10 passes only if the shell moved more than 10 px in 0.2 s.
        assertNotEquals(x, snail.boundingBox.x, 10);
        // Still the starting 3: kicking the shell did not cost a life.
        assertEquals(3, hero.lives);

        Crab crab = Player.first(phone, Crab.class);
        stompOn(crab); // a crab can't be stomped: it hurts
        assertTrue(Player.until(phone, 0.3f, () -> hero.lives == 2));
        assertTrue(crab.solid);

        hero.addPowerUp(1, false); // one axe, thrown with the on-screen button
        Player.place(phone, 2700, 640);
        // Makes the throw go right, toward the crab.
        game.lastMovedRight = true;
        // Gives the throw button time to appear before the tap.
        phone.run(1.2f);
        phone.tap(742, 181);
        assertEquals(0, hero.bullets);
        assertTrue(Player.until(phone, 1, () -> crab.flying));
        // The crab's hit adds 100 to 150.
        assertEquals("250", game.currentScoreStr);

        hero.addPowerUp(1, false); // another, thrown with F at the floor spike (3300,630)
        Player.place(phone, 3230, 640);
        game.lastMovedRight = true;
        phone.run(0.7f);
        phone.key("F");
        assertTrue(Player.until(phone, 1, () -> Player.first(phone, Spike.class).flying));
        // The spike adds 150.
        assertEquals("400", game.currentScoreStr);
        assertEquals(2, hero.lives);
    }

    @Test
    public void powerUpsRunTheirTimersDrawnAsRadialWipeAndEnd() {
        start();
        for (int id = 2; id <= 5; id++) hero.getPowerUp(id); // one of each, as picked up
        Player.place(phone, 150, 640); // upper area, the blue key (4,9) in sight
        phone.run(0.2f);
        // Taps the four power-up buttons, spaced 70 px apart, to start them.
        for (int i = 0; i < 4; i++) phone.tap(304 + 70 * i, 46);
        // Starting the power-ups uses them up, so every count is back to 0.
        assertArrayEquals(new int[4], game.powerUpGained);
        for (int i = 0; i < 4; i++) assertEquals(10, game.pwrUpTarT[i], 0);
        assertTrue(hero.powerMagnet() && hero.powerShield() && hero.powerSpeed() && hero.powerFreeze());
        String time = game.timerString;
        phone.run(1);
        RadialProgress[] wipes = getField(game, "powerTimer");
        for (int i = 0; i < 4; i++) {
            // t is the fraction of time left; about 1 of 10 s has passed.
            float t = game.pwrUpT[i] / game.pwrUpTarT[i];
            assertTrue(t > 0.8f && t < 0.97f);
            RadialProgress wipe = wipes[i];
            assertEquals(t, (float) getField(wipe, "percent"), 0.0001f);
            float[] v = getField(wipe, "vertices"); // the last triangle ends at 90 + 360 * percent degrees
            float w = getField(wipe, "width"), h = getField(wipe, "height");
            // Vertices 10 and 11 are the x and y of the last triangle's end vertex, mapped back to
            // the unit square around its center.
            double angle = Math.toDegrees(Math.atan2((v[11] - (float) getField(wipe, "y")) / h - 0.5,
                    (v[10] - (float) getField(wipe, "x")) / w - 0.5));
            // Normalizes the difference to [-180,180). Matching 90 + 360·t means these wipes turn
            // counter-clockwise: t = 0.9 ends at 414°, that is 54°.
            assertEquals(0, ((angle - 90 - 360 * t) % 360 + 540) % 360 - 180, 0.5);
            // Vertex 1 of the last triangle is the last corner passed, so it sits on the top or
            // bottom edge.
            assertEquals("it starts at a corner", 0.5, Math.abs((v[6] - (float) getField(wipe, "y")) / h - 0.5), 0.001);
        }
        assertTrue("the magnet pulls the key in", Player.until(phone, 2, () -> hero.keyObtained[0] == 1));
        assertEquals("time stops", time, game.timerString);
        for (int i = 0; i < 4; i++) game.pwrUpT[i] = 0.3f; // skip to the last 0.3 s
        phone.run(0.5f);
        for (int i = 0; i < 4; i++) {
            assertTrue(game.pwrUpT[i] <= 0);
            // Each expired power-up's button (6 to 9) is given a target alpha of 0.2.
            assertEquals(0.2f, game.buttonTarAlpha[6 + i], 0);
        }
        assertEquals(1, game.freezeS, 0);
        phone.run(1.1f);
        assertNotEquals(time, game.timerString);
    }

    private void stompOn(HorizontalEnemy enemy) {
        // Centers the hero over the enemy, using 17 as roughly half its width, 5 px above the
        // enemy's top. The next two frames land the downward move.
        Player.place(phone, enemy.boundingBox.x + enemy.boundingBox.width / 2 - 17, enemy.boundingBox.y + enemy.boundingBox.height + 5);
        hero.velocityY = -200;
        phone.frame();
        phone.frame();
    }

    private void start() {
        phone = Player.inLevel(0);
        game = phone.main().game;
        hero = game.player;
    }

    /**
     * Counts live objects of the given type in game.objects.
     */
    private int count(Class<?> type) {
        int n = 0;
        for (Object o : game.objects) if (type.isInstance(o)) n++;
        return n;
    }
}
