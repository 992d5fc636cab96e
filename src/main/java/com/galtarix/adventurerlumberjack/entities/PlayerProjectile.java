/*
 * A thrown player projectile that flies in a straight line while spinning. When it hits an enemy
 * it plays an explosion animation and then deactivates. Each update spins it, deactivates it once
 * it is off screen, and then either moves it or advances the explosion. Only while it is still
 * flying does it test for enemies and for the tile under its centre. A hit clears flying, which
 * switches move() from travel to frame stepping and switches draw() from the spinning sprite to
 * the explosion frames.
 */
package com.galtarix.adventurerlumberjack.entities;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.galtarix.adventurerlumberjack.blueprints.DynamicEnemy;
import com.galtarix.adventurerlumberjack.blueprints.DynamicObject;
import com.galtarix.adventurerlumberjack.blueprints.HorizontalEnemy;
import com.galtarix.adventurerlumberjack.blueprints.VerticalEnemy;
import com.galtarix.adventurerlumberjack.screens.Game;

public class PlayerProjectile extends DynamicObject {

    private int frame = 0;
    private float fps;

    private Circle bounds =  new Circle();
    boolean flying;
    float rotation;
    float angle;
    float delta;
    float speed;
    private boolean right; //facing right
    private float rotationSpd;
    private float alpha;

    /**
     * The angle is in degrees, as cosDeg and sinDeg expect. The circle starts 20 units behind the
     * facing side, and its radius is half the projectile sprite's width.
     */
    PlayerProjectile(Game game, float x, float y, float angle, boolean facingRight){
        super(game);
        this.angle = angle;
        this.alpha = 1;
        rotationSpd = 800;
        speed = 600;

        bounds.set(facingRight ? x - 20 : x + 20, y, assets.getTextureWidth(assets.collectibleR[1])/2);
        right = facingRight;
        flying = true;
    }

    @Override
    public void update(float delta) {
        this.delta = delta;
        // The spin sign depends on facing: facing right adds rotationSpd*delta, facing left
        // subtracts it, e.g. 800*0.016 is 12.8 degrees per frame.
        rotation -= rotationSpd * delta * (right ? -1 : 1);

        checkOutOfBounds();

        move();
        if (flying) checkCollision();
    }

    /**
     * The loop stops at the first enemy hit, so one projectile destroys at most one enemy. Enemies
     * already knocked flying are skipped.
     */
    private void checkCollision() {
        // Enemies
        for (DynamicObject entity : (Array<DynamicObject>) (Array) game.objects) {

            if (entity instanceof HorizontalEnemy) {
                HorizontalEnemy enemy = (HorizontalEnemy) entity;
                if (Intersector.overlaps(bounds, enemy.boundingBox) && !enemy.flying){
                    enemy.destroyed(0.6f, bounds.x);
                    destroyed();
                    break;
                }
            }

            if (entity instanceof VerticalEnemy) {
                VerticalEnemy enemy = (VerticalEnemy) entity;
                if (Intersector.overlaps(bounds, enemy.boundingBox) && !enemy.flying){
                    enemy.destroyed(0.6f, bounds.x);
                    destroyed();
                    break;
                }
            }
            if (entity instanceof DynamicEnemy) {
                DynamicEnemy enemy = (DynamicEnemy) entity;
                // A DynamicEnemy is tested against its box or its circle, depending on its box
                // flag.
                if (enemy.box) {
                    if (Intersector.overlaps(bounds, enemy.boundingBox) && !enemy.flying) {
                        enemy.destroyed(0.6f, bounds.x);
                        destroyed();
                        break;
                    }
                } else
                    if (Intersector.overlaps(bounds, enemy.boundingCircle) && !enemy.flying){
                        enemy.destroyed(0.6f, bounds.x);
                        destroyed();
                        break;
                    }
            }
        }

        // Blocks
        int x = game.tiledHelper.getTileX(bounds.x);
        // The block test still runs in the same call after an enemy hit. A destructible block does
        // not stop the projectile, and its 50 points are placed at the tile centre,
        // (x+0.5)*tileWidth.
        int y = game.tiledHelper.getTileY(bounds.y);
        if (game.tiledHelper.tileContainsProperty(x,y,"destructible")) {
            game.playSound(assets.blockS, 1);
            game.destroyBlock(x,y,game.boxScatterR, 0.8f);
            game.addScore((x+0.5f)*game.worldLayer.getTileWidth(), (y + 0.5f) * game.worldLayer.getTileHeight(),50);
        }



    }

    private void checkOutOfBounds(){
        if (skipDraw(bounds))
            active = false;
    }

    private void move(){
        if (!flying && active){
            // Each explosion frame is held for about 0.05 seconds. After the last entry of expR,
            // frame resets to 0 and the projectile deactivates.
            if (fps < 0.05f)
                fps += delta;
            else {
                fps = 0;
                frame++;
                if (frame >= assets.expR.length) {
                    frame = 0;
                    active = false;
                }
            }
        } else {
            bounds.x += MathUtils.cosDeg(angle) * speed * delta;
            bounds.y += MathUtils.sinDeg(angle) * speed * delta;
        }
    }

    private void destroyed(){
        flying = false;
        game.playSound(assets.enemy_hitS, 1);
    }

    @Override
    public void draw() {
        if (skipDraw(bounds))
            return;

        batch.setColor(1,1,1, alpha);
        if (flying) {
            float w = assets.getTextureWidth(assets.collectibleR[1]);
            float h = assets.getTextureHeight(assets.collectibleR[1]);
            // Facing right, the width and origin x go negative, which mirrors the sprite. Shifting
            // x by +w/2 then keeps it centred on the circle.
            batch.draw(assets.collectibleR[1], bounds.x - (right ? -1 : 1) * w / 2, bounds.y - h / 2, (right ? -1 : 1) * w / 2, h / 2, w * (right ? -1 : 1), h, 1, 1, rotation);
        } else {
            // The explosion is drawn 80 by 70, centred on the circle and mirrored the same way
            // when facing right, e.g. x is bounds.x+40 with width -80.
            batch.draw(assets.expR[frame], bounds.x - (right ? -80 : 80) / 2, bounds.y - 35, (right ? -80 : 80), 70);
        }
        batch.setColor(1,1,1,1);
    }

    @Override
    public void drawDebug() {
        debug.circle(bounds.x, bounds.y, bounds.radius);
    }
}
