/*
 * Robolectric tests that play the first level of the shipped map. One walks the hero with the
 * on-screen buttons and the keys into a block, an axe and a life, checking the score, bullets,
 * lives and timer text. The other counts the objects the map loader built, checks which tiles
 * became objects, and runs the level's movers, cannon, guide and tsunami. Both start from
 * Player.inLevel(0) and keep the phone, game and hero in fields. Player.place moves the hero and
 * camera so that parts of the map far apart run in turn.
 */
package com.galtarix.adventurerlumberjack;

import com.badlogic.gdx.utils.Array;
import com.galtarix.adventurerlumberjack.blueprints.DynamicEnemy;
import com.galtarix.adventurerlumberjack.blueprints.DynamicObject;
import com.galtarix.adventurerlumberjack.entities.Bees;
import com.galtarix.adventurerlumberjack.entities.Bird;
import com.galtarix.adventurerlumberjack.entities.Bug;
import com.galtarix.adventurerlumberjack.entities.CanonBall;
import com.galtarix.adventurerlumberjack.entities.Crab;
import com.galtarix.adventurerlumberjack.entities.Fish;
import com.galtarix.adventurerlumberjack.entities.Hero;
import com.galtarix.adventurerlumberjack.entities.Lava;
import com.galtarix.adventurerlumberjack.entities.PlatformDynamic;
import com.galtarix.adventurerlumberjack.entities.PlayerProjectile;
import com.galtarix.adventurerlumberjack.entities.Snail;
import com.galtarix.adventurerlumberjack.entities.Spider;
import com.galtarix.adventurerlumberjack.entities.Spinner;
import com.galtarix.adventurerlumberjack.entities.Tsunami;
import com.galtarix.adventurerlumberjack.entities.WaterEnemy;
import com.galtarix.adventurerlumberjack.screens.Game;
import com.galtarix.adventurerlumberjack.utils.PlayerAlert;
import com.galtarix.adventurerlumberjack.utils.Points;
import com.galtarix.adventurerlumberjack.utils.TsunamiTriggered;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.*;
import static org.robolectric.util.ReflectionHelpers.getField;

/** A level of the shipped map played with the on-screen buttons and keys; every map element loaded and running. */
@RunWith(RobolectricTestRunner.class)
public class PlayLevelTest {
    /**
     * Set at the start of each test, after the level is open.
     */
    private Phone phone;
    private Game game;
    private Hero hero;

    @Test
    public void buttonsAndKeysMoveTheHeroAgainstTheTilesWithTheHud() {
        phone = Player.inLevel(0);
        game = phone.main().game;
        hero = game.player;
        assertEquals(0, game.level);
        // The hero's start position.
        assertEquals(245, hero.boundingBox.x, 0);
        assertEquals(210, hero.boundingBox.y, 0);
        assertEquals("0", game.currentScoreStr);
        assertEquals(3, hero.lives);
        assertEquals(0, hero.bullets);
        String start = game.timerString;
        // The timer text starts near zero.
        assertTrue(start, start.matches("00:00:0\\d"));

        phone.touchDown(174, 60); // right button: under the destructible block (7,4)
        // Walks until past x 470 and then releases. The 0.3 s let the hero stop, and y 210 shows
        // it is still on the ground.
        assertTrue(Player.until(phone, 2, () -> hero.boundingBox.x > 470));
        phone.touchUp(174, 60);
        phone.run(0.3f);
        assertEquals(210, hero.boundingBox.y, 0);
        phone.key("SPACE"); // the head breaks it
        assertTrue(Player.until(phone, 1, () -> game.worldLayer.getCell(7, 4).getTile() == null));
        // The broken block adds 50 points.
        assertEquals("50", game.currentScoreStr);

        phone.keyDown("D"); // D: under the axe (20,4)
        assertTrue(Player.until(phone, 5, () -> hero.boundingBox.x > 1385));
        phone.keyUp("D");
        phone.run(0.3f);
        phone.key("SPACE");
        // Picking up the axe gives one bullet.
        assertTrue(Player.until(phone, 1, () -> hero.bullets == 1));
        assertTrue(Player.until(phone, 1.5f, () -> game.buttonAlpha[Game.BTN_SHOT] >= 0.8f)); // the throw button shows
        // F throws it, spending the bullet and adding a projectile to the objects.
        phone.key("F");
        assertEquals(0, hero.bullets);
        assertTrue(Player.has(phone, PlayerProjectile.class));

        phone.keyDown("D"); // under the life (22,4), jump with the up button
        assertTrue(Player.until(phone, 2, () -> hero.boundingBox.x > 1530));
        phone.keyUp("D");
        phone.run(0.3f);
        // Holds the up button at (742, 60) long enough to jump into the life.
        phone.hold(742, 60, 0.2f);
        assertTrue(Player.until(phone, 1, () -> hero.lives == 4));
        // The life adds no points.
        assertEquals("50", game.currentScoreStr);
        assertNotEquals(start, game.timerString);
        // A plain string comparison works because the timer text is zero-padded to a fixed width.
        assertTrue(game.timerString.compareTo("00:00:03") >= 0);
    }

