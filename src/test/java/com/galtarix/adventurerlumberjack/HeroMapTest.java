package com.galtarix.adventurerlumberjack;

import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.galtarix.adventurerlumberjack.entities.Collectible;
import com.galtarix.adventurerlumberjack.entities.Hero;
import com.galtarix.adventurerlumberjack.entities.Portal;
import com.galtarix.adventurerlumberjack.entities.TileScatter;
import com.galtarix.adventurerlumberjack.screens.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;

/** The hero against the tiles and map objects of maps/map0.tmx, placed next to each feature and driven by keys and fingers. */
@RunWith(RobolectricTestRunner.class)
public class HeroMapTest {
    private Phone phone;
    private Game game;
    private Hero hero;

    @Test
    public void floorCeilingWallAndDoor() {
        start();
        // Row 2 has its top at 3 × 70 = 210.
        place(580, 300); // corridor: falls onto the floor (row 2, top y=210)
        assertTrue(Player.until(phone, 1, () -> hero.boundingBox.y == 210));
        phone.run(0.3f);
        assertEquals(210, hero.boundingBox.y, 0);
        place(580, 350); // rising head meets the corridor ceiling (row 6, y=420)
        hero.velocityY = 500;
        float top = 0;
        for (int i = 0; i < 10; i++) {
            phone.frame();
            top = Math.max(top, hero.boundingBox.y);
        }
        // The ceiling at 420, minus the hero's height of 55, minus 1, gives 364.
        assertEquals(420 - 55 - 1, top, 0.5f);
        place(500, 720); // upper area, right of the wall col 6 rows 10-15
        phone.keyDown("A");
        float left = 999;
        for (int i = 0; i < 15; i++) {
            phone.frame();
            left = Math.min(left, hero.boundingBox.x);
        }
        phone.keyUp("A");
        // The wall col 6 ends at 7 × 70 = 490.
        assertEquals(490, left, 0);
        place(4700, 210); // door tiles (68,3)/(69,3)
        phone.keyDown("D");
        assertTrue(Player.until(phone, 3, () -> game.victoryScreen));
        phone.keyUp("D");
        // Door col 68 starts at 68 × 70 = 4760.
        assertTrue(hero.boundingBox.x >= 4760);
    }

    @Test
    public void ladderCarriesTheHeroUpWithoutGravity() {
        start();
        place(17, 300); // ladder cols 0-1 rows 3-8, ladder_end row 9
        phone.run(0.5f);
        assertEquals(300, hero.boundingBox.y, 10);
        phone.keyDown("W");
        // 630 = 9 × 70 is the foot of ladder_end row 9.
        assertTrue(Player.until(phone, 3, () -> hero.boundingBox.y >= 630));
        phone.keyUp("W");
        phone.run(0.5f);
        // With no gravity on the ladder, the hero stays near the top.
        assertTrue("hangs at the top", hero.boundingBox.y > 560);
        float y = hero.boundingBox.y;
        phone.hold(626, 60, 0.4f); // the on-screen down button climbs down
        assertTrue(hero.boundingBox.y < y - 50);
        phone.keyDown("W");
        assertTrue(Player.until(phone, 3, () -> hero.boundingBox.y >= 630));
        phone.keyDown("D"); // steps off onto the upper floor
        assertTrue(Player.until(phone, 2, () -> hero.boundingBox.x > 150));
        phone.keyUp("D");
        phone.keyUp("W");
        assertTrue(Player.until(phone, 1, () -> hero.boundingBox.y == 630));
    }

