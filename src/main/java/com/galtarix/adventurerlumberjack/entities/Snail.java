/*
 * A snail enemy that patrols a map rectangle, hides in its shell when stomped, and can then be
 * kicked into a sliding shell that knocks over other enemies. hit() moves it through walking,
 * still shell and sliding shell. update() picks patrol movement or slide physics from the shell
 * flag, and drives the Spine animation from the current speed. Once it has been hit, it
 * deactivates as soon as it leaves the screen. While it is neither solid nor flying, it falls
 * through updateDeathAnimation.
 */
package com.galtarix.adventurerlumberjack.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.galtarix.adventurerlumberjack.blueprints.DynamicObject;
import com.galtarix.adventurerlumberjack.blueprints.HorizontalEnemy;
import com.galtarix.adventurerlumberjack.screens.Game;
import com.galtarix.adventurerlumberjack.utils.TiledHelper;

public class Snail extends HorizontalEnemy {

    AnimationState state;
    private TiledHelper tiledHelper;

    private boolean stomp; //Set once hit; the snail is then removed when off screen

    float WIDTH, HEIGHT;

    public Snail(Game game, MapObject obj){
        super(game);
        tiledHelper = game.tiledHelper;

        WIDTH = 50;
        HEIGHT = 45;

        //Coords
        Rectangle rect = ((RectangleMapObject) obj).getRectangle();

        setSkel(new Skeleton(assets.snailData));
        skel.setSlotsToSetupPose();
        // The skin name is the level type as a string, so the snail skeleton data must contain a
        // skin for each level type.
        skel.setSkin(String.valueOf(game.levelType));

        AnimationStateData stateData = new AnimationStateData(assets.snailData);
        state = new AnimationState(stateData);
        state.setAnimation(0, "walk", true);

        startPoint = rect.x;
        // endPoint is the last x at which the 50-wide box still fits in the rectangle, e.g. rect.x
        // 700 with width 280 gives 930.
        endPoint = rect.x + rect.width - WIDTH;

        boundingBox.set(rect.x, rect.y, WIDTH, HEIGHT);

        // Speed grows by 2 per level with no cap, e.g. level 10 gives 120.
        speed = 100 + game.level*2;

        skel.setX(boundingBox.x +boundingBox.width/2);
        skel.setY(boundingBox.y);

        solid = true;

        slide = false;
    }

    /**
     * Each call advances one state. Walking becomes a still shell worth 50 points. A still shell
     * slides at speed 200 away from the side the player is on. A sliding shell stops.
     */
    public void hit() {
        stomp = true;

        Rectangle player = game.player.boundingBox;
        game.playSound(assets.enemy_hitS, 1);

        //Slide
        if (slide) {
            slide = false;
            speed = 0;
        }

        else

        if (shell) {
            slide = true;
            moveRight = !(player.x + player.width/2 > boundingBox.x + boundingBox.width/2);
            speed = 200;
        } else {
            speed = 0;

            state.setAnimation(0, "hide", false);

            shell = true;

            game.addScore(boundingBox.x +boundingBox.width/2, boundingBox.y + boundingBox.height, 50);
        }
    }

    @Override
    public void update(float delta) {
        super.update(delta);

        if (stomp)
            if (skipDraw())
                active = false;

        if (freeze()) return;

        if (!shell)
            moveHorizontal();
        else
            updateSlide();

        // The animation advances by |actualSpeed|*delta, so it plays faster at higher speed. At
        // zero speed it runs at the normal rate, so the hide animation still plays through.
        if (Math.abs(actualSpeed) > 0)
            state.update(Math.abs(actualSpeed) * delta);
        else
            state.update(delta);


        if (!solid && !flying)
            updateDeathAnimation();
    }

    private void updateSlide(){
        if (!flying) {
            // The slide adds 1.7 times actualSpeed each frame. The wall check for the current
            // direction then pushes the box back and reverses it.
            boundingBox.x += actualSpeed*1.7f;
            if (moveRight)
                checkRightCollision();
            else
                checkLeftCollision();

            // Gravity adds -900 units per second each second (delta*60*15), and stops adding once
            // velocity reaches -500.
            if (velocityY > -500)
                velocityY -= delta*60*15;
            boundingBox.y += delta*velocityY;
            verticalCollision();

            checkEnemyCollision();
        }
    }

