/*
 * A coin box fixed on a map cell that holds two to four random items. Each hit pops the next item
 * out as a BoxCoin, gives score and makes the box bounce. While the player has the magnet power,
 * the box releases items by itself every 0.4 s as long as it is on screen. Once empty it draws
 * with the depleted texture.
 */
package com.galtarix.adventurerlumberjack.entities;

import com.badlogic.gdx.math.Rectangle;
import com.galtarix.adventurerlumberjack.blueprints.DynamicObject;
import com.galtarix.adventurerlumberjack.screens.Game;

public class CoinBox extends DynamicObject {

    public Rectangle boundingBox = new Rectangle();

    private int value;
    private boolean depleted;

    private int frame = 5;
    private float frameCD, frameT;

    private float offsetY;
    private float velocity;

    private float magnetD;

    /**
     * Parallel tables: one index picks both the item value and the matching tile id given to
     * BoxCoin.
     */
    int[] random = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 17};
    int[] tile = new int[]{0, 0, 189, 190, 191, 0, 0, 0, 193, 194, 195, 196, 0};

    private int[] item;
    private int[] id;

    float delta;

    public CoinBox(Game game, float cellX, float cellY) {
        super(game);

        float x = cellX * game.worldLayer.getTileWidth();
        float y = cellY * game.worldLayer.getTileHeight();

        boundingBox.set(x, y, 70, 70);
        depleted = false;

        // The box holds 2, 3 or 4 items.
        value = game.main.gen.nextInt(3) + 2;

        item = new int[value];
        id = new int[value];

        for (int i = 0; i < item.length; i++) {
            // r falls in 1..12, so entry 0 of each table is never chosen.
            int r = game.main.gen.nextInt(12) + 1;
            item[i] = random[r];
            id[i] = tile[r];
        }
    }

    @Override
    public void update(float delta) {
        this.delta = delta;

        animate();
        updateFrame();

        if (game.player.powerMagnet()) {
            magneted();
        }
    }

    private void updateFrame() {
        // frameCD is a pause between cycles. Once it runs out, the frame advances every 0.08 s and
        // wraps from 5 to 0. Reaching 5 starts a new 2 s pause.
        frameCD -= delta;
        if (frameCD < 0) {
            frameT -= delta;
            if (frameT < 0) {
                frame++;
                frameT = 0.08f;

                if (frame == 5) {
                    frameCD = 2f;
                }

                if (frame > 5) {
                    frame = 0;
                }
            }
        }
    }

    private void animate() {
        offsetY += velocity * delta;
        // The bounce uses gravity of 1500 units/s² (60·25). It starts from a velocity of 200 and
        // lands when offsetY is clamped back to 0.
        velocity -= delta * 60 * 25;

        if (offsetY < 0) offsetY = 0;
    }

    public void hit() {
        if (value <= 0) return;
        // A hit is ignored while the box is still in the air, so fast repeated hits cannot empty
        // it within one bounce.
        if (offsetY > 0) return;

        // The decremented count doubles as the array index, so items come out from the last slot
        // down; with 3 items the indices are 2, 1, 0.
        value--;

        if (value <= 0) {
            depleted = true;
        }

        float x = boundingBox.x + boundingBox.width / 2;
        game.objects.add(new BoxCoin(game, x, boundingBox.y + boundingBox.height / 2, item[value], id[value], false));

        game.addScore(x, boundingBox.y + boundingBox.height + 40, 100);
        game.playSound(assets.coinBoxS, 1);

        velocity = 200;
    }

    private void magneted() {
        // Waits 0.4 s between magnet releases; once depleted the wait is skipped, but the empty
        // check below returns anyway.
        if (magnetD < 0.4f && !depleted) {
            magnetD += delta;
            return;
        }

        if (value <= 0) return;
        // Boxes outside the camera view hold their items, and magnetD keeps its value so the next
        // on-screen frame releases at once.
        if (outCam()) return;

        value--;

        if (value <= 0) {
            depleted = true;
        }

        float x = boundingBox.x + boundingBox.width / 2;

        // Magnet releases pass true as the last argument where hit passes false, and they give no
        // score.
        game.objects.add(new BoxCoin(game, x, boundingBox.y + boundingBox.height / 2, item[value], id[value], true));

        magnetD = 0;
    }

    /**
     * True when the box is outside the camera view. The top and bottom edges are pulled 20 units
     * inward, so a box just inside those edges still counts as outside.
     */
    private boolean outCam() {
        if (boundingBox.x + boundingBox.width < game.camHandler.getCam().position.x - game.camHandler.getCam().viewportWidth / 2.0f) {
            return true;
        }
        if (boundingBox.x > game.camHandler.getCam().position.x + game.camHandler.getCam().viewportWidth / 2.0f) {
            return true;
        }
        if (boundingBox.y > game.camHandler.getCam().position.y + game.camHandler.getCam().viewportHeight / 2.0f - 20) {
            return true;
        }
        if (boundingBox.y + boundingBox.height < game.camHandler.getCam().position.y - game.camHandler.getCam().viewportHeight / 2.0f + 20) {
            return true;
        }

        return false;
    }

    @Override
    public void draw() {
        if (skipDraw(boundingBox)) return;

        batch.setColor(1, 1, 1, 1);
        if (depleted) {
            // offsetY lifts the sprite for the bounce without moving the collision box.
            batch.draw(game.coinBoxDepletedR, boundingBox.x, boundingBox.y + offsetY);
        } else {
            batch.draw(game.coinBoxR, boundingBox.x, boundingBox.y + offsetY);

        }
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }

}
