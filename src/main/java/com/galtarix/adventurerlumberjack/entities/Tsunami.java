/*
 * Wall that sweeps right once started: containValue matches a trigger id, start() sets it moving,
 * and each update speeds it up, checks for a fatal overlap with the player and shakes the screen
 * harder as the player gets closer. Draw tiles the base over the box and adds a 70-wide spike
 * strip past its right edge.
 */
package com.galtarix.adventurerlumberjack.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;
import com.galtarix.adventurerlumberjack.blueprints.HorizontalEnemy;
import com.galtarix.adventurerlumberjack.screens.Game;

public class Tsunami extends HorizontalEnemy{
	private int ID;
	private TiledDrawable tile, spike;
	private float speed;
	private boolean move;
	
	public Tsunami(Game game, MapObject t) {
		super(game);
		ID = t.getProperties().get("id",Integer.class);
		speed = Float.parseFloat(t.getProperties().get("speed",String.class));
		Rectangle rect = ((RectangleMapObject) t).getRectangle();
		boundingBox.set(rect.x,rect.y,rect.width, rect.height);
		tile = new TiledDrawable(assets.tsunamiBaseR[0]);
		spike = new TiledDrawable(assets.tsunamiSpikeR);
	}
	
	public boolean containValue(int id) {
		return ID == id;
	}
	
	public void start() {
		move=true;
	}
	
	@Override
	public void update(float dt) {
		if(move) {
			// Speed grows by 40 per second until it reaches 270; the last step can overshoot a
			// little.
			if(speed<270)speed+=40f*dt;
			boundingBox.x+=speed*dt;
			checkPlayerHorizontalCollision();
			// Rumble is 200 minus the gap, clamped to 10..200: a gap of 50 gives 150, a gap of 0
			// gives 200, and a gap of 190 or more gives 10.
			game.rumbleScreen(1, Math.min(200f, Math.max(10f, 200f-distance(boundingBox,game.player.boundingBox))));
		}
	}
	
	private float distance(Rectangle target, Rectangle obj) {
		// Absolute horizontal gap between the player's left edge and the wall's right edge.
		return (float) Math.sqrt(Math.pow(obj.x-(target.x+target.width), 2));
	}
	
	private void checkPlayerHorizontalCollision() {
		if(skipDraw())return;
		if(!Intersector.overlaps(boundingBox, game.player.boundingBox))return;
		game.player.instantDead(speed);
	}

	@Override
	public void draw() {
		tile.draw(batch, boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
		spike.draw(batch,  boundingBox.x+boundingBox.width, boundingBox.y, 70f, boundingBox.height);
	}

	@Override
	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}

}