    @Test
    public void mapLoadsEveryEntityAndEachRuns() {
        phone = Player.inLevel(0);
        game = phone.main().game;
        hero = game.player;
        Map<String, Integer> count = new TreeMap<>();
        // Counts objects by simple class name. TreeMap sorts the keys, so toString gives the
        // stable alphabetical order the expected string uses.
        for (Object o : game.objects) count.merge(o.getClass().getSimpleName(), 1, Integer::sum);
        assertEquals("{Bees=1, Bird=2, Bug=1, Cactus=2, Cannon=1, CoinBox=1, Collectible=15, Crab=1, Eater=1, Fish=1, "
                + "Lava=1, Pipe=2, Platform=3, PlatformDynamic=2, PlatformFloating=1, PlayerAlert=1, Portal=1, Snail=1, "
                + "Spider=2, Spike=4, Spinner=2, Toast=1, Treasure=1, Tsunami=1, WaterEnemy=2}", count.toString());
        // The level's one object helper is the tsunami's trigger.
        assertEquals(1, game.objectHelpers.size);
        assertTrue(game.objectHelpers.first() instanceof TsunamiTriggered);
        assertEquals(1, ((Array<?>) getField(game, "arrows")).size);
        assertEquals(385, ((Points) getField(game, "point")).getLocation(1).location.x, 0);
        // Cells as (column, row) whose tiles the loader removed when it made objects of them.
        int[][] removed = {{47, 9}, {49, 9}, {55, 11}, {57, 11}, {14, 4}, {17, 9}, {11, 4}, {5, 10}, {19, 10}};
        for (int[] t : removed) assertNull(game.worldLayer.getCell(t[0], t[1]).getTile()); // became objects
        // A destructible tile that stays keeps its texture from Assets.
        assertSame(game.assets.destructibleR, game.worldLayer.getCell(9, 4).getTile().getTextureRegion());

        Bees bees = Player.first(phone, Bees.class); // it chases the hero by the right edge of its range (x 4510-4730, y 590-870)
        // A running immortalTimer keeps the bees from killing the hero while they chase him.
        ReflectionHelpers.setField(hero, "immortalTimer", 5f);
        for (int i = 0; i < 75; i++) {
            // The hero is placed again before each of the 75 frames, near the top-right of the
            // bees' range, so they keep pulling toward that corner.
            Player.place(phone, 4712, 812);
            phone.frame();
        }
        assertTrue("the bees stay in their range", bees.boundingCircle.x <= 4730 && bees.boundingCircle.y <= 870);
        Spider walker = null; // the spider on a polygon path goes 80 px a second of play, as the others do
        // The loop keeps the last Spider whose poly field is true.
        for (Object o : game.objects) if (o instanceof Spider && (boolean) getField(o, "poly")) walker = (Spider) o;
        float path = 0;
        for (int i = 0; i < 15; i++) {
            float x = walker.boundingBox.x, y = walker.boundingBox.y;
            phone.frame();
            path += Math.hypot(walker.boundingBox.x - x, walker.boundingBox.y - y);
        }
        // 80 px a second over 15 frames, half a second, is 40 px. The check asks only for 32.
        assertTrue("spider path in half a second: " + path, path > 32);

        // Keys by identity, so each object keeps its own entry whatever its equals does.
        Map<Object, String> before = new IdentityHashMap<>();
        for (Object o : game.objects) {
            if (o instanceof Bug || o instanceof Snail || o instanceof Crab || o instanceof Bird || o instanceof Spider
                    || o instanceof Fish || o instanceof WaterEnemy || o instanceof Spinner || o instanceof Lava
                    || o instanceof Bees || o instanceof PlatformDynamic) before.put(o, where(o));
        }
        game.pwrUpT[1] = game.pwrUpTarT[1] = 100; // shielded while the upper area runs around him
        Player.place(phone, 4520, 640); // by the cannon, the bees, the lava, the shark pool
        assertTrue("cannon fires", Player.until(phone, 4, () -> Player.has(phone, CanonBall.class)));
        // Three more spots, 0.6 s each, let the movers of each area run.
        for (float x : new float[]{2240, 2940, 3800}) {
            Player.place(phone, x, 640);
            phone.run(0.6f);
        }
        for (Map.Entry<Object, String> e : before.entrySet()) {
            // Objects that left the level are skipped. Every one still there must have moved.
            if (game.objects.contains(e.getKey(), true)) assertNotEquals(e.getKey().getClass().getSimpleName(), e.getValue(), where(e.getKey()));
        }
        float[] drawnAfter = {0}; // the alpha of what is drawn after the guide
        // A probe object added last, so it draws after the guide and records the batch's alpha at
        // that point.
        game.objects.add(new DynamicObject(game) {
            public void update(float delta) {}
            public void draw() { drawnAfter[0] = batch.getColor().a; }
            public void drawDebug() {}
        });
        Player.place(phone, 3100, 210); // the guide in the corridor
        // A positive timer on the guide shows it has started.
        assertTrue(Player.until(phone, 0.3f, () -> (float) getField(Player.first(phone, PlayerAlert.class), "timer") > 0));
        phone.frame();
        assertEquals("the guide leaves the batch opaque", 1, drawnAfter[0], 0);

        Tsunami tsunami = Player.first(phone, Tsunami.class);
        Player.place(phone, 4975, 640); // its trigger: the wall comes and kills
        // The trigger removes itself from objectHelpers once it fires.
        assertTrue(Player.until(phone, 0.3f, () -> game.objectHelpers.size == 0));
        assertTrue(Player.until(phone, 3, () -> !hero.alive));
        // The wall has moved on past x 4760 by the time the hero dies.
        assertTrue(tsunami.boundingBox.x > 4760);
        assertEquals(0, hero.lives);
    }

    private static String where(Object o) {
        // Enemies are compared by their circle; other objects, or an enemy without a circle, by
        // their boundingBox.
        Object circle = o instanceof DynamicEnemy ? ((DynamicEnemy) o).boundingCircle : null;
        return String.valueOf(circle != null ? circle : getField(o, "boundingBox"));
    }
}
