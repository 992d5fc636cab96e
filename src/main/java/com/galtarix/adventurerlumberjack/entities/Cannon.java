/*
 * A cannon enemy built on a Spine skeleton. It tracks the player with its turret bone, charges a
 * shot, and fires a CanonBall when the "shoot" animation emits its "fire" event. Firing depends on
 * this order: update fills fireballAcc after the cooldown and starts the animation with aim set.
 * The animation event then calls shootFireball, which resets the charge, the cooldown and the
 * animation flag. An "idle" event returns the skeleton to its looping idle pose and clears aim.
 */
package com.galtarix.adventurerlumberjack.entities;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.galtarix.adventurerlumberjack.blueprints.HorizontalEnemy;
import com.galtarix.adventurerlumberjack.screens.Game;
import com.galtarix.adventurerlumberjack.utils.AnimListener;

public class Cannon extends HorizontalEnemy {

    final static int RIGHT = 0;
    final static int UP = 1;
    final static int LEFT = 2;

    float turretRotation;
    boolean right;
    float cooldownT, cooldown;
    float fireballAcc, fireballRot;

    boolean aim;
    boolean fireAnimationStarted;

    AnimationState state;
    AnimationStateData animData;
    Bone turret;

    /**
     * Spine events drive firing, so the shot leaves on the animation frame that carries the "fire"
     * event, not when the charge fills.
     */
    AnimListener listener = new AnimListener(new AnimListener.OnEventListener() {
        @Override
        public void event(int trackIndex, Event event) {
            if (event.getData().getName().equals("fire")) {
                // aim is cleared by an idle event or destruction, which stops a late event from
                // spawning a ball.
                if (!aim) {
                    return;
                }

                shootFireball();

            }

            if (event.getData().getName().equals("idle")) {
                state.setAnimation(0, "idle", true);

                aim = false;
            }
        }
    });

    float WIDTH = 35, HEIGHT = 48;

    public Cannon(Game game, MapObject object) {
        super(game);

        Rectangle r = ((RectangleMapObject) object).getRectangle();
        // The 35×48 box is centred on the map object's tile: r.x + tileWidth/2 - 17.5.
        boundingBox.set(r.x + game.worldLayer.getTileWidth() / 2.0f - WIDTH / 2.0f, r.y, WIDTH, HEIGHT);

        // Speed grows by 3 per level up to 300; level 27 would give 301 and is clamped.
        speed = 220 + (game.level * 3);
        if (speed > 300) speed = 300;
        // Cooldown shrinks by 0.1 s per level with a 1 s floor; level 22 reaches exactly 1.0.
        cooldown = 3.2f - game.level * 0.1f;
        if (cooldown < 1) cooldown = 1;

        setSkel(new Skeleton(assets.shooterData));
        skel.setSlotsToSetupPose();
        // The skeleton is anchored at the bottom centre of the box; draw repeats this every frame.
        skel.setX(boundingBox.x + WIDTH / 2.0f);
        skel.setY(boundingBox.y);

        animData = new AnimationStateData(assets.shooterData);

        // Blends the shoot and idle animations over 0.1 s in both directions.
        animData.setMix("shoot", "idle", 0.1f);
        animData.setMix("idle", "shoot", 0.1f);

        state = new AnimationState(animData);

        state.setAnimation(0, "idle", true);

        state.addListener(listener);

        solid = true;

        drawOrder = -1;

        turret = skel.findBone("turret");
    }

