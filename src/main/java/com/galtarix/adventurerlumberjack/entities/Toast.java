/*
 * Map-placed object that plays a short four-frame animation when hit: the constructor places a
 * fixed 70×35 box at the map rectangle's corner and derives force from the rectangle's height,
 * hit() arms the animation, and update steps it.
 */
package com.galtarix.adventurerlumberjack.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.galtarix.adventurerlumberjack.blueprints.DynamicObject;
import com.galtarix.adventurerlumberjack.screens.Game;

public class Toast extends DynamicObject{
	public Rectangle boundingBox;
	private int frame;
	private int fps;
	private boolean activated;
	private TextureRegion[] texture;
	public float force;
	float delta;

	public Toast(Game game, MapObject t, TextureRegion[] texture) {
		super(game);
		boundingBox = new Rectangle();
		RectangleMapObject rm = (RectangleMapObject) t;
		Rectangle r = rm.getRectangle();
		boundingBox.set(r.x, r.y, 70, 35);
		// force = sqrt(3000 × height); a rectangle 300 units tall gives about 949.
		force =  (float) Math.sqrt(3000*r.height);
		this.texture=texture;
		frame=0;
	}
		
	@Override
	public void draw() {
		if (skipDraw(boundingBox)) return;
		batch.setColor(1f, 1f, 1f, 1f);
		batch.draw(texture[frame], boundingBox.x, boundingBox.y,assets.getTextureWidth(texture[frame]),assets.getTextureHeight(texture[frame]));
	}

	@Override
	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}

	@Override
	public void update(float dt) {
		delta = dt;
		updateAnimation();
	}
	
	public void hit() {
		activated=true;
	}
	
	private void updateAnimation() {
		if(activated) {
		// Counts update calls, not time: each frame holds for four calls, and after frame 3 it
		// returns to 0 and stops, 16 calls in all; texture needs at least four entries.
		if (fps >= 3) {
			frame++;
			if (frame >= 4) {
				frame = 0;
				activated = false;
			}
			fps = 0;
		}else {
			fps++;
		}
		}
	}

}
