/*
 * A walking enemy built from a rectangle map object. It patrols between the rectangle's left edge
 * and its right edge minus its own 60-pixel width. Its speed comes from the map, plus random
 * jitter and a level bonus. A Spine "walk" animation plays faster the faster it moves. Destroying
 * it awards 100 points and plays a sound.
 */
package com.galtarix.adventurerlumberjack.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.galtarix.adventurerlumberjack.blueprints.HorizontalEnemy;
import com.galtarix.adventurerlumberjack.screens.Game;

public class Crab extends HorizontalEnemy {

    AnimationState state;

    public Crab(Game game, MapObject prop) {

        super(game);

        RectangleMapObject obj = (RectangleMapObject) prop;
        Rectangle rect = obj.getRectangle();

        startPoint = rect.getX();
        // Subtracting the 60-pixel width keeps the whole box inside the rectangle at the right
        // end.
        endPoint = rect.getX() + rect.getWidth() - 60;

        boundingBox.set(rect.getX(), rect.getY(), 60, 30);

        // Map speed plus 0 to 5 random plus twice the level. For example, "80" at level 3 gives 86
        // to 91. Float.parseFloat throws if the "speed" property is missing.
        speed = (Float.parseFloat(prop.getProperties().get("speed", String.class)) +
                MathUtils.random(5f) + (game.level*2));

        // Caps speed so high levels can't exceed 200.
        if(speed > 200) speed = 200;

        setSkel(new Skeleton(assets.crabData));

        skel.setSlotsToSetupPose();

        skel.setX(boundingBox.x + boundingBox.width/2);
        skel.setY(boundingBox.y);

        AnimationStateData stateData = new AnimationStateData(assets.crabData);
        state = new AnimationState(stateData);
        state.setAnimation(0, "walk", true);

        solid = true;
        drawOrder = -1;
    }

    public void update(float delta) {

        super.update(delta);

        if(!freeze()) {
            // Animation time is scaled by speed, so at 100 px/s it plays at 1.5 times real time.
            // Math.abs keeps playback forward whatever the sign.
            state.update(Math.abs(speed) * delta * 0.015f);
            moveHorizontal();
        }
    }

    @Override
    public void destroyed(float mp, float playerX) {
        super.destroyed(mp, playerX);
        game.addScore(boundingBox.x + boundingBox.width/2, boundingBox.y + boundingBox.height/2, 100);
        game.playSound(assets.enemy_throwS, 1);
    }

    @Override
    public void draw() {

        if (skipDraw()) return;

        // Flips the skeleton to face the current direction. Position is re-synced from the box
        // each draw because movement changes only boundingBox.
        skel.setFlipX(!moveRight);
        skel.setY(boundingBox.y);
        skel.setX(boundingBox.x + boundingBox.width/2);

        // The root bone is rotated only when rotation is positive.
        if(rotation > 0) skel.findBone("root").setRotation(rotation);

        state.apply(skel);
        skel.updateWorldTransform();

        game.main.renderer.draw(batch, skel);
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }
}