    @Test
    public void twoFingersRunWhileJumpingAndStepOffTheLadderTop() {
        start();
        place(2900, 210); // the corridor past the blocks
        phone.down(0, 174, 60); // right button
        phone.run(0.3f);
        phone.down(1, 742, 60); // up button: a jump while running
        phone.run(0.2f);
        float x = hero.boundingBox.x;
        // The floor is at 210, so above 250 means airborne.
        assertTrue("in the air", hero.boundingBox.y > 250);
        phone.up(1);
        // Releasing the up finger must not stop the run held on finger 0.
        assertTrue(Player.until(phone, 0.3f, () -> hero.boundingBox.x > x + 30));
        assertTrue(Player.until(phone, 1, () -> hero.boundingBox.y == 210));
        float landed = hero.boundingBox.x;
        phone.run(0.3f);
        assertTrue("walks on on finger 0", hero.boundingBox.x > landed + 30);
        phone.up(0);

        place(17, 300); // the ladder: up button, then a second finger on right
        phone.down(0, 742, 60);
        assertTrue(Player.until(phone, 3, () -> hero.boundingBox.y >= 630));
        phone.down(1, 174, 60);
        assertTrue(Player.until(phone, 2, () -> hero.boundingBox.x > 150));
        phone.up(0);
        phone.up(1);
        assertTrue(Player.until(phone, 1, () -> hero.boundingBox.y == 630));
    }

    @Test
    public void swimmingOxygenDrowningAndLethalWater() {
        start();
        TiledMapTileLayer back = game.waterBackLayer; // the pool's dive-zone tiles moved to the generated layers
        // The dive-zone tiles are gone from waterLayer and now live in waterBackLayer.
        assertNull(game.waterLayer.getCell(8, 8).getTile());
        assertTrue(back.getCell(8, 8).getTile().getProperties().containsKey("surface"));
        assertTrue(back.getCell(8, 7).getTile().getProperties().containsKey("dive_zone"));
        assertFalse(back.getCell(8, 7).getTile().getProperties().containsKey("surface"));

        place(500, 640); // last safe ground: the upper floor left of the pool
        phone.run(0.3f);
        place(600, 500); // pool cols 8-9, dive zone row 7
        phone.run(1);
        assertTrue(hero.inWater());
        assertTrue("no gravity in water", hero.boundingBox.y > 495);
        float oxy = hero.getOxy();
        // After about 1 s under water, oxygen has dropped but not run out.
        assertTrue(oxy < 0.97f && oxy > 0.7f);
        phone.keyDown("W");
        phone.run(0.2f);
        phone.keyUp("W");
        assertTrue(hero.boundingBox.y > 510);
        phone.keyDown("S");
        phone.run(0.5f);
        phone.keyUp("S");
        // Row 7's bottom is 7 × 70 = 490.
        assertEquals(490, hero.boundingBox.y, 0); // pool bottom
        phone.keyDown("A");
        phone.run(0.6f);
        phone.keyUp("A");
        // Wall col 7 ends at 8 × 70 = 560.
        assertEquals(560, hero.boundingBox.x, 0); // pool wall col 7
        // y 575 lies in surface row 8 (560 to 630).
        place(600, 575); // surface row 8 refills the oxygen
        phone.frame();
        assertTrue(hero.getOxy() > oxy);

        place(600, 500);
        ReflectionHelpers.setField(hero, "oxyT", 0.2f); // out of breath: drowns
        assertTrue(Player.until(phone, 1, () -> hero.lives == 2));
        assertTrue(Player.until(phone, 3, () -> !hero.inWater()));
        // Col 7's centre is 7 × 70 + 35 = 525. Less the hero's half width of 17.5, that gives
        // 507.5.
        assertEquals(7 * 70 + 35 - 17.5f, hero.boundingBox.x, 5); // back on the last safe ground, col 7
        assertTrue(hero.alive);

        place(720, 640); // upper floor left of the lethal pit col 11
        phone.run(0.3f);
        phone.keyDown("D");
        assertTrue(Player.until(phone, 2, () -> hero.lives == 1));
        phone.keyUp("D");
        assertTrue(game.redOverlayT > 0);
        // Col 10 gives 10 × 70 + 35 - 17.5 = 717.5.
        assertTrue(Player.until(phone, 3, () -> Math.abs(hero.boundingBox.x - (10 * 70 + 35 - 17.5f)) < 5)); // col 10 (a lift passes above)
        assertTrue(Player.until(phone, 1, () -> hero.boundingBox.y == 630));
        assertTrue(hero.alive);
        assertEquals(1, hero.lives);
    }

