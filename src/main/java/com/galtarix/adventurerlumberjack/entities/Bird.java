/*
 * An enemy that flies either back and forth across a map rectangle through the inherited
 * moveHorizontal, or around the vertices of a map polygon in order, looping forever. In polygon
 * mode, newPoint aims at the next vertex and stores a unit direction and the leg length.
 * moveInLine then advances until the distance from the leg's start reaches that length, snaps onto
 * the vertex and calls newPoint again. After destruction, updateDeathAnimation makes it fall under
 * gravity.
 */
package com.galtarix.adventurerlumberjack.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.galtarix.adventurerlumberjack.blueprints.HorizontalEnemy;
import com.galtarix.adventurerlumberjack.screens.Game;

public class Bird extends HorizontalEnemy {
	
	float WIDTH = 50,HEIGHT = 30;
	private AnimationState state;
	
	private float startX, startY, endX, endY, distance, directionX, directionY;
	private boolean moving;
	private boolean poly;
	/**
	 * Vertex coordinates flattened as x0, y0, x1, y1 and so on; target is the index of the current
	 * vertex's x.
	 */
	private float[] point;
	private int target;

	public Bird(Game game, MapObject mapObject, boolean polygon) {
		super(game);
		
		Rectangle r = new Rectangle();
		
		poly = polygon;
		if (poly) {
			point = ((PolygonMapObject)mapObject).getPolygon().getTransformedVertices();
			target = 0;
			// The box is centered on the first vertex, so the first leg, set up by newPoint at the
			// end of the constructor, goes to the second vertex.
			r.set(point[target]-WIDTH/2, point[target+1]-HEIGHT/2, WIDTH, HEIGHT);
		} else {
			r = ((RectangleMapObject)mapObject).getRectangle();
		}
		
		startPoint = r.x;
		endPoint = r.x+r.width-WIDTH;
		boundingBox.set(r.x, r.y+r.height/2-HEIGHT/2, WIDTH, HEIGHT);
		
		// No cap, unlike the animation-scaled speed effect below.
		speed = 100+(game.level*3);
		
		setSkel(new Skeleton(assets.birdData));
		skel.setSlotsToSetupPose();
		skel.setX(boundingBox.x+boundingBox.width/2);
		skel.setY(boundingBox.y-boundingBox.height/2);
		state = new AnimationState(new AnimationStateData(assets.birdData));
		state.setAnimation(0, "fly", true);
		solid = true;
		
		if (poly) {
			newPoint();
		}
		
		state.setTimeScale(1.5f);
	}

	@Override
	public void update(float delta) {
		super.update(delta);

		if (freeze()) return;
		// Animation time follows speed rather than real time: at speed 100 it runs at 0.5 of real
		// time, and with the 1.5 time scale at 0.75.
		state.update((Math.abs(speed)*delta)*0.005f);
		if (flying) return;
		updateVelocity();
		if (poly) moveInLine();
		else moveHorizontal();
	}
	
	private void newPoint() {
		// wrap back to the first vertex after the last one
		target += (target >= point.length-2) ? (2 - point.length) : 2;
		startX = boundingBox.x + boundingBox.width/2;
		startY = boundingBox.y + boundingBox.height/2;
		endX = point[target];
		endY = point[target+1];
		distance = (float)Math.sqrt(Math.pow(endX - startX, 2) + Math.pow(endY - startY, 2));
		// Dividing by the leg length gives a unit vector, so the step per frame is speed times
		// delta whatever the leg's length.
		directionX = (endX - startX) / distance;
		directionY = (endY - startY) / distance;
		moving = true;
		// The skeleton is flipped while the bird heads right.
		skel.setFlipX(startX < endX);
	}

	private void moveInLine() {
		if (moving) {
			boundingBox.x += directionX*speed*delta;
			boundingBox.y += directionY*speed*delta;

			double d= Math.sqrt(Math.pow((boundingBox.x + boundingBox.width/2) - startX, 2) + Math.pow((boundingBox.y + boundingBox.height/2) - startY, 2));
			// Arrival is tested by distance travelled from the start, so a step that overshoots
			// still ends exactly on the vertex.
			if(d >= distance) {
				boundingBox.x = endX - boundingBox.width/2;
				boundingBox.y = endY - boundingBox.height/2;
				moving = false;
				newPoint();
			}
		}
	}
	
	@Override
	public void destroyed(float mp, float playerX) {
		super.destroyed(mp, playerX);
		game.addScore(boundingBox.x+boundingBox.width/2, boundingBox.y+boundingBox.height/2, 150);
		game.playSound(assets.enemy_throwS, 1f);
	}

	@Override
	public void updateDeathAnimation() {
		// Gravity of 900 units per second squared; the bird is dropped once it is 200 units below
		// zero.
		velocityY -= delta*60*15;
		boundingBox.y += velocityY*delta;
		if (boundingBox.y < -200) active = false;
	}

	@Override
	public void draw() {
		if (skipDraw()) return;
		if (!poly) skel.setFlipX(moveRight);
		skel.setY(boundingBox.y+boundingBox.height/2);
		skel.setX(boundingBox.x+boundingBox.width/2);
		if (rotation > 0) skel.findBone("root").setRotation(rotation);
		state.apply(skel);
		skel.updateWorldTransform();
		game.main.renderer.draw(batch, skel);
	}
	
	@Override
	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}
	
}
