/*
 * A flying enemy held inside a box built from its map rectangle. While the player's center is
 * inside the box, it flies straight at the player. Otherwise it heads back to the top corner on
 * the player's side, and within 3 units of either top corner it plays "sleep" and only turns to
 * face the player. update stores delta and, unless the enemy is flying or frozen, advances the
 * animation and then calls move; draw places the Spine skeleton from the bounding circle.
 */
package com.galtarix.adventurerlumberjack.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.galtarix.adventurerlumberjack.blueprints.DynamicEnemy;
import com.galtarix.adventurerlumberjack.screens.Game;

public class Bees extends DynamicEnemy {

	float WIDTH = 30, HEIGHT;
	AnimationState state;
	/**
	 * Limits of the box the bounding circle's center may move in; move clamps to them.
	 */
	private float minX, maxX, maxY, minY;
	
	public Bees(Game game, MapObject mapObject) {
		super(game, false);
		Rectangle r = ((RectangleMapObject)mapObject).getRectangle();
		boolean startLeftSide = mapObject.getProperties().get("startLeftSide", Boolean.class);

		setSkel(new Skeleton(assets.batData));
		skel.setSlotsToSetupPose();

		state = new AnimationState(new AnimationStateData(assets.batData));
		state.setAnimation(0, "wake", true);

		// For r.x 100, r.width 300, r.y 200 and 32-pixel tiles, the box is x 130..370 and y
		// 102..230: inset by WIDTH sideways, four tiles tall below maxY.
		minX = r.x+WIDTH;
		maxX = r.x+r.width-WIDTH;
		maxY = r.y+WIDTH;
		minY = maxY-game.worldLayer.getTileHeight()*4F;
		boundingCircle.y = r.y;
		if (startLeftSide) {
			boundingCircle.x = minX;
			moveRight = true;
		} else {
			boundingCircle.x = maxX;
			moveRight = false;
		}
		boundingCircle.setRadius(WIDTH);
		// Rises by 2 per level and stops growing at 220, which is reached at level 20.
		speed = 180+(game.level*2);
		if (speed > 220) speed = 220;

		skel.setX(boundingCircle.x+boundingCircle.radius/2);
		skel.setY(boundingCircle.y+boundingCircle.radius/2);
		solid = true;
	}

	private void move() {
		float playerX = game.player.boundingBox.x+game.player.boundingBox.width/2;
		float playerY = game.player.boundingBox.y+game.player.boundingBox.height/2;
		float x = boundingCircle.x, y = boundingCircle.y;
		// Nothing moves unless the current position is in the box; the clamping below keeps it
		// there afterwards.
		if (x >= minX && x <= maxX && y <= maxY && y >= minY) {

			float distanceMinX = distance(minX, maxY, x, y);
			float distanceMaxX = distance(maxX, maxY, x, y);

			// The chase zone's left edge is shifted right by half the radius, 15 units.
			if (playerX > minX+boundingCircle.radius/2 && playerX < maxX && playerY > minY && playerY < maxY) {
				float angle = MathUtils.atan2((playerY) - (y), playerX - x);
				float mX = delta*speed*MathUtils.cos(angle);
				float mY = delta*speed*MathUtils.sin(angle);
				boundingCircle.x += mX;
				boundingCircle.y += mY;
				moveRight = mX > 0;
				setAnimation("wake");
			} else if (distanceMinX <= 3 || distanceMaxX <= 3) {
				moveRight = playerX < x+boundingCircle.radius/2;
				setAnimation("sleep");
			} else {
				float angle;
				float mX;
				float mY;
				float distance;
				if (playerX < x) { //go up left
					angle = MathUtils.atan2(maxY - y, minX - x);
					// Closer than 40 units the step shrinks in proportion, but never below a
					// tenth; at 20 units from the corner it moves at half speed.
					distance = (distanceMinX < 40) ? Math.max(0.1f, distanceMinX / 40f) : 1;
					mX = delta*speed*MathUtils.cos(angle);
					mY = delta*speed*MathUtils.sin(angle);
					boundingCircle.x += mX * distance;
					boundingCircle.y += mY * distance;
				} else if (playerX > x+boundingCircle.radius/2) { //right
					angle = MathUtils.atan2(maxY - y, maxX - x);
					distance = (distanceMaxX < 40) ? Math.max(0.1f, distanceMaxX / 40f) : 1;
					mX = delta*speed*MathUtils.cos(angle);
					mY = delta*speed*MathUtils.sin(angle);
					boundingCircle.x += mX * distance;
					boundingCircle.y += mY * distance;
				}
			}

			//make sure position stays inside allow range
			if (boundingCircle.x > maxX) boundingCircle.x = maxX;
			if (boundingCircle.x < minX) boundingCircle.x = minX;
			if (boundingCircle.y > maxY) boundingCircle.y = maxY;
			if (boundingCircle.y < minY) boundingCircle.y = minY;
		}
	}

	private void setAnimation(String animation) {
		// Keeps a looping animation from being restarted every frame.
		if (state.getCurrent(0).getAnimation().getName().equals(animation)) return;
		state.setAnimation(0, animation, true);
	}

	private float distance(float aX, float aY, float bX, float bY) {
		float xDiff = aX - bX;
		float yDiff = aY - bY;
		return (float) Math.sqrt((xDiff * xDiff) + (yDiff * yDiff));
	}

	@Override
	public void update(float delta) {
		super.update(delta);

		// move reads this field, so it must be set before move runs.
		this.delta = delta;
		skel.getRootBone().setScale(scale*game.freezeS);

		// After destroyed sets flying, this class neither animates nor moves the enemy.
		if (flying) return;
		if (freeze()) return;
		state.update(delta);
		move();
	}

	@Override
	public void destroyed(float mp, float playerX) {
		super.destroyed(mp, playerX);
		flying = true;
		game.addScore(boundingCircle.x+boundingCircle.radius/2, boundingCircle.y+boundingCircle.radius/2, 50);
		game.playSound(assets.enemy_throwS, 1f);
	}

	@Override
	public void draw() {
		if (skipDraw()) return;
		// moveRight follows the sign of the last chase step, or the player's side while sleeping.
		skel.setFlipX(!moveRight);
		skel.setX(boundingCircle.x);
		skel.setY(boundingCircle.y-20);
		if (rotation > 0) skel.findBone("root").setRotation(rotation);
		state.apply(skel);
		skel.updateWorldTransform();
		game.main.renderer.draw(batch, skel);
	}

	@Override
	public void drawDebug() {
		debug.circle(boundingCircle.x, boundingCircle.y, boundingCircle.radius);
	}
}
