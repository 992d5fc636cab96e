/*
 * A ground enemy that patrols between the ends of its map rectangle, easing back up to full speed
 * after each turn. The walk animation advances in proportion to the distance moved, so it slows
 * with the body, while other animations run in real time. hit stops it and plays "smash"; the
 * animation's "smash" event then sets targetAlpha to 0. After that, update fades the bug out and
 * deactivates it. The skin is chosen from the level type.
 */
package com.galtarix.adventurerlumberjack.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.galtarix.adventurerlumberjack.blueprints.HorizontalEnemy;
import com.galtarix.adventurerlumberjack.screens.Game;
import com.galtarix.adventurerlumberjack.utils.AnimListener;

public class Bug extends HorizontalEnemy {
	
	float WIDTH = 60,HEIGHT = 30;
	AnimationState state;
	private float acc;
	/** the opacity of the sprite **/
	private float alpha;
	private float targetAlpha;
	private Bone rootBone;

	public Bug(Game game, MapObject mapObject) {
		super(game);
		Rectangle r = ((RectangleMapObject)mapObject).getRectangle();
		startPoint = r.x;
		endPoint = r.x+r.width-WIDTH;
		boundingBox.set(r.x, r.y, WIDTH, HEIGHT);
		// Patrol speed grows by 2 per level with no cap.
		speed = 100+(game.level*2);
		targetAlpha = 1;
		alpha = 1;

		setSkel(new Skeleton(assets.bugData));
		skel.setSkin(String.valueOf(game.levelType));
		skel.setSlotsToSetupPose();
		skel.setX(boundingBox.x+boundingBox.width/2);
		skel.setY(boundingBox.y);
		AnimationStateData enemyAnimationData = new AnimationStateData(assets.bugData);
		state = new AnimationState(enemyAnimationData);
		state.setAnimation(0, "walk", true);
		
		AnimListener listener = new AnimListener(new AnimListener.OnEventListener() {

			@Override
			public void event(int trackIndex, Event event) {
				// Fired from inside the smash animation, so the fade starts at that moment rather
				// than when hit is called.
				if (event.getData().getName().equals("smash")) {
					targetAlpha = 0;
				}
			}
		});
		state.addListener(listener);
		rootBone = skel.findBone("root");
		solid = true;
	}

	@Override
	public void hit() {
			// Clearing solid stops moveHorizontal; zero speed also stops the walk animation's time
			// scaling.
			solid = false;
			speed = 0;
			game.playSound(assets.enemy_hitS, 1);
			state.clearTracks();
			state.setAnimation(0, "smash", false);
			game.addScore(boundingBox.x+boundingBox.width/2, boundingBox.y+boundingBox.height, 100);
	}
	
	private boolean anim(String s) {
		return state.getCurrent(0) != null && state.getCurrent(0).getAnimation().getName().equals(s);
	}
	
	@Override
	public void moveHorizontal() {
		if (anim("jump")) return;
		if (!solid) return;
		
		// acc drops to 0 at each turn and climbs 2 per second, so full speed returns after 0.5
		// seconds.
		if (acc < 1) {
			acc += delta*2;
			if (acc > 1) acc = 1;
		}
		
		actualSpeed = (moveRight ? 1 : -1)*(delta*speed)*acc;
		
		if (moveRight) {
			boundingBox.x += actualSpeed;
			if (boundingBox.x >= endPoint && !anim("jump")) {
				boundingBox.x = endPoint;
				acc = 0;
				moveRight = !moveRight;
			}
		} else {
			boundingBox.x += actualSpeed;
			if (boundingBox.x <= startPoint && !anim("jump")) {
				boundingBox.x = startPoint;
				acc = 0;
				moveRight = !moveRight;
			}
		}
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		
		if (freeze()) return;
		
		if (anim("walk")) {
			// actualSpeed already contains delta; at 60 frames per second and speed 100 this gives
			// about 0.83 of real time. It uses the step from the previous frame, since
			// moveHorizontal runs after.
			state.update((Math.abs(actualSpeed)*delta)*0.5f);
		} else {
			state.update(delta);
		}
		
		if (flying) return;
		moveHorizontal();
		
		// targetAlpha is 1 until the smash event fires, so this fade lasts one second and then
		// deactivates the bug; it does not run while flying.
		if (alpha > targetAlpha) {
			alpha -= delta;
			if (alpha < 0) {
				alpha = 0;
				active = false;
			}
		}
		
	}

	@Override
	public void destroyed(float mp, float playerX) {
		super.destroyed(mp, playerX);
		game.addScore(boundingBox.x+boundingBox.width/2, boundingBox.y+boundingBox.height/2, 100);
		game.playSound(assets.enemy_throwS, 1f);
	}

	@Override
	public void draw() {
		if (skipDraw()) return;
		skel.getColor().a = alpha;
		skel.setFlipX(moveRight);
		// The root bone is rotated only when rotation is non-zero and the bone exists.
		if (rotation != 0 && rootBone != null) rootBone.setRotation(rotation);
		skel.setY(boundingBox.y);
		skel.setX(boundingBox.x+boundingBox.width/2);
		state.apply(skel);
		skel.updateWorldTransform();
		game.main.renderer.draw(batch, skel);
	}
	
	@Override
	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}
}
