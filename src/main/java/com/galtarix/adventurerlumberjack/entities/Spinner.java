/*
 * Spinning hazard that follows a path from a map object: a polygon's vertices are visited in a
 * loop at a fixed step, while an ellipse is orbited around its centre. The constructor reads speed
 * and type from the object's properties, update moves and spins it while not flying, and draw
 * shows an animated flame or a saw depending on type.
 */
package com.galtarix.adventurerlumberjack.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.EllipseMapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.math.Ellipse;
import com.badlogic.gdx.math.MathUtils;
import com.galtarix.adventurerlumberjack.blueprints.DynamicEnemy;
import com.galtarix.adventurerlumberjack.screens.Game;

public class Spinner extends DynamicEnemy{
	/**
	 * Diameter of the hit circle; draw also offsets the sprite corner by this much from the
	 * centre.
	 */
	float WIDTH = 70f;
	private float
	startX, startY, endX, endY, distance, directionX, directionY,
	area, // Elliptical movement
	radX,radY, pX, pY, angle;// Elliptical movement
	private boolean moving, poly;
	private float[] point;
	private int target;
	private String type;

	
	public Spinner(Game game, MapObject t) {
		super(game,false);
		if(t instanceof PolygonMapObject) {// Poly movement
			poly=true;
			point = ((PolygonMapObject) t).getPolygon().getTransformedVertices();
			// Starts on vertex 0, and the newPoint() call right after makes vertex 1 the first
			// destination.
			target=0;
			boundingCircle.set(point[target],point[target+1], WIDTH/2f);
			newPoint();
		}else {// Ellipse
			Ellipse el = ((EllipseMapObject) t).getEllipse();
			pX=el.x+el.width/2f;
			pY=el.y+el.height/2f;
			radX= el.width/2f;
			radY= el.height/2f;
			// inverts movement
			if (t.getProperties().containsKey("clockwise")) area= 10f / el.circumference() * (t.getProperties().get("clockwise",Boolean.class)?1:-1);
			else area= 10f / el.circumference();
			boundingCircle.set(el.x,pY, WIDTH/2f);
			poly=false;
		}
		// The "speed" property must be present as a string; values are clamped to 50..300.
		speed = Float.parseFloat(t.getProperties().get("speed",String.class));
		if (speed > 300f) speed=300f;
		else if (speed < 50f) speed=50f;
		solid = true;
		type = t.getProperties().get("type",String.class);
		drawOrder=-1;
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		if(freeze()) return;
		if(!flying) {
			if(poly)
				moveInLine();
			else
				moveEllipse();
			rotation-=delta*speed*2f;
		}
	}
	
	private void newPoint() {
		// Moves two floats on to the next vertex and wraps: with 4 vertices (8 floats), target 6
		// becomes 6+2-8 = 0, closing the loop.
		target+=target>=point.length-2?2-point.length:2;
		startX = boundingCircle.x;
		startY = boundingCircle.y;
		endX = point[target];
		endY = point[target+1];
		distance = (float) Math.sqrt(Math.pow(endX - startX, 2) + Math.pow(endY - startY, 2));
		directionX = (endX - startX) / distance;
		directionY = (endY - startY) / distance;
		moving = true;
	}

	private void moveInLine() {
		if(moving) {
			// The step is fixed per call rather than scaled by delta: speed 100 moves 2 units each
			// update.
			boundingCircle.x += speed* 0.02f * directionX;
			boundingCircle.y += speed* 0.02f * directionY;
			double traveledDistance = Math.sqrt(Math.pow(boundingCircle.x- startX, 2) + Math.pow(boundingCircle.y- startY, 2));
			if (traveledDistance >= distance) {// Point reached
				boundingCircle.x = endX;
				boundingCircle.y= endY;
				moving = false;
				newPoint();
			}
		}
	}
	
	private void moveEllipse() {
		// Example: speed 100 and circumference 628 give area ≈ 0.0159, so the angle drops by about
		// 1.745 × 0.0159 ≈ 0.028 radians per update.
		angle-= Math.toRadians(speed)*area;
		boundingCircle.x= pX + (radX*MathUtils.cos(angle));
		boundingCircle.y= pY+ (radY *MathUtils.sin(angle));
	}
	
	@Override
	public void destroyed(float mp, float playerX) {
		super.destroyed(mp, playerX);
		game.addScore(boundingCircle.x+boundingCircle.radius/2f, boundingCircle.y+boundingCircle.radius/2f,150);
		game.playSound(assets.enemy_throwS, 1f);
	}
	
	public void draw() {
		if (skipDraw()) return;
		float cX = boundingCircle.x;
		float cY = boundingCircle.y;
		// type must not be null; "fire" steps through circleFlameR every 0.05 s and wraps to frame
		// 0, while any other value draws the saw.
		if(type.equals("fire")) {
			if(frameT>0) 
			frameT-=delta;
			else {
				frameT=0.05f;
				frame++;
				if(frame>=assets.circleFlameR.length) {
					frame=0;
				}
			}
			float x= assets.getTextureWidth(assets.circleFlameR[frame]);
			float y =assets.getTextureHeight(assets.circleFlameR[frame]);
			batch.setColor(1f, 1f, 1f, 1f);
			batch.draw(assets.circleFlameR[frame],cX-WIDTH,cY-WIDTH,x/2f,y/2f,x,y,0.8f*game.freezeS,0.8f*game.freezeS, rotation);
		}else {
			float x = assets.getTextureWidth(assets.circleSawR);
			float y = assets.getTextureHeight(assets.circleSawR);
			batch.draw(assets.circleSawR,cX-WIDTH,cY-WIDTH,x/2f,y/2f,x,y,0.7f*game.freezeS,0.7f*game.freezeS, rotation);

		}
	}
	
	@Override
	public void drawDebug() {
		debug.circle(boundingCircle.x, boundingCircle.y, boundingCircle.radius);
	}

}