    private void checkRightCollision(){
        float x = boundingBox.x + (boundingBox.width);
        if (tiledHelper.tileContainsProperty(x,boundingBox.y, "blocked") || tiledHelper.tileContainsProperty(x, boundingBox.y + boundingBox.height, "blocked")) {
            int tile = tiledHelper.getTileX(x);
            // This puts the right edge flush with the blocked tile's left side, e.g. tile 5 with
            // 70-wide tiles puts x at 350-50=300.
            boundingBox.x = tile * game.worldLayer.getTileWidth() - (boundingBox.width);
            moveRight = false;
        }
    }

    private void checkLeftCollision(){
        float x = boundingBox.x;
        if (tiledHelper.tileContainsProperty(x,boundingBox.y, "blocked") || tiledHelper.tileContainsProperty(x, boundingBox.y + boundingBox.height, "blocked")) {
            int tile = tiledHelper.getTileX(x);
            // This puts the left edge on the blocked tile's right side, e.g. tile 5 gives x=420.
            boundingBox.x = (tile + 1) * game.worldLayer.getTileWidth();
            moveRight = true;
        }
    }

    //Grounded validation
    private void verticalCollision(){
        float y = boundingBox.y; // Feet position for collision
        int tile = tiledHelper.getTileY(y);
        // The feet are sampled at the centre and 1 unit in from each side. Any blocked sample
        // lifts the box to the top of that tile row and stops the fall.
        if (tiledHelper.tileContainsProperty(boundingBox.x + boundingBox.width/2,y, "blocked") || tiledHelper.tileContainsProperty(boundingBox.x + 1, y, "blocked") || tiledHelper.tileContainsProperty(boundingBox.x + boundingBox.width - 1, y, "blocked")) {
            boundingBox.y = tile * game.worldLayer.getTileHeight() + game.worldLayer.getTileHeight();
            velocityY = 0;
        }

    }

    private void checkEnemyCollision(){
        if (!slide)
            return;

        // Only the first overlapping solid enemy counts, and another snail must be a different
        // instance. Two snails knock each other away, each passed the other's x.
        Snail otherSnail = null;
        HorizontalEnemy otherEnemy = null;
        //Enemies
        for (DynamicObject entity : (Array<DynamicObject>) (Array) game.objects) {
            if (entity instanceof HorizontalEnemy) {

                if (entity instanceof com.galtarix.adventurerlumberjack.entities.Snail) {
                    HorizontalEnemy enemy = (com.galtarix.adventurerlumberjack.entities.Snail) entity;

                    if (Intersector.overlaps(enemy.boundingBox, boundingBox) && enemy.solid && !entity.equals(this)){
                        otherSnail = (Snail) entity;
                        break;
                    }
                } else {
                    HorizontalEnemy enemy = (HorizontalEnemy) entity;
                    if (Intersector.overlaps(boundingBox, enemy.boundingBox) && enemy.solid){
                        otherEnemy = enemy;
                        break;
                    }
                }
            }
        }

        if (otherEnemy != null)
            otherEnemy.destroyed(0.3f, boundingBox.x + boundingBox.width/2);

        if (otherSnail != null) {
            destroyed(0.5f, otherSnail.boundingBox.x);
            otherSnail.destroyed(0.5f, boundingBox.x);
        }
    }

    public void updateDeathAnimation(){
        velocityY -= delta*60*15;
        boundingBox.y += velocityY*delta;

        if (boundingBox.y < -200)
            active = false;
    }

    public void destroyed(float mp, float playerX){
        super.destroyed(mp, playerX);

        // These 100 points come on top of the 50 given when the snail first hid.
        game.addScore(boundingBox.x + boundingBox.width/2, boundingBox.y + boundingBox.height/2, 100);

        game.playSound(assets.enemy_throwS, 1);
    }

    public void draw(){
        if (skipDraw())
            return;

        skel.setX(boundingBox.x + boundingBox.width/2);
        skel.setY(boundingBox.y);
        skel.setFlipX(moveRight);
        if (rotation > 0)
            skel.findBone("root").setRotation(rotation);

        state.apply(skel);
        skel.updateWorldTransform();
        game.main.renderer.draw(batch, skel);
    }

    public void drawDebug(){
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }

}