    @Override
    public void update(float delta) {
        super.update(delta);

        if (skipDraw()) return;

        // While frozen the turret is still posed with the last stored angle, but aiming and
        // charging stop.
        if (freeze()) {
            turret.setRotation(turret.getRotation() - 90 + turretRotation * 1);
            return;
        }

        // Angle in degrees from the cannon's box corner to the player's box corner; 0 means the
        // player is to the right, 90 means above.
        turretRotation = (float) Math.atan2(game.player.boundingBox.y - boundingBox.y, game.player.boundingBox.x - boundingBox.x) * MathUtils.radiansToDegrees;
        // The angle is latched only while aiming, so the fired ball keeps the angle from the shoot
        // animation.
        if (aim) fireballRot = turretRotation;

        turret.setRotation(turret.getRotation() - 90 + turretRotation * 1);

        state.update(delta);

        if (!flying) {
            actualSpeed = (moveUp ? 1 : -1) * MathUtils.ceil(speed * delta);

            if (cooldownT > 0) cooldownT -= delta;
            // After the cooldown, the charge grows at 650 per second times a level multiplier of 1
            // + 0.07·level, capped at 2.5 from level 22. At level 0 it passes 1300 after 2 s.
            if (cooldownT <= 0) {
                float multiplier = 1.0f + 0.07f * game.level;
                if (multiplier > 2.5f) multiplier = 2.5f;
                fireballAcc += 650 * delta * multiplier;
            }

            // fireAnimationStarted ensures the shoot animation starts only once per charge;
            // shootFireball clears it.
            if (fireballAcc > 1300 && !fireAnimationStarted) {
                fireAnimationStarted = true;

                aim = true;
                state.setAnimation(0, "shoot", false);
            }

        }
    }

    private void shootFireball() {
        OrthographicCamera cam = game.camHandler.getCam();

        Rectangle rCheck = boundingBox;

        boolean canShoot = true;

        // Together these four tests check whether the box overlaps the camera view. A cannon fully
        // off screen loses its charge and restarts its cooldown without firing.
        if (rCheck.x + rCheck.width < cam.position.x - cam.viewportWidth / 2.0f) {
            canShoot = false;
        }
        if (rCheck.x > cam.position.x + cam.viewportWidth / 2.0f) {
            canShoot = false;
        }
        if (rCheck.y > cam.position.y + cam.viewportHeight / 2.0f) {
            canShoot = false;
        }
        if (rCheck.y + rCheck.height < cam.position.y - cam.viewportHeight / 2.0f) {
            canShoot = false;
        }

        if (!canShoot) {
            fireballAcc = 0;
            fireAnimationStarted = false;

            cooldownT = cooldown;

            return;
        }

        // The ball spawns at the box's horizontal centre, 40 units up (48/1.2). The charge doubles
        // as its spin speed. The last argument points the ball at the player: 180° plus the angle
        // from the player to the cannon.
        game.objects.add(new CanonBall(game, boundingBox.x + boundingBox.width / 2.0f, boundingBox.y + boundingBox.height / 1.2f, speed, fireballRot, fireballAcc, 180 + MathUtils.radiansToDegrees * MathUtils.atan2(boundingBox.y - game.player.boundingBox.y, boundingBox.x - game.player.boundingBox.x)));
        game.playSound(assets.cannonS, 1f);

        fireballAcc = 0;
        cooldownT = cooldown;
        fireAnimationStarted = false;
    }

    @Override
    public void destroyed(float mp, float playerX) {
        super.destroyed(mp, playerX);

        game.addScore(boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height / 2, 50);
        game.playSound(assets.enemy_throwS, 1f);

        // Clearing aim makes any later "fire" event do nothing.
        aim = false;
    }

    @Override
    public void draw() {
        if (skipDraw()) return;

        skel.setFlipX(right);

        // A root rotation is applied only when positive.
        if (rotation > 0) skel.findBone("root").setRotation(rotation);

        if (cooldownT <= 1 && !flying) {
            if (cooldownT > 0) {
                batch.setColor(1, 1, 1, 1 - cooldownT);
            }
            batch.setColor(1, 1, 1, 1);
        }

        skel.setX(boundingBox.x + WIDTH / 2.0f);
        skel.setY(boundingBox.y);
        // The animation must be applied before updateWorldTransform so the renderer sees the
        // current pose.
        state.apply(skel);
        skel.updateWorldTransform();

        game.main.renderer.draw(batch, skel);
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);

    }

}
