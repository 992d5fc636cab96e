/*
 * Short-lived debris sprite thrown upward with random spin: update applies gravity and rotation,
 * fades it after half a second and then marks it inactive, and draw tints it by alpha.
 */
package com.galtarix.adventurerlumberjack.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.galtarix.adventurerlumberjack.blueprints.DynamicObject;
import com.galtarix.adventurerlumberjack.screens.Game;

public class TileScatter  extends DynamicObject{
	Vector2 position = new Vector2();
	float timeAlive; 
	float velX, velY; 
	float rotation, rotVel; 
	float alpha; 
	float accY = 15f;
	int id; 
	TextureRegion[] texture;

	public TileScatter(Game game, int id, float x, float y, TextureRegion[] texture, float s) {
		super(game);
		this.texture=texture;
		this.id=id;
		position.set(x, y); 
		alpha = 1f; 
		// Scaled by s, the vertical launch is 250..550, the horizontal speed -150..350 (pushed
		// right by the +100) and the spin -150..250.
		velY = (MathUtils.random(300) + 250)*s; 
		velX = (MathUtils.random() * 250f * ((MathUtils.randomBoolean())? 1:-1) + 100f) * s; 
		// random rotation 
		rotVel = (MathUtils.random() * 200f * ((MathUtils.randomBoolean())? 1:-1) + 50f) * s;
	}

	public void update (float dt) { 
		position.x += velX * dt; 
		// Gravity of 15 per sixtieth of a second, which is 900 units per second squared.
		velY -= accY * dt * 60f; 
		position.y += velY * dt; 
		rotation += rotVel * dt; 
		timeAlive += dt; 
		// Alpha falls by 1 per second after 0.5 s, so the piece disappears at about 1.5 s.
		if (timeAlive > 0.5f) { 
			alpha -= dt; 
			if (alpha < 0) {
				alpha = 0;
				active=false;
			}
		} 
	}

	@Override
	public void draw() {
		batch.setColor(1f, 1f, 1f, alpha);
		batch.draw(
				texture[id], 
				position.x,
				position.y, 
				assets.getTextureWidth(texture[id])/2f, 
				assets.getTextureHeight(texture[id])/2f,
				assets.getTextureWidth(texture[id]), 
				assets.getTextureHeight(texture[id]), 
				1f, 1f, rotation); 
		// Restores opaque white so later draws are not faded.
		batch.setColor(1f, 1f, 1f, 1f);
	}
	
	@Override
	public void drawDebug() {
	}

}
