/*
 * Spine-animated water enemy that patrols the vertices of a map polygon in a loop, drawn as a
 * shark or, when fugu is set, a pufferfish. The constructor centres the box on the first vertex,
 * picks a level-based speed and calls newPoint to aim at the next vertex. Each update moves the
 * box a fixed step toward the target and retargets once the segment length is covered. A fugu also
 * grows its box and scale near the player, and draw places the skeleton at the box centre.
 */
package com.galtarix.adventurerlumberjack.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.galtarix.adventurerlumberjack.blueprints.DynamicEnemy;
import com.galtarix.adventurerlumberjack.screens.Game;

public class WaterEnemy extends DynamicEnemy {
	AnimationState state;
	float HEIGHT = 40;
	float WIDTH = 60;
	private float[] point;
	private int target;
	private boolean moving;
	private float startX;
	private float startY;
	private float endX;
	private float endY;
	private float distance;
	private float directionX;
	private boolean fugu;
	private float directionY;
	private float scale;
	private float scaleT;
	private float targetScale;

	public WaterEnemy(Game game, MapObject obj, boolean fugu) {
		super(game, true);
		this.fugu = fugu;
		Rectangle bounds = new Rectangle();
		point = ((PolygonMapObject) obj).getPolygon().getTransformedVertices();
		target = 0;
		// The box is centred on the first vertex, whose x sits at point[0] and y at point[1].
		bounds.set(point[target] - WIDTH / 2,
				point[target + 1] - HEIGHT / 2, WIDTH, HEIGHT);
		if (fugu) {
			setSkel(new Skeleton(assets.fuguData));
			AnimationStateData data = new AnimationStateData(assets.fuguData);
			state = new AnimationState(data);
			state.setAnimation(0, "swim", true);
		} else {
			setSkel(new Skeleton(assets.sharkData));
			AnimationStateData data = new AnimationStateData(assets.sharkData);
			state = new AnimationState(data);
			state.setAnimation(0, "hor", true);
		}
		skel.setSlotsToSetupPose();
		skel.setX(bounds.x + game.worldLayer.getTileWidth() / 2);
		skel.setY(bounds.y);
		boundingBox.set(bounds.x + game.worldLayer.getTileWidth() / 2 - WIDTH / 2,
				bounds.y, WIDTH, HEIGHT);
		// At level 0 the speed is nextInt(40) + 80, so 80..119; the cap of 300 only applies from
		// level 91 on.
		int minSpeed = 80 + game.level * 2;
		int maxSpeed = 120 + game.level * 2;
		speed = game.main.gen.nextInt(maxSpeed - minSpeed) + minSpeed;
		if (speed > 300)
			speed = 300;

		drawOrder = -1;
		solid = true;
		scale = 1;
		// target is 0 here, so the first leg heads toward the second vertex.
		newPoint();
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		if (freeze())
			return;
		// Animation time advances with speed, so faster enemies swim faster.
		state.update(Math.abs(speed) * delta * .005f);
		if (!flying) {
			moveInLine();
			if (fugu) {
				updateScale();
				updateFugu();
			}
		}
	}

	private void updateFugu() {
		if (distance(game.player.boundingBox.x, game.player.boundingBox.y,
				boundingBox.x, boundingBox.y) < 180) {
			targetScale = 2.5f;
			// scaleT restarts at 2 while the player is close; once the player leaves it counts
			// down, and updateScale only shrinks after it reaches 0.
			scaleT = 2;
		} else {
			targetScale = 1;
			scaleT -= delta;
		}
	}

	private float distance(float x1, float y1, float x2, float y2) {
		float dx = x1 - x2;
		float dy = y1 - y2;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	private void updateScale() {
		if (scale < targetScale) {
			// Growth and shrinking change scale by delta per update, clamped at targetScale, and
			// the box is resized to match.
			scale += delta;
			if (scale >= targetScale)
				scale = targetScale;
			boundingBox.setSize(WIDTH * scale, HEIGHT * scale);
		} else if (scale > targetScale) {
			if (scaleT <= 0) {
				scale -= delta;
				if (scale <= targetScale)
					scale = targetScale;
				boundingBox.setSize(WIDTH * scale, HEIGHT * scale);
			}
		}
	}

	private void newPoint() {
		// The index steps by 2 and wraps: with 8 values, target 6 becomes 0.
		target += target >= point.length - 2 ? -point.length + 2 : 2;
		// The leg starts from the current centre, so overshoot from the previous leg carries into
		// the new one.
		startX = boundingBox.x+boundingBox.width/2;
		startY = boundingBox.y+boundingBox.height/2;
		endX = point[target];
		endY = point[target + 1];
		distance = (float) Math.sqrt(Math.pow(endX - startX, 2)
				+ Math.pow(endY - startY, 2));
		directionX = (endX - startX) / distance;
		directionY = (endY - startY) / distance;
		moving = true;
		// The skeleton faces left when the target lies to the left.
		skel.setFlipX(startX > endX);
	}

	private void moveInLine() {
		if (moving) {
			Rectangle r = boundingBox;
			// lerp at 0.01 moves the box by direction * speed * 0.01 per frame, not scaled by
			// delta; at speed 100 that is 1 unit.
			r.x = MathUtils.lerp(r.x, r.x + directionX * speed , 0.01F);
			r.y = MathUtils.lerp(r.y, r.y + directionY * speed , 0.01F);
			// stop conditions
			double d = Math.sqrt(Math.pow(r.x+r.width/2 - startX, 2)
					+ Math.pow(r.y+r.height/2 - startY, 2));
			if (d >= distance)
				newPoint();
		}
	}

	@Override
	public void destroyed(float mp, float playerX) {
		super.destroyed(mp, playerX);
		game.addScore(boundingBox.x+boundingBox.width/2, boundingBox.y+boundingBox.height/2, 150);
		game.playSound(assets.enemy_throwS, 1);
	}

	@Override
	public void draw() {
		if (skipDraw())
			return;
		skel.setY(boundingBox.y + boundingBox.height / 2);
		skel.setX(boundingBox.x + boundingBox.width / 2);
		// Root scale follows the fugu inflation so the art matches the resized box.
		skel.getRootBone().setScale(scale);
		if (rotation > 0)
			skel.findBone("root").setRotation(rotation);
		state.apply(skel);
		skel.updateWorldTransform();
		game.main.renderer.draw(batch, skel);

	}

	@Override
	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width,
				boundingBox.height);

	}
}
