/*
 * Box-shaped enemy that patrols along x between startPoint and endPoint. On each grounded frame,
 * update sets actualSpeed at full speed; updateVelocity can replace it with an eased value, and
 * moveHorizontal applies it, reversing at either end. Grounded frames also test contact with the
 * player. destroyed switches to a gravity arc that ends when the box leaves the camera's padded
 * view, and updateDeathAnimation offers a separate fall that ends below y −200.
 */
package com.galtarix.adventurerlumberjack.blueprints;

import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.Skeleton;
import com.galtarix.adventurerlumberjack.screens.Game;

public class HorizontalEnemy extends DynamicObject {

    public boolean flying, shell, solid, slide;
    public float scale, frameT, rotation, rotationSpd, velocityY, flightVelX, flightVelY;
    public float speed, actualSpeed, startPoint, endPoint, delta;
    public Skeleton skel;
    public Rectangle boundingBox = new Rectangle();
    public int frame;
    String type;
    public boolean moveUp, moveRight;

    public HorizontalEnemy(Game game) {
        super(game);
    }

    public void setSkel(Skeleton skel) {
        this.skel = skel;
        scale = skel.getRootBone().getScaleX();
    }

    @Override
    public void update(float delta) {
        this.delta = delta;

        if (flying) {
            updateFlight();
            checkOutOfBounds();
        } else {
            // Signed per-frame step: speed 120 at delta 0.02 gives −2.4 when moving left.
            actualSpeed = ((moveRight) ? 1 : -1) * (speed * delta);
            checkPlayerHorizontalCollision();
            if (skel != null) skel.getRootBone().setScale(scale * game.freezeS);
        }
    }


    public void updateDeathAnimation(){
        // Same 900 units per second squared gravity as the flight arc, applied to velocityY rather
        // than flightVelY.
        velocityY -= delta * 60 * 15;
        boundingBox.y += velocityY * delta;

        if (boundingBox.y < -200) {
            active = false;
        }
    }

    public void updateVelocity() {
        //Update speed based on distance to endpoint or startpoint
        float MAX_PROXIMITY = 35;
        float dstFromEnd = dst(endPoint);
        float dstFromStart = dst(startPoint);
        float speedMultiplier;

        if (dstFromEnd < MAX_PROXIMITY) {
            speedMultiplier = Math.max(0.4f, dstFromEnd / MAX_PROXIMITY);
        } else if (dstFromStart < MAX_PROXIMITY) {
            speedMultiplier = Math.max(0.4f, dstFromStart / MAX_PROXIMITY);
        } else {
            speedMultiplier = 1;
        }

        actualSpeed = ((moveRight) ? 1 : -1) * (delta * speed) * speedMultiplier;
    }

    private void updateFlight() {
        flightVelY -= delta * 60 * 15;
        boundingBox.x += delta * flightVelX;
        boundingBox.y += delta * flightVelY;
        drawOrder = 0;
        rotation += delta * rotationSpd;
    }

    private float dst(float point) {
        // Measures from the box's left edge, the same x that moveHorizontal clamps to the end
        // points.
        return Math.abs(boundingBox.x - point);
    }

    public void moveHorizontal() {
        if (!flying) {
            // Overshooting an end point snaps x back onto it and flips moveRight, but actualSpeed
            // keeps its old sign until it is recomputed before the next move.
            if (moveRight) {
                boundingBox.x += (actualSpeed);
                if (boundingBox.x >= endPoint) {
                    boundingBox.x = endPoint;
                    moveRight = false;
                }
            } else {
                boundingBox.x += (actualSpeed);
                if (boundingBox.x <= startPoint) {
                    boundingBox.x = startPoint;
                    moveRight = true;
                }
            }
        }
    }

    public void destroyed(float mp, float playerX) {
        flightVelY = (600 + MathUtils.random(200)) * mp;
        flightVelX = ((boundingBox.x + boundingBox.width / 2 > playerX) ? 1 : -1) * (800 + MathUtils.random(200)) * mp;
        rotationSpd = (600 + MathUtils.random(-100, 100)) * mp;
        solid = false;
        flying = true;
        drawOrder = 0;
    }

    private void checkOutOfBounds() {
        if (boundingBox.x < game.camHandler.getCam().position.x - game.camHandler.getCam().viewportWidth / 2 - 200 ||
                boundingBox.x > game.camHandler.getCam().position.x + game.camHandler.getCam().viewportWidth / 2 + 200 ||
                boundingBox.y > game.camHandler.getCam().position.y + game.camHandler.getCam().viewportHeight / 2 + 200 ||
                boundingBox.y < game.camHandler.getCam().position.y - game.camHandler.getCam().viewportHeight / 2 - 200) {
            active = false;
        }
    }

    private void checkPlayerHorizontalCollision() {
        if (skipDraw()) return;

        // A shell enemy harms or is harmed only while slide is set; a non-shell one does so
        // whenever solid.
        if (Intersector.overlaps(boundingBox, game.player.boundingBox) && solid && (slide || !shell)) {

            if (game.pwrUpT[1] > 0 || game.player.isReincarnate() ) {
                destroyed(1, game.player.skel.getX());
            } else {
                game.player.died(false, getForce(boundingBox.x + boundingBox.width / 2));
            }
        }
    }

    public void hit() {
        //Override in Child
    }

    protected boolean skipDraw() {
        return skipDraw(boundingBox);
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
