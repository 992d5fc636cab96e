/*
 * A collectible that pops upward at spawn, drifts sideways bouncing off blocked tiles, and lands
 * on blocked tiles once it falls. If magnet is set (at creation, or when the player's magnet power
 * is on) and its upward velocity has dropped to 200 or less, it instead homes in on the player's
 * center at growing speed. Overlapping the player collects it once: it applies the reward for its
 * type, spawns five Effects, then fades them out and deactivates. An uncollected item left
 * uncollected blinks after 3 seconds and vanishes after 5.
 */
package com.galtarix.adventurerlumberjack.entities;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.galtarix.adventurerlumberjack.blueprints.DynamicObject;
import com.galtarix.adventurerlumberjack.screens.Game;
import com.galtarix.adventurerlumberjack.utils.TiledHelper;

public class BoxCoin extends DynamicObject {

	private boolean collected;
	private float velocity;
	/* used for the item effect */
	private Array<Effect> coinEffect;
	private boolean magnet;
	private float speed;
	private boolean moveRight;
	private float activeT;
	private float tarAlpha;
	private float alpha;
	private int type;
	private TiledHelper tiledHelper;
	private Circle bounds;
	private float deg, miniT, miniAlpha, rot;
	private int tileId;
	float delta;

	BoxCoin(Game game, float centerX, float centerY, int itemId, int tileId, boolean attractTo) {
		super(game);
		coinEffect = new Array<Effect>();
		bounds = new Circle();
		tiledHelper = game.tiledHelper;
		velocity = 400;
		type = itemId;
		this.tileId = tileId;
		// Drawn behind other objects at draw order -1 until it starts falling or homing.
		drawOrder = -1;
		magnet = attractTo;
		miniAlpha = 1;
		bounds.set(centerX, centerY, 30);
		speed = 50;
		moveRight = game.main.gen.nextBoolean();
		alpha = 1;
	}

	@Override
	public void update(float delta) {
		this.delta = delta;

		checkPlayerCollision();

		// velocity is not updated in this branch, so once homing starts it continues until the
		// item is collected.
		if (magnet && velocity <= 200) {
			drawOrder = 0;
			speed += delta;
			float angle = MathUtils.atan2((game.player.boundingBox.y + game.player.boundingBox.height/2) - bounds.y, game.player.boundingBox.x + game.player.boundingBox.width/2 - bounds.x);
			// Starting at speed 50, this is 500 units per second, and it grows by 10 units per
			// second each second.
			float mX = delta * 10 * speed * MathUtils.cos(angle);
			float mY = delta * 10 * speed * MathUtils.sin(angle);
			bounds.x += mX;
			bounds.y += mY;
		} else {
			bounds.y += velocity*delta;
			// Starting at 400 and losing 1000 per second, velocity reaches 200 after 0.2 seconds
			// and 0 after 0.4, when the item starts falling.
			velocity -= delta*40*25;
			
			if (velocity <= 0) {
				// On landing, velocity is reset to 0, but it drops again the next frame, so the
				// item sinks slightly and is pushed back up each frame while resting.
				verticalCollision();
				drawOrder = 0;
			}

			if (game.player.powerMagnet()) {
				magnet = true;
			} else {
				if (moveRight) {
					bounds.x += speed*delta*1.5f;
					checkRightSideCollision();
				} else {
					bounds.x -= speed*delta*1.5f;
					checkLeftSideCollision();
					
				}
			}
			
			// Blinking and the timeout only run outside homing, so a homing item never times out.
			activeT += delta;
			if (activeT > 3) {
				updateAlpha();
				if (activeT > 5) active = false;
			}
		}

		deg += delta*650;
		// Gives a scale pulsing between 0.8 and 1.0 in steps of 0.01; draw uses it as scale, not
		// rotation.
		rot = MathUtils.round( (90f + MathUtils.sinDeg(deg) * 10f) ) * 0.01f;

	}
	
	/**
	 * Alpha swings between 0 and 1 at 5 per second, so each fade takes 0.2 seconds; tarAlpha
	 * starts at 0, so the first swing fades out.
	 */
	private void updateAlpha() {
		if (alpha < tarAlpha) {
			alpha += delta*5;
			if (alpha >= tarAlpha) {
				alpha = tarAlpha;
				tarAlpha = 0;
			}
		} else if (alpha > tarAlpha) {
			alpha -= delta*5;
			if (alpha <= tarAlpha) {
				alpha = tarAlpha;
				tarAlpha = 1;
			}
		}
	}