    @Test
    public void gateNeedsItsKeySpringBouncesWeakBlockBreaks() {
        start();
        place(355, 640); // between the blue key and the blue gate (6,9)
        phone.keyDown("D");
        phone.run(0.5f);
        phone.keyUp("D");
        // Gate col 6 starts at 420, less the hero's width of 35, which gives 385.
        assertEquals(420 - 35, hero.boundingBox.x, 0);
        assertNotNull(game.worldLayer.getCell(6, 9).getTile());
        place(150, 640);
        phone.keyDown("D");
        assertTrue(Player.until(phone, 2, () -> hero.keyObtained[0] == 1)); // blue key (4,9)
        assertTrue(Player.until(phone, 2, () -> hero.boundingBox.x > 500));
        phone.keyUp("D");
        assertNull(game.worldLayer.getCell(6, 9).getTile());
        // Opening the gate uses up the key.
        assertEquals(0, hero.keyObtained[0]);

        place(927, 720); // falls onto the spring (910,630)
        float top = 0;
        for (int i = 0; i < 30; i++) {
            phone.frame();
            top = Math.max(top, hero.boundingBox.y);
        }
        assertTrue("bounced to " + top, top > 780);

        place(1068, 640); // weak block (15,8)
        assertTrue(Player.until(phone, 1.5f, () -> game.worldLayer.getCell(15, 8).getTile() == null));
        // With block (15,8) gone, the hero falls to row 7's top at 560.
        assertTrue(Player.until(phone, 1, () -> hero.boundingBox.y == 560));
        assertTrue(Player.has(phone, TileScatter.class));
    }

    @Test
    public void destructibleBlocksBreakByAxeAndByHeadBump() {
        start();
        hero.addPowerUp(1, false); // one axe
        place(350, 210);
        phone.run(0.7f); // the throw button fades in
        phone.key("SPACE"); // in the air the axe flies at row 4
        phone.key("F");
        // Block (7,4) spans x 490 to 560 and y 280 to 350. It is reached only from the jump.
        assertTrue(Player.until(phone, 1, () -> game.worldLayer.getCell(7, 4).getTile() == null));
        assertEquals(0, hero.bullets);
        // A broken block scores 50.
        assertEquals("50", game.currentScoreStr);

        // x 647 puts the hero's centre, about 664, under col 9 (630 to 700).
        place(647, 210); // under the item block (9,4)
        phone.run(0.2f);
        phone.key("SPACE");
        assertTrue(Player.until(phone, 1, () -> game.worldLayer.getCell(9, 4).getTile() == null));
        assertEquals("100", game.currentScoreStr);
        assertTrue(Player.has(phone, Collectible.class));
        assertTrue(Player.until(phone, 1, () -> hero.boundingBox.y == 210));
        phone.key("SPACE"); // the life it gave
        assertTrue(Player.until(phone, 1, () -> hero.lives == 4));
    }

    @Test
    public void pipesAndPortalCarryTheHero() {
        start();
        place(1440, 640); // on pipe A (id 8) -> pipe B (1680,490)
        phone.run(0.3f);
        assertEquals(630, hero.boundingBox.y, 0);
        phone.keyDown("S");
        assertTrue(Player.until(phone, 1, () -> hero.enterPipe));
        phone.keyUp("S");
        assertTrue(Player.until(phone, 6, () -> !hero.enterPipe));
        // Pipe B is two tiles wide: 1680 + 70 - 17.5 = 1732.5 centres the hero.
        assertEquals(1680 + 70 - 17.5f, hero.boundingBox.x, 1);
        assertTrue(hero.boundingBox.y >= 630);

        place(1940, 720); // into the portal (1890,700) -> point (385,245)
        assertTrue(Player.until(phone, 1, () -> hero.enterPortal));
        // 385 - 17.5 = 367.5 centres the hero on the portal's point.
        assertTrue(Player.until(phone, 4, () -> hero.boundingBox.x == 385 - 17.5f));
        assertTrue(Player.until(phone, 3, () -> !hero.enterPortal && hero.boundingBox.y == 210));
        // The portal is removed once used.
        assertFalse(Player.has(phone, Portal.class));
    }

    private void start() {
        phone = Player.inLevel(0);
        game = phone.main().game;
        hero = game.player;
    }

    /** Puts the hero at x,y and runs a frame. */
    private void place(float x, float y) {
        Player.place(phone, x, y);
        phone.frame();
    }
}
