/*
 * A jumping enemy that leaps from the bottom of its map rectangle under gravity. Its launch speed
 * is derived from the rectangle's height. Each frame it moves, checks for the player, and switches
 * between "up" and "down" Spine animations by the sign of its vertical velocity. Destroying it
 * awards 50 points and plays a sound.
 */
package com.galtarix.adventurerlumberjack.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.galtarix.adventurerlumberjack.blueprints.VerticalEnemy;
import com.galtarix.adventurerlumberjack.screens.Game;

public class Fish extends VerticalEnemy {

    float WIDTH = 35, HEIGHT = 65;
    AnimationState state;

    public Fish(Game game, MapObject prop) {

        super(game);

        RectangleMapObject obj = (RectangleMapObject) prop;
        Rectangle rect = obj.getRectangle();

        setSkel(new Skeleton(assets.sharkData));

        skel.setSlotsToSetupPose();

        AnimationStateData stateData = new AnimationStateData(assets.sharkData);
        state = new AnimationState(stateData);
        state.setAnimation(0, "up", true);

        skel.setX(rect.getX() + game.worldLayer.getTileWidth()/2f);
        skel.setY(rect.getY());

        startPoint = rect.getY();
        endPoint = rect.getY() + rect.getHeight();

        // The 35x65 box is centred on the tile horizontally and starts at the rectangle's bottom.
        boundingBox.set(rect.getX() + game.worldLayer.getTileWidth()/2f - WIDTH/2,
                rect.getY(), WIDTH, HEIGHT);

        final float GRAVITY = 60f;

        float distance = endPoint - startPoint;
        affectedByGravity = true;
        drawOrder = -1;

        // Launch speed is sqrt(60 * height). For example, a 240-pixel rectangle gives sqrt(14400)
        // = 120.
        jumpSpeed = (float) Math.sqrt(GRAVITY * distance);
    }

    @Override
    public void destroyed(float mp, float playerX) {
        super.destroyed(mp, playerX);
        game.addScore(boundingBox.x + boundingBox.width/2, boundingBox.y + boundingBox.height/2, 50);
        game.playSound(assets.enemy_throwS, 1);
    }

    public void update(float delta) {

        super.update(delta);

        if(freeze()) return;

        // While flying, movement, collision and animation all stop.
        if(!flying) {
            state.update(delta);
            moveGravity();
            checkPlayerCollision();
            updateFrame();
        }
    }

    private void updateFrame() {
        // A positive velocity means rising; zero or falling uses "down".
        if(velocityY > 0) {
            setAnimation("up");
        }
        else {
            setAnimation("down");
        }
    }

    private void setAnimation(String anim) {
        // Returns early when the animation is already playing, so it isn't restarted every frame.
        // Track 0 always holds an entry because the constructor sets one.
        if (state.getCurrent(0).getAnimation().getName().equals(anim)) return;
        state.setAnimation(0, anim, true);
    }

    @Override
    public void draw() {

        if (skipDraw()) return;

        if(rotation > 0) skel.findBone("root").setRotation(rotation);

        // The skeleton is anchored at the box centre, not at its bottom.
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
