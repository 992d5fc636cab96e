/*
 * Box-shaped enemy that bounces vertically and, once destroyed, flies off in a gravity arc until
 * it leaves the camera's padded view. update runs either the grounded path, which checks player
 * contact and rescales the skeleton by game.freezeS, or the flight path. moveGravity is a separate
 * bounce step that treats startPoint as the floor.
 */
package com.galtarix.adventurerlumberjack.blueprints;

import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.Skeleton;
import com.galtarix.adventurerlumberjack.screens.Game;

public class VerticalEnemy extends DynamicObject {

    public float scale, frameT, rotation, rotationSpd, flightVelX, flightVelY;
    public boolean flying;
    public float
            speed,
            startPoint,
            endPoint,
            velocityY,
            jumpSpeed,
            delta;
    public Skeleton skel;
    public Rectangle boundingBox = new Rectangle();
    public int frame;
    String type;
    public boolean moveUp;
    public boolean shell;
    public boolean collidable = true;
    public boolean affectedByGravity;
    public int actualSpeed;

    public VerticalEnemy(Game game) {
        super(game);
    }

    public void setSkel(Skeleton skel) {
        this.skel = skel;
        scale = skel.getRootBone().getScaleX();
    }

    /**
     * Velocity falls by 120 per second, and position advances by velocity times 4*delta. On
     * reaching startPoint, y snaps there and velocityY resets to jumpSpeed, so a positive
     * jumpSpeed yields an endless bounce. At delta 0.02, one step subtracts 2.4 from velocityY.
     */
    protected void moveGravity() {
        velocityY -= delta * 4 * 30;

        boundingBox.y += (velocityY) * (delta * 4);
        if (boundingBox.y <= startPoint) {
            boundingBox.y = startPoint;
            velocityY = jumpSpeed;
        }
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

    void updateFlight() {
        flightVelY -= delta * 60 * 15;

        boundingBox.x += delta * flightVelX;
        boundingBox.y += delta * flightVelY;

        rotation += delta * rotationSpd;
    }

    /**
     * With mp 1 the launch is 600–800 up and 800–1000 sideways, directed away from playerX, with a
     * spin of 500–700.
     */
    public void destroyed(float mp, float playerX) {
        flightVelY = (600 + MathUtils.random(200)) * mp;
        flightVelX = ((boundingBox.x + boundingBox.width / 2 > playerX) ? 1 : -1) * (800 + MathUtils.random(200)) * mp;
        drawOrder = 0;
        rotationSpd = (600 + MathUtils.random(-100, 100)) * mp;
        flying = true;
    }

    private void checkOutOfBounds() {
        if (boundingBox.x < game.camHandler.getCam().position.x - game.camHandler.getCam().viewportWidth / 2 - 200 ||
                boundingBox.x > game.camHandler.getCam().position.x + game.camHandler.getCam().viewportWidth / 2 + 200 ||
                boundingBox.y > game.camHandler.getCam().position.y + game.camHandler.getCam().viewportHeight / 2 + 200 ||
                boundingBox.y < game.camHandler.getCam().position.y - game.camHandler.getCam().viewportHeight / 2 - 200) {
            active = false;
        }
    }

    protected void checkPlayerCollision() {
        if (skipDraw()) return;

        // Has no solid or shell test, so any overlap within the culling margin either destroys
        // this enemy or kills the player.
        if (Intersector.overlaps(boundingBox, game.player.boundingBox)) {
            if (game.pwrUpT[1] > 0 || game.player.isReincarnate()) {
                destroyed(1, game.player.skel.getX());
            } else {
                game.player.died(false, getForce(boundingBox.x + boundingBox.width / 2));
            }
        }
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
