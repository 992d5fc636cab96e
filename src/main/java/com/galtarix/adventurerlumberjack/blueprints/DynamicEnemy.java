/*
 * Base for enemies whose hit shape is either a Rectangle or a Circle, chosen once by the box flag,
 * so every geometric step branches on box and touches only the shape that was created. Each update
 * runs one of two paths. While grounded it tests overlap with the player and rescales the
 * skeleton. Once destroyed has set flying, it arcs the shape under gravity until it leaves the
 * camera's padded view and clears active. Drawing is left to subclasses.
 */
package com.galtarix.adventurerlumberjack.blueprints;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.Skeleton;
import com.galtarix.adventurerlumberjack.screens.Game;

public class DynamicEnemy extends DynamicObject {

    /**
     * scale is the root bone's X scale captured in setSkel; update multiplies this base by
     * game.freezeS each frame, so the factor never compounds.
     */
    public float scale, frameT;
    public float rotation;
    public boolean flying;
    public float
            speed,
            actualSpeed,
            startPoint,
            endPoint,
            velocityX,
            velocityY,
            delta;
    public Skeleton skel;
    public Rectangle boundingBox;
    public Circle boundingCircle;
    public int frame;
    String type;
    public boolean solid;
    public boolean moveUp;
    public boolean moveRight;
    private float flightVelX, flightVelY, rotationSpd;
    public boolean box;

    /**
     * Only the shape matching box is allocated; the other field stays null for the object's
     * lifetime.
     */
    public DynamicEnemy(Game game, boolean box) {
        super(game);

        this.box = box;
        if (box) {
            boundingBox = new Rectangle();
        } else {
            boundingCircle = new Circle();
        }
    }

    public void setSkel(Skeleton skel) {
        this.skel = skel;
        scale = skel.getRootBone().getScaleX();
    }

    private void checkPlayerCollision() {
        // Enemies more than 70 units outside the camera view neither kill the player nor get
        // destroyed.
        if (skipDraw()) return;

        if (box) {
            if (Intersector.overlaps(boundingBox, game.player.boundingBox) && solid) { //Check collision against player
                // While game.pwrUpT[1] is above zero or player.isReincarnate() holds, contact
                // launches this enemy away from the player's skeleton X instead of killing the
                // player.
                if (game.pwrUpT[1] > 0 || game.player.isReincarnate()) { //Get destroyed
                    destroyed(1, game.player.skel.getX());
                } else if (solid) { //Kill player
                    game.player.died(false, getForce(boundingBox.x + boundingBox.width / 2));
                }
            }
        } else {
            if (Intersector.overlaps(boundingCircle, game.player.boundingBox) && solid) { //Check collision against player
                if (game.pwrUpT[1] > 0 || game.player.isReincarnate()) { //Get destroyed
                    destroyed(1, game.player.skel.getX());
                } else if (solid) { //Kill player
                    game.player.died(false, getForce(boundingCircle.x));
                }
            }
        }
    }

    /**
     * mp scales all three launch values. With mp 1, random(200) gives an integer from 0 to 200, so
     * vertical speed is 600–800 and horizontal 800–1000. A box centred at 300 with playerX 250
     * takes the +1 sign and flies right.
     */
    public void destroyed(float mp, float playerX) {

        if (box) {
            flightVelY = (600 + MathUtils.random(200)) * mp;
            flightVelX = ((boundingBox.x + boundingBox.width / 2 > playerX) ? 1 : -1) * (800 + MathUtils.random(200)) * mp;
        } else {
            flightVelY = (600 + MathUtils.random(200)) * mp;
            flightVelX = ((boundingCircle.x + boundingCircle.radius / 2 > playerX) ? 1 : -1) * (800 + MathUtils.random(200)) * mp;
        }
        rotationSpd = (600 + MathUtils.random(-100, 100)) * mp;

        solid = false;
        flying = true;
        drawOrder = 0;
    }

    @Override
    public void update(float delta) {
        this.delta = delta;

        if (flying) {
            updateFlight();
            checkOutOfBounds();
        } else {
            checkPlayerCollision();
            if (skel != null) skel.getRootBone().setScale(scale * game.freezeS);
        }
    }


    private void checkOutOfBounds() {
        if (box) {
            // Margin is 200 units, wider than skipDraw's 70, and only the shape's x and y are
            // compared, so a launched enemy keeps moving for a while out of view before active
            // turns false.
            if (boundingBox.x < game.camHandler.getCam().position.x - game.camHandler.getCam().viewportWidth / 2 - 200 ||
                    boundingBox.x > game.camHandler.getCam().position.x + game.camHandler.getCam().viewportWidth / 2 + 200 ||
                    boundingBox.y > game.camHandler.getCam().position.y + game.camHandler.getCam().viewportHeight / 2 + 200 ||
                    boundingBox.y < game.camHandler.getCam().position.y - game.camHandler.getCam().viewportHeight / 2 - 200) {
                this.active = false;
            }
        } else {
            if (boundingCircle.x < game.camHandler.getCam().position.x - game.camHandler.getCam().viewportWidth / 2 - 200 ||
                    boundingCircle.x > game.camHandler.getCam().position.x + game.camHandler.getCam().viewportWidth / 2 + 200 ||
                    boundingCircle.y > game.camHandler.getCam().position.y + game.camHandler.getCam().viewportHeight / 2 + 200 ||
                    boundingCircle.y < game.camHandler.getCam().position.y - game.camHandler.getCam().viewportHeight / 2 - 200) {
                this.active = false;
            }
        }
    }

    private void updateFlight() {
        // Gravity is 60*15 = 900 units per second squared; at delta 1/60 that removes 15 from
        // flightVelY per frame, so an 800 launch peaks after about 53 frames.
        flightVelY -= delta * 60 * 15;

        if (box) {
            boundingBox.x += delta * flightVelX;
            boundingBox.y += delta * flightVelY;
        } else {
            boundingCircle.x += delta * flightVelX;
            boundingCircle.y += delta * flightVelY;
        }

        drawOrder = 0;
        rotation += delta * rotationSpd;
    }


    protected boolean skipDraw() {
        if (box) {
            return skipDraw(boundingBox);
        } else {
            return skipDraw(boundingCircle);
        }
    }

    @Override
    public void draw() {
        //Override in Child
    }

    @Override
    public void drawDebug() {
        //Override in Child
    }

}
