/*
 * A small particle that draws a given texture region at a random scale. Every constructor seeds a
 * random direction from 0 to 360 degrees, a speed from 100 to 150 and a scale from 0.3 to 0.6.
 * update moves it along that direction with an alpha supplied by the caller. moveUp instead rises
 * and fades it on its own, clearing active when alpha reaches zero.
 */
package com.galtarix.adventurerlumberjack.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;

public class Effect {

	float posX, posY, speed;
	private float w, h, angle, size, alpha;
	public boolean active;

	/**
	 * These two constructors leave alpha at 0 and active false, so the particle is invisible until
	 * update supplies an alpha.
	 */
	Effect(Rectangle bounds) {
		posX = bounds.x;
		posY = bounds.y;
		w = bounds.width;
		h = bounds.height;
		angle =  MathUtils.random(360);
		speed = MathUtils.random(100, 150);
		size = MathUtils.random(0.3f, 0.6f);
	}

	Effect(Circle bounds) {
		posX = bounds.x;
		posY = bounds.y;
		w = bounds.radius * 2;
		h = bounds.radius * 2;
		angle =  MathUtils.random(360);
		speed = MathUtils.random(100, 150);
		size = MathUtils.random(0.3f, 0.6f);
	}

	public Effect(Circle bounds, boolean rand) {
		angle =  MathUtils.random(360);
		speed = MathUtils.random(100, 150);
		size = MathUtils.random(0.3f, 0.6f);
		// With rand set, the start point is jittered up to 20 pixels in each axis.
		if(rand) {
			posX = bounds.x + MathUtils.random(-20, 20);
			posY = bounds.y + MathUtils.random(-20, 20);
		}
		else {
			posX = bounds.x;
			posY = bounds.y;
		}
		w = bounds.radius * 2;
		h = bounds.radius * 2;
		active = true;
		alpha = 1;
	}

	public void update(float delta, float alpha) {
		this.alpha = alpha;
		posX += MathUtils.cosDeg(angle) * speed * delta;
		posY += MathUtils.sinDeg(angle) * speed * delta;
	}

	public void moveUp(float delta) {
		if(active) {
			alpha -= delta;
			posY += delta * speed;
			if(alpha <= 0)
				active = false;
		}
	}

	public void draw(SpriteBatch b, TextureRegion r) {
		b.setColor(1, 1, 1, alpha);
		// Draws centred on the position, scaled about its centre. The colour is reset afterward so
		// later batch draws are opaque.
		b.draw(r, posX - w/2, posY - h/2, w/2, h/2, w, h, size, size, 0);
		b.setColor(1, 1, 1, 1);
	}
}
