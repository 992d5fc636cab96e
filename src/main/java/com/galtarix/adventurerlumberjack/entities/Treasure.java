/*
 * Collectible treasure on a map tile: it wobbles beside a rotating glow until the player's box
 * overlaps it, then awards its value once and switches to a still sprite.
 */
package com.galtarix.adventurerlumberjack.entities;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.galtarix.adventurerlumberjack.blueprints.DynamicObject;
import com.galtarix.adventurerlumberjack.screens.Game;

public class Treasure extends DynamicObject{
	Rectangle boundingBox;
	private int value, type;
	private float delta, deg, rot, glowRot;
	private boolean collected;
	
	public Treasure(Game game, MapProperties prop, float x, float y) {
		super(game);
		active = true;
		boundingBox=new Rectangle();
		// Centres a 70×70 box on the tile's pixel centre.
		float offsetX = (int) (x *game.worldLayer.getTileWidth()+ game.worldLayer.getTileWidth()/2f);
		float offsetY = (int) (y *game.worldLayer.getTileHeight()+ game.worldLayer.getTileHeight()/2f);
		boundingBox.set(offsetX-70/2f, offsetY-70/2f, 70, 70);
		value = Integer.parseInt(prop.get("treasure",String.class));
		// Values below 8000 use sprite 1 and the rest use sprite 0; draw uses type+2 once
		// collected, so treasureR needs four entries.
		if(value<8000)type=1;
		else type=0;
		 drawOrder=-1;
	}
	
	@Override
	public void draw() {
		float offsetX = boundingBox.x + boundingBox.width / 2f;
		float offsetY = boundingBox.y + boundingBox.height / 2f;
		float w = assets.getTextureWidth(assets.treasureR[type]);
		float h = assets.getTextureHeight(assets.treasureR[type]);
		if(!collected) {
			batch.setColor(1f, 1f, 1f, 1f);
			batch.draw(
					assets.powerGlowR,
					offsetX-assets.getTextureWidth(assets.powerGlowR)/2f,
					offsetY-assets.getTextureHeight(assets.powerGlowR)/2f,
					assets.getTextureWidth(assets.powerGlowR)/2f,
					assets.getTextureHeight(assets.powerGlowR)/2f,
					assets.getTextureWidth(assets.powerGlowR),
					assets.getTextureHeight(assets.powerGlowR),
					1f, 1f, glowRot);
			batch.draw(assets.treasureR[type],offsetX-w/2f,offsetY-h/2f,w/2f,h/2f,w, h, 1, 1, rot);
		}else {
			batch.draw(assets.treasureR[type+2],offsetX-w/2f,offsetY-h/2f,w/2f,h/2f,w, h, 1, 1, rot);
		}
	}
	
	@Override
	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}

	@Override
	public void update(float dt) {
		delta = dt;
		updateAnimation();
		// The collected flag makes the sound and score happen only once, even while the overlap
		// continues.
		if(Intersector.overlaps(boundingBox,game.player.boundingBox)&&!collected) {
			collected=true;
		game.playSound(assets.treasureS,1);
		game.addScore(boundingBox.x,boundingBox.y,value);
		}
	}
	
	private void updateAnimation() {
		// While skipDraw is true the wobble and glow stay paused, and rot is only reset to 0 once
		// it is false again.
		if (skipDraw(boundingBox)) return;
		if(!collected) {
		// deg advances 460 per second, and rot = round(6·sin(deg) − 3) stays within −9..3 degrees.
		deg += delta * 460f;
		rot = MathUtils.round(MathUtils.sinDeg(deg) * 6f - 3f);
		// The glow turns one degree per update call rather than per unit of time.
		glowRot-=1f;
		}else {
			rot =0;
		}
	}

}
