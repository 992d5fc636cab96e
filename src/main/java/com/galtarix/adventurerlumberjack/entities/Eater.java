/*
 * A plant enemy that rises from its tile and sinks back on a timer. Its skin depends on levelType.
 * The cycle is: wait for cooldown, rise 50 to 79 pixels at about 50 px/s, pause 3 s at the top,
 * descend, then wait for cooldown again. Destroying it awards 50 points and plays a sound.
 */
package com.galtarix.adventurerlumberjack.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.galtarix.adventurerlumberjack.blueprints.VerticalEnemy;
import com.galtarix.adventurerlumberjack.screens.Game;

public class Eater extends VerticalEnemy {

    float flipT, WIDTH = 40, HEIGHT = 100, cooldown, timeUp, cooldownT;
    boolean moving;
    AnimationState state;

    public Eater(Game game, MapObject prop) {

        super(game);

        RectangleMapObject obj = (RectangleMapObject) prop;
        Rectangle rect = obj.getRectangle();

        setSkel(new Skeleton(assets.venusData));

        if(game.levelType < 2)
            skel.setSkin("0");
        else
            skel.setSkin("1");

        skel.setSlotsToSetupPose();

        AnimationStateData stateData = new AnimationStateData(assets.venusData);
        stateData.setDefaultMix(0.5f);
        state = new AnimationState(stateData);
        state.setAnimation(0, "idle", true);

        skel.setX(rect.getX() + game.worldLayer.getTileWidth()/2f);
        skel.setY(rect.getY());

        // The 40x100 box is centred on the tile horizontally. It starts 5 pixels plus the amount
        // by which 100 exceeds the tile height below the tile, so it begins hidden beneath it.
        boundingBox.set(rect.getX() + game.worldLayer.getTileWidth()/2f - WIDTH/2,
                rect.getY() - (HEIGHT - game.worldLayer.getTileHeight()) - 5, WIDTH, HEIGHT);

        speed = 50 + (game.level*2);

        // The map cooldown is jittered by up to 3 seconds, then clamped to 3 to 15. For example,
        // "10" yields 7 to 13.
        cooldown = Float.parseFloat(prop.getProperties().get("cooldown", String.class)) + (MathUtils.random(-3f, 3f));

        if(cooldown <= 3 ) cooldown = 3;
        else if(cooldown > 15 ) cooldown = 15;

        timeUp = 2f;
        startPoint = boundingBox.y;
        // nextInt(30) gives 0 to 29, so the top is 50 to 79 pixels above the start.
        endPoint = (game.main.gen.nextInt(30) + 50) + boundingBox.y;

        moveUp = true;
        // The plant starts with a full wait before its first rise.
        cooldownT = cooldown;

        drawOrder = -1;
    }

    public void update(float delta) {

        super.update(delta);

        if(freeze()) return;

        if(!flying) {
            // The per-frame step is rounded up to whole pixels, so it is never 0. For example,
            // speed 52 with delta 0.016 gives 0.832, which becomes 1. The sign follows moveUp.
            actualSpeed = (moveUp ? 1 : -1) * MathUtils.ceil(speed * delta);
            state.update(delta);
            move();
        }
    }

    @Override
    public void destroyed(float mp, float playerX) {
        super.destroyed(mp, playerX);
        game.addScore(boundingBox.x + boundingBox.width/2, boundingBox.y + boundingBox.height/2, 50);
        game.playSound(assets.enemy_throwS, 1);
    }

    void move() {

        // While cooldownT is non-negative the plant holds still and counts down. Movement starts
        // once it goes below zero.
        if (cooldownT >= 0) {
            cooldownT -= delta;
            moving = false;
        }
        else {

            if(moveUp) {
                boundingBox.y += actualSpeed;
                if(!moving) moving = true;
                if(boundingBox.y >= endPoint) {
                    // Snapping to the endpoint removes overshoot from the rounded step.
                    boundingBox.y = endPoint;
                    // The top pause is timeUp + 1, which is 3 seconds.
                    cooldownT = timeUp + 1;
                    moveUp = false;
                }
            }
            else {
                boundingBox.y += actualSpeed;
                if(!moving) moving = true;
                if(boundingBox.y <= startPoint) {
                    boundingBox.y = startPoint;
                    // Back at the bottom, the full cooldown restarts.
                    cooldownT = cooldown;
                    moveUp = true;
                }
            }
        }
    }

    @Override
    public void draw() {

        if (skipDraw()) return;

        if(rotation > 0) skel.findBone("root").setRotation(rotation);

        // The skeleton is placed at the box centre each draw.
        skel.setX(boundingBox.x + WIDTH/2);
        skel.setY(boundingBox.y + HEIGHT/2);
        state.apply(skel);
        skel.updateWorldTransform();

        game.main.renderer.draw(batch, skel);
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }
}
