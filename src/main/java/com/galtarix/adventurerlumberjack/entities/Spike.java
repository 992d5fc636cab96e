/*
 * Spike enemy fixed to one map tile: the constructor replaces the tile with a thin hitbox on the
 * side chosen by type, update pulses the x and y scale against each other, and draw lines the
 * texture up with the tile and scales it from that side.
 */
package com.galtarix.adventurerlumberjack.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.galtarix.adventurerlumberjack.blueprints.DynamicEnemy;
import com.galtarix.adventurerlumberjack.screens.Game;

public class Spike extends DynamicEnemy {

	private TextureRegion t;
	private boolean up;
	private int type;
	private float sx,sy;
	private float offsetY, offsetX;

	public Spike(Game game, int x, int y, int type, TextureRegion t) {
		super(game,true);
		this.t=t;
		float posX=(int) (x*game.worldLayer.getTileWidth());
		float posY=(int) (y*game.worldLayer.getTileHeight());
		this.type=type;
		// Type 0 puts the strip on the tile's bottom, 1 on its top, 2 on its left and 3 on its
		// right; any other value leaves the box as it was.
		switch(type){
		case 0:
			boundingBox.set(posX+10f, posY, 50f, 17f);
			break;
		case 1:
			boundingBox.set(posX+10f, posY+53f, 50f, 17f);
			break;
		case 2:
			boundingBox.set(posX, posY+10f, 17f, 50f);
			break;
		case 3:
			boundingBox.set(posX+53f, posY+10f, 17f, 50f);
			break;
		}
		game.removeTile(x, y);
		sx=0.8f; sy=1f;
		solid=true;
		drawOrder=-1;
	}
	
	public void draw() {
		if (skipDraw()) return;
		// Each offset undoes the constructor's box offset so the texture starts at the tile
		// corner, and the pivot moves 35 pixels toward the hitbox side so the pulse stays anchored
		// there.
		float rx= assets.getTextureWidth(t)/2f;
		float ry =assets.getTextureHeight(t)/2f;
			switch(type) {
			case 0:
				ry-=35f;
				offsetX=-10f;
				break;
			case 1:
				ry+=35f;
				offsetX=-10f;
				offsetY=-53f;
				break;
			case 2:
				rx-=35;
				offsetY=-10f;
				break;
			case 3:
				rx+=35f;
				offsetX=-53f;
				offsetY=-10f;
				break;
		}
		batch.draw(t,boundingBox.x+offsetX,boundingBox.y+offsetY,rx,ry, assets.getTextureWidth(t), assets.getTextureHeight(t), sx, sy, rotation);
	}
	
	@Override
	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}
	
	@Override
	public void update(float delta) {
	super.update(delta);
		if (skipDraw()) return;
		if (freeze()) return;
		// Both scales move by ds in opposite directions, so sx+sy stays 1.8; sx first rises from
		// 0.8 to 1, then swings between about 0.9 and 1 at 0.5 per second.
		float ds=0.5f*delta;
		if(up) {
			sx-=ds;
			sy+=ds;
			up = sx>=0.9f;
		}else {
			sx+=ds;
			sy-=ds;
			up = sx>=1f;
		}
	}

	@Override
	public void destroyed(float mp, float playerX) {
		super.destroyed(mp, playerX);
		game.addScore(boundingBox.x+boundingBox.width/2f,boundingBox.y+boundingBox.height/2f,150);
		game.playSound(assets.enemy_throwS, 1f);
	}
}
