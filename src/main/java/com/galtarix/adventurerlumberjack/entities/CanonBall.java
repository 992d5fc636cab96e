/*
 * A projectile fired by Cannon. It moves in a straight line along its angle at a fixed speed. It
 * starts fading once it is more than 400 units from its spawn point, then deactivates. In the
 * flying state it only turns its heading at the stored spin speed and skips movement and fading.
 */
package com.galtarix.adventurerlumberjack.entities;

import com.badlogic.gdx.math.MathUtils;
import com.galtarix.adventurerlumberjack.blueprints.DynamicEnemy;
import com.galtarix.adventurerlumberjack.screens.Game;

public class CanonBall extends DynamicEnemy {

    float speed;
    float rotation;
    private float rotationSpd;
    float angle;
    private float alpha;

    /**
     * The latest frame time, stored so move and updateAlpha can use it without parameters.
     */
    float delta;

    private float origX, origY;

    boolean flying;

    CanonBall(Game game, float x, float y, float speed, float rotation, float rotationSpd, float angle) {
        super(game, false);

        this.speed = speed;
        this.rotation = rotation;
        this.rotationSpd = rotationSpd;
        this.angle = angle;
        alpha = 1;

        // The spawn point is pushed 50 units along the heading; angle 0 puts it 50 units to the
        // right of (x, y).
        origX = x + MathUtils.cosDeg(angle) * 50;
        origY = y + MathUtils.sinDeg(angle) * 50;

        // The collision radius is a sixth of the bullet texture's width.
        boundingCircle.set(origX, origY, assets.getTextureWidth(assets.bulletR) / 6.0f);
        solid = true;
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        this.delta = delta;

        if (flying) {
            // The heading itself turns here, so a flying ball changes its direction of travel
            // instead of moving.
            angle += rotationSpd * delta;
            return;
        }

        if (freeze()) return;

        move();
        checkDistanceTraveled();
        updateAlpha();
    }

    private boolean fadeOut;

    private void updateAlpha() {
        if (fadeOut) {
            // Alpha drops 5 per second, so a full fade takes 0.2 s before the ball is deactivated.
            alpha -= delta * 5;
            if (alpha < 0) {
                alpha = 0;
                active = false;
            }
        }
    }

    private void checkDistanceTraveled() {
        // Distance is measured in a straight line from the spawn point, not along the path.
        float dstTraveled = distance(boundingCircle.x, boundingCircle.y, origX, origY);

        if (dstTraveled > 400) {
            fadeOut = true;
        }
    }

    private float distance(float x1, float y1, float x2, float y2) {
        float deltaX = x1 - x2;
        float deltaY = y1 - y2;

        return (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
    }

    private void move() {
        boundingCircle.x += MathUtils.cosDeg(angle) * speed * delta;
        boundingCircle.y += MathUtils.sinDeg(angle) * speed * delta;

    }

    @Override
    public void draw() {
        if (skipDraw()) return;

        batch.setColor(1, 1, 1, alpha);
        // The texture is drawn at half its size and offset by a quarter of its size, which centres
        // it on the collision circle.
        batch.draw(assets.bulletR, boundingCircle.x - assets.getTextureWidth(assets.bulletR) / 4.0f, boundingCircle.y - assets.getTextureHeight(assets.bulletR) / 4.0f, assets.getTextureWidth(assets.bulletR) / 4.0f, assets.getTextureHeight(assets.bulletR) / 4.0f, assets.getTextureWidth(assets.bulletR) / 2.0f, assets.getTextureHeight(assets.bulletR) / 2.0f, 1, 1, rotation);
        batch.setColor(1, 1, 1, 1);
    }

    @Override
    public void drawDebug() {
        debug.circle(boundingCircle.x, boundingCircle.y, boundingCircle.radius);
    }

}