	private void verticalCollision() {
		float y = bounds.y - bounds.radius;
		int row =  tiledHelper.getTileY(y);
		// Three points on the bottom edge (center, and 1 unit inside each side) are tested; with
		// 64-pixel tiles, a hit in row 3 puts the center at 256 + 30 = 286.
		if (tiledHelper.tileContainsProperty(bounds.x, y, "blocked") || tiledHelper.tileContainsProperty(bounds.x - bounds.radius +1, y, "blocked") || tiledHelper.tileContainsProperty(bounds.x + bounds.radius-1, y, "blocked")) {
			bounds.y = game.worldLayer.getTileHeight()*row+game.worldLayer.getTileHeight() + bounds.radius;
			velocity = 0;
		}
	}

	private void checkLeftSideCollision() {
		float x = bounds.x-bounds.radius;
		if (tiledHelper.tileContainsProperty(x, bounds.y, "blocked") ||
				tiledHelper.tileContainsProperty(x, bounds.y-bounds.radius, "blocked")) {
			int col = tiledHelper.getTileX(x);
			// Puts the left edge on the right edge of the blocked column and reverses direction.
			bounds.x = game.worldLayer.getTileWidth()*(col+1)+bounds.radius;
			moveRight = true;
		}
	}

	private void checkRightSideCollision() {
		float x = bounds.x+bounds.radius;
		if (tiledHelper.tileContainsProperty(x, bounds.y, "blocked") ||
				tiledHelper.tileContainsProperty(x, bounds.y-bounds.radius, "blocked")) {
			int col = tiledHelper.getTileX(x);
			bounds.x = (game.worldLayer.getTileWidth()*col)-bounds.radius;
			moveRight = false;
		}
	}

	private void checkPlayerCollision() {
		if (skipDraw(bounds)) return;

		// The collected flag makes the reward apply only once, even though overlap continues while
		// the effects play.
		if (Intersector.overlaps(bounds, game.player.boundingBox) && !collected) {
			//collect the item
			for (int i=0;i<5;i++) coinEffect.add(new Effect(bounds));
			collected = true;
			addScore();
		}

		if (collected) {
			miniT += delta;
			// Effects stay opaque for 0.3 seconds, then fade at 3 per second, about a third of a
			// second, before the item is deactivated.
			if (miniT > 0.3f) {
				miniAlpha -= 3*delta;
				if (miniAlpha < 0) {
					miniAlpha = 0;
					coinEffect.clear();
					active = false;
				}
			}
			for (Effect e : coinEffect) {
				e.update(delta, miniAlpha);
			}
		}
	}

	private void addScore() {
		switch (type) {
		case Collectible.LIFE:
			game.playSound(assets.lifeS, 1);
			game.player.lives++;
			game.floatText(game.player.boundingBox.x, game.player.boundingBox.y, "1 Life");
			break;
		case Collectible.HAMMER:
			game.playSound(assets.axeS, 1);
			game.player.addPowerUp(1, false);
			break;
		case Collectible.FLASH:
			game.playSound(assets.power_takeS, 1);
			game.player.getPowerUp(3);
			break;
		case Collectible.SHIELD:
			game.playSound(assets.power_takeS, 1);
			game.player.getPowerUp(2);
			break;
		case Collectible.MAGNET:
			game.playSound(assets.power_takeS, 1);
			game.player.getPowerUp(4);
			break;
		case Collectible.FREEZE:
			game.playSound(assets.power_takeS, 1);
			game.player.getPowerUp(5);
			break;
		default:
			game.playSound(assets.coinS, 1);
			// The coin's value is the tile's "worth" property; the bonus is that value times an
			// item multiplier, truncated, so worth 10 with multiplier 0.5 scores 15.
			final int baseScore = Integer.parseInt(assets.map.getTileSets().getTile(tileId).getProperties().get("worth", String.class));
			int score = baseScore + (int)(game.main.menu.itemQuant[game.main.menu.itemUnlock[5]] * baseScore);
			game.addScore(bounds.x, bounds.y, score);
		}
	}

	@Override
	public void draw() {
		if (skipDraw(bounds)) return;

		if (!collected) {
			batch.setColor(1, 1, 1, alpha);
			float w = assets.getTextureWidth(assets.collectibleR[type]);
			float h = assets.getTextureHeight(assets.collectibleR[type]);
			// rot is passed as both scale factors with rotation 0, making the sprite pulse around
			// its center.
			batch.draw(assets.collectibleR[type], bounds.x-w/2, bounds.y-h/2, w/2, h/2, w, h, rot, rot, 0);
		} else {
			for (Effect e : coinEffect) {
				e.draw(batch, assets.collectibleR[type]);
			}
		} 
	}

	@Override
	public void drawDebug() {
		debug.circle(bounds.x, bounds.y, bounds.radius);
	}
}
