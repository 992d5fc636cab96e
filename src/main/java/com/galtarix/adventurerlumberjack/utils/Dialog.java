/*
 * Shows modal dialogs over an 800x480 layout. The plain confirm, alert, abort and settings kinds
 * are drawn from textures, and the victory, game-over and pause kinds come from a Spine skeleton.
 * One tweened value rises to 1 when a dialog opens and falls to 0 when it closes, and draw uses it
 * as the scale and alpha of every element. showDialog opens a dialog, update routes touches and
 * the back key, and hide's closing tween ends in tweenBack, which clears the active flag and calls
 * the listener. postConstruct must run before the other methods, because it builds the tween, the
 * hit areas and the skeleton.
 */
package com.galtarix.adventurerlumberjack.utils;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Back;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.galtarix.adventurerlumberjack.Main;
import com.galtarix.adventurerlumberjack.screens.Game;

public class Dialog {

	private Tweenable dialogTween;
	/**
	 * type takes one of these values. It picks the layout in draw, the hit tests in tap and the
	 * setup in show.
	 */
	public static final int DEFAULT = 0, VICTORY = 1, GAMEOVER = 2, PAUSE = 3,
			ALERT = 4, ABORT = 5, SETTING = 6;
	/**
	 * This is the skeleton's y position, which show sets per skeleton type.
	 */
	private float posY;
	/**
	 * confirm holds the choice passed to hide until tweenBack reads it, once the closing tween
	 * ends.
	 */
	private boolean dialogActive, confirm;
	private int type, star;
	private String task, title;
	private Skeleton dialogSkel;
	private AnimationState dialogAnimState;
	private DialogListener callback;
	private Rectangle closeRect, confirmRect, netralRect;
	private Main main;
	private SpriteBatch batch;
	private Assets assets;
	private Rectangle[] switchBtnRect;
	/**
	 * These labels match switchBtnRect, main.menu.settings and main.toggleSetting by index.
	 */
	private String[] setting = { "Music", "Sound", "Notification" };

	public Dialog(Main main, SpriteBatch batch) {
		this.main = main;
		this.batch = batch;
		assets = main.assets;

	}

	public void postConstruct() {

		dialogTween = new Tweenable();

		// The close button's right edge sits at 390 and the confirm button starts at 410, leaving
		// a 20 unit gap centred on x = 400.
		closeRect = new Rectangle(400 - assets.getTextureWidth(assets.noBtnR)
				- 10, 80, assets.getTextureWidth(assets.noBtnR),
				assets.getTextureHeight(assets.noBtnR));

		confirmRect = new Rectangle(410, 80,
				assets.getTextureWidth(assets.yesBtnR),
				assets.getTextureHeight(assets.yesBtnR));

		netralRect = new Rectangle(400 - assets.getTextureWidth(assets.netralBtnR)/2, 80, assets.getTextureWidth(assets.netralBtnR),
				assets.getTextureHeight(assets.netralBtnR));

		switchBtnRect = new Rectangle[3];
		for (int i = 0; i < switchBtnRect.length; i++) {
			// The rows sit at y 290, 230 and 170, each 50 tall, so they never overlap, and all lie
			// above the buttons at y 80.
			switchBtnRect[i] = new Rectangle(250, 290 - 60 * i, 300, 50);

		}

		dialogSkel = new Skeleton(assets.dialogData);
		dialogAnimState = new AnimationState(new AnimationStateData(
				assets.dialogData));
		dialogSkel.setX(400);
		dialogAnimState.addListener(listener);

	}

	public void update(float delta) {
		if (dialogActive) {

			if (main.justTouched)
				tap();

			// hide sets main.backDelay to 0.5, and this branch runs only while it is below zero.
			// The abort dialog counts back as confirm, and every other type counts it as decline.
			// show(false) then runs the type's close action, which for victory and game over
			// switches to the menu right away.
			if (Gdx.input.isKeyPressed(Keys.BACK) && main.backDelay < 0) {
				if (type == ABORT) {
					hide(true);
				} else
					hide(false);
				show(false);

			}

			dialogAnimState.update(delta);
		}

	}

	private void tap() {

		// The victory, game-over and pause types fall through to onTapping, which hit-tests
		// skeleton bones instead of rectangles.
		if (type == DEFAULT) {

			if (closeRect.contains(main.x, main.y)) {
				hide(false);
				return;
			}

			if (confirmRect.contains(main.x, main.y)) {
				// The yes button is drawn only when there is a callback, so with a null callback a
				// touch here does nothing.
				if (callback != null)
					hide(true);
				return;
			}

		} else if (type == ALERT) {
			if (netralRect.contains(main.x, main.y)) {
				hide(true);
				return;
			}
		} else if (type == ABORT) {
			if (netralRect.contains(main.x, main.y)) {
				hide(true);
				return;
			}
		} else if (type == SETTING) {

			// Any switch under the touch is toggled, and the rows do not overlap, so at most one
			// is. The dialog stays open until the neutral button is pressed.
			for (int i = 0; i < switchBtnRect.length; i++) {
				if (switchBtnRect[i].contains(main.x, main.y)) {
					main.toggleSetting(i);
				}
			}

			if (netralRect.contains(main.x, main.y)) {
				hide(false);
				return;
			}

		} else
			onTapping();

	}

	public void draw() {

		if (hasDialog()) {

			batch.begin();

			// The tween value is also the alpha. The backdrop is capped at 0.7 and the rest at 1,
			// because the Back easing overshoots past 1 during its motion.
			batch.setColor(1, 1, 1, Math.min(dialogTween.getX(), 0.7f));
			batch.draw(assets.blackR, 0, 0, 800, 480);
			batch.setColor(1, 1, 1, Math.min(dialogTween.getX(), 1));

			// This shared background, title and body text draw for the default, alert and abort
			// types, and for any other number not listed.
			if (type != VICTORY && type != PAUSE && type != GAMEOVER
					&& type != SETTING){
						
			batch.draw(assets.dialogBgR, (400)
					- assets.getTextureWidth(assets.dialogBgR)/ 2, (240)
					- assets.getTextureHeight(assets.dialogBgR) / 2,
					assets.getTextureWidth(assets.dialogBgR) / 2,
					assets.getTextureHeight(assets.dialogBgR) / 2,
					assets.getTextureWidth(assets.dialogBgR),
					assets.getTextureHeight(assets.dialogBgR), dialogTween.getX(),
					dialogTween.getX(), 0);


			assets.font.setColor(1, 1, 1, Math.min(dialogTween.getX(), 1));
			assets.whiteFont.setColor(1, 1, 1, Math.min(dialogTween.getX(), 1));
			// The scale is kept at 0.01 or more, so the font scale never reaches zero while the
			// dialog is fully shrunk.
			assets.font.getData().setScale(Math.max(0.01f, dialogTween.getX() * 0.76f));
			assets.whiteFont.getData().setScale(Math.max(0.01f, dialogTween.getX() * 0.76f));
			// String.valueOf turns a null title into the text "null" instead of throwing.
			assets.font.draw(batch, String.valueOf(title).toUpperCase(), (400 - dialogTween
					.getX() * 200), 415, 400 * dialogTween.getX(), 1, true);

			main.drawText(batch, assets.whiteFont, task, (400 - 190 * dialogTween
					.getX()), 250, 380 * dialogTween.getX(), 1, true,
					200 * dialogTween.getX(), Math.max(0.01f,dialogTween.getX() * 0.76f));
			}
			if (type == DEFAULT) {
				// Each button is centred in its hit rectangle and scaled about its own centre, so
				// the touch area stays fixed while the image grows and shrinks.
				batch.draw(assets.noBtnR, (closeRect.x + closeRect.width / 2)
						- assets.getTextureWidth(assets.noBtnR) / 2, (closeRect.y + closeRect.height / 2) - assets.getTextureHeight(assets.noBtnR) / 2,
						assets.getTextureWidth(assets.noBtnR) / 2,
						assets.getTextureHeight(assets.noBtnR) / 2,
						assets.getTextureWidth(assets.noBtnR),
						assets.getTextureHeight(assets.noBtnR),
						dialogTween.getX(), dialogTween.getX(), 0);

				if (callback != null)
					batch.draw(assets.yesBtnR, (confirmRect.x + confirmRect.width / 2)
							- assets.getTextureWidth(assets.yesBtnR) / 2, (confirmRect.y + confirmRect.height / 2) - assets.getTextureHeight(assets.yesBtnR) / 2,
							assets.getTextureWidth(assets.yesBtnR) / 2,
							assets.getTextureHeight(assets.yesBtnR) / 2,
							assets.getTextureWidth(assets.yesBtnR),
							assets.getTextureHeight(assets.yesBtnR),
							dialogTween.getX(), dialogTween.getX(), 0);

			} else if (type == ALERT) {
				batch.draw(assets.netralBtnR, (netralRect.x + netralRect.width /2)
						- assets.getTextureWidth(assets.netralBtnR) / 2, (netralRect.y
						+ netralRect.height /2)
						- assets.getTextureHeight(assets.netralBtnR) / 2,
						assets.getTextureWidth(assets.netralBtnR) / 2,
						assets.getTextureHeight(assets.netralBtnR) / 2,
						assets.getTextureWidth(assets.netralBtnR),
						assets.getTextureHeight(assets.netralBtnR),
						dialogTween.getX(), dialogTween.getX(), 0);

			} else if (type == ABORT) {
				batch.draw(assets.cancelBtnR, (netralRect.x + netralRect.width /2)
						- assets.getTextureWidth(assets.cancelBtnR) / 2, (netralRect.y
						+ netralRect.height /2)
						- assets.getTextureHeight(assets.cancelBtnR) / 2,
						assets.getTextureWidth(assets.cancelBtnR) / 2,
						assets.getTextureHeight(assets.cancelBtnR) / 2,
						assets.getTextureWidth(assets.cancelBtnR),
						assets.getTextureHeight(assets.cancelBtnR),
						dialogTween.getX(), dialogTween.getX(), 0);

			} else if (type == SETTING) {
			
				batch.draw(assets.dialogBgR, (400)
						- assets.getTextureWidth(assets.dialogBgR)/ 2, (240)
						- assets.getTextureHeight(assets.dialogBgR) / 2,
						assets.getTextureWidth(assets.dialogBgR) / 2,
						assets.getTextureHeight(assets.dialogBgR) / 2,
						assets.getTextureWidth(assets.dialogBgR),
						assets.getTextureHeight(assets.dialogBgR), dialogTween.getX(),
						dialogTween.getX(), 0);

				// Unlike the shared layout, the settings text stays fully opaque and only its
				// scale follows the tween.
				assets.font.setColor(1, 1, 1, 1);
				assets.whiteFont.setColor(1, 1, 1, 1);
				assets.font.getData().setScale(Math.max(0.01f,dialogTween.getX() * 0.76f));
				assets.whiteFont.getData().setScale(Math.max(0.01f,dialogTween.getX() * 0.46f));
				assets.font.draw(batch, String.valueOf(title).toUpperCase(), (400 - dialogTween
						.getX() * 115), 415, 230 * dialogTween.getX(), 1,
						true);
				
				float width = assets.getTextureWidth(assets.switchOffR);
				float height = assets.getTextureHeight(assets.switchOffR);

				for (int i = 0; i < switchBtnRect.length; i++) {
					assets.whiteFont.draw(batch, setting[i],
							switchBtnRect[i].x, switchBtnRect[i].y + switchBtnRect[i].height - 15,
							200, 8, true);

					// The switch image shows the current value in main.menu.settings and is
					// right-aligned within its row.
					batch.draw(main.menu.settings[i] ? assets.switchOnR
							: assets.switchOffR, switchBtnRect[i].x + switchBtnRect[i].width - width,
							(switchBtnRect[i].y + switchBtnRect[i].height / 2) - height / 2,
							width / 2, height / 2, width, height, dialogTween
									.getX(), dialogTween.getX(), 0);
				}
				
				batch.draw(assets.netralBtnR, (netralRect.x + netralRect.width /2)
						- assets.getTextureWidth(assets.netralBtnR) / 2, (netralRect.y
						+ netralRect.height /2)
						- assets.getTextureHeight(assets.netralBtnR) / 2,
						assets.getTextureWidth(assets.netralBtnR) / 2,
						assets.getTextureHeight(assets.netralBtnR) / 2,
						assets.getTextureWidth(assets.netralBtnR),
						assets.getTextureHeight(assets.netralBtnR),
						dialogTween.getX(), dialogTween.getX(), 0);

			} else {

				// This branch draws the victory, game-over and pause types through the skeleton.
				// The root bone's scale follows the tween, so the whole panel grows and shrinks as
				// one.
				dialogSkel.setY(posY);
				dialogSkel.findBone("root").setScale(dialogTween.getX());
				dialogAnimState.apply(dialogSkel);
				dialogSkel.updateWorldTransform();
				main.renderer.draw(batch, dialogSkel);

				if (type == VICTORY) {
					assets.whiteFont.getData().setScale(0.45f);
					// The time and score text fade with the skeleton's victory panel slot and are
					// placed relative to BONE_VICTORY.
					assets.whiteFont.setColor(1, 1, 1, dialogSkel
							.findSlot("vic_panel").getColor().a);
					assets.whiteFont.draw(batch, main.game.timerString, dialogSkel
							.findBone("BONE_VICTORY").getWorldX() - 20,
							dialogSkel.findBone("BONE_VICTORY").getWorldY()
									+ 165, 150, 1, true);
					assets.whiteFont.draw(batch, main.game.currentScoreStr, dialogSkel
							.findBone("BONE_VICTORY").getWorldX() - 20,
							dialogSkel.findBone("BONE_VICTORY").getWorldY()
									+ 112, 150, 1, true);
					}

			}

			batch.end();
		}
	}

	/**
	 * The text, type and listener are always replaced. Sound, music ducking and the opening tween
	 * happen only if no dialog is showing, so a call from an open pause dialog swaps it straight
	 * to the new type.
	 */
	public void showDialog(String title, String task, DialogListener callback,
			int type) {

		this.callback = callback;
		this.type = type;
		this.task = task;
		this.title = title;

		if (!dialogActive) {
			main.playSound(assets.messageS, 1.0f);
			main.menu.active = false;
			dialogActive = true;
			dialogTween.setX(0.1f);
			main.MUSIC_VOLUME = 0.1f;
			show(true);
		}

	}

	public void hide(boolean confirm) {

		main.MUSIC_VOLUME = 0.5f;
		this.confirm = confirm;
		main.backDelay = 0.5f;
		main.playSound(assets.messageS, 1.0f);

		// Killing the running tweens stops an unfinished opening tween from pushing the value back
		// up. The listener runs only in tweenBack, after the 0.4 s closing tween.
		main.tweenDialog.killTarget(dialogTween);
		Tween.to(dialogTween, 0, 0.4f).target(0).delay(0)
				.setCallback(tweenBack).ease(Back.IN).start(main.tweenDialog);

	}

	private void show(boolean show) {

		if (show) {
			Tween.to(dialogTween, 0, 0.4f).target(1).delay(0)
					.setCallback(tweenAd).ease(Back.OUT).start(main.tweenDialog);

			// Clearing the tracks stops animations left over from an earlier dialog before the
			// per-type setup below.
			dialogAnimState.clearTracks();
		}

		switch (type) {

		case VICTORY:

			if (show) {
				posY = -150;
				star = main.game.starsCollected;
				// For example, 3 stars plays "win3". When that animation fires its "idle" event,
				// the listener switches to looping "idle3".
				setAnim(0, "win" + star, false);
				dialogSkel.setSkin("victory");

			} else {

				main.chgScreen(Main.MENU);

			}
			break;

		case GAMEOVER:
			if (show) {
				posY = -380;
				setAnim(0, "gameover", true);
				dialogSkel.setSkin("gameover");

				// Track 2 layers a button animation over track 0. It shows the reward-video button
				// when the communicator has a reward, and otherwise shows retry.
				if (main.communicator.hasReward()) {
					setAnim(2, "tv_anim", true);

				} else
					setAnim(2, "retry_anim", true);

			} else {

				main.chgScreen(Main.MENU);

			}

			break;

		case PAUSE:

			if (show) {
				posY = 200;
				setAnim(0, "pause", true);
				dialogSkel.setSkin("pause");
			}
			break;

		}

		// This resets the slots after the skin change, so attachments from the earlier skin do not
		// stay visible.
		dialogSkel.setSlotsToSetupPose();
				
				// This runs on both the opening and the closing path, for every type except
				// victory.
				if(type!=VICTORY)	main.communicator.showBannerAd(true);

	}

	private AnimListener listener = new AnimListener(new AnimListener.OnEventListener() {

		@Override
		public void event(int trackIndex, Event event) {

			if (event.getData().getName().equals("idle")) {

				setAnim(0, "idle" + star, true);

			}

		}

	});

	private void setAnim(int layer, String name, boolean loop) {

		dialogAnimState.setAnimation(layer, name, loop);

	}

	/**
	 * This runs when the closing tween ends. It clears the active flag, re-enables the menu and
	 * reports the stored choice to the listener.
	 */
	private TweenCallback tweenBack = new TweenCallback() {

		public void onEvent(int type, BaseTween<?> source) {

			dialogActive = false;
			main.menu.active = true;

			if (callback != null) {
				if (confirm)
					callback.confirm();
				else
					callback.decline();
			}
			
			main.communicator.showBannerAd(false);

		}

	};

	/**
	 * This runs when the opening tween ends. An interstitial is requested only for the victory and
	 * game-over types.
	 */
	private TweenCallback tweenAd = new TweenCallback() {

		public void onEvent(int type, BaseTween<?> source) {

			if (Dialog.this.type == VICTORY || Dialog.this.type == GAMEOVER) {
				main.communicator.showInterstitial();

			}
		}

	};

	public boolean hasDialog() {

		return dialogActive;

	}

	private void onTapping() {

		switch (type) {
		case VICTORY:

			// Each check is a box of the given size centred on a named bone. The branches run in
			// order, so only the first hit acts.
			if (skeletonClick("bn_sharefb", 68, 69)) {

				main.communicator.share(String.valueOf(main.game.level));

			} else if (skeletonClick("bn_vic_menu", 68, 69)) {

				hide(false);

				main.chgScreen(Main.MENU);

			} else if (skeletonClick("bn_vic_next", 68, 69)) {

				// The next button does nothing unless main.game.showNextButton is set.
				if (main.game.showNextButton) {
					hide(false);
					main.game.overlay.start(Game.VICTORY_NEXT);
				}

			} else if (skeletonClick("bn_vic_retry", 68, 69)) {
				hide(false);
				main.game.level--;
				main.game.overlay.start(Game.RESTART);
			}

			break;

		case GAMEOVER:

			if (skeletonClick("bn_g_menu", 68, 69)) {

				hide(false);
				main.chgScreen(Main.MENU);

			} else if (skeletonClick("bn_g_retry", 68, 69)) {

				hide(false);
				main.game.overlay.start(Game.RESTART);

			} else if (skeletonClick("bn_tv", 72, 70)) {

				showRewardVideo();

			}

			break;

		case PAUSE:

			if (skeletonClick("bn_p_play", 68, 69)) {

				hide(false);

			} else if (skeletonClick("bn_p_retry", 68, 69)) {

				// This confirmation opens over the still-active pause dialog, so only its type and
				// text change. Its action runs after the confirm closing tween, and declining just
				// closes it.
				showDialog("Restart", "Your current score will lost.",
						new DialogListener() {
							public void confirm() {
								main.game.overlay.start(Game.RESTART);
							}

						}, DEFAULT);

			} else if (skeletonClick("bn_p_menu", 68, 69)) {

				showDialog("Quit", "Your current score will lost.",
						new DialogListener() {
							public void confirm() {
								main.chgScreen(Main.MENU);

							}

						}, DEFAULT);
			}

			break;

		}

	}

	private void showRewardVideo() {

		main.playSound(assets.messageS, 1.0f);

		// This shrinks the dialog without hide, so the music volume, backDelay and tweenBack steps
		// are skipped. When the tween ends it clears the active flag and asks Main to show the
		// reward offer.
		Tween.to(dialogTween, 0, 0.4f).target(0).delay(0)
				.setCallback(new TweenCallback() {
					public void onEvent(int type, BaseTween<?> source) {

						dialogActive = false;
						main.showDialog("Ads", "Watch movie for free life",
								new DialogListener(){
									
									@Override
									public void confirm() {
										 // A granted reward revives the player. A failed video or
										 // a decline restarts the level.
										 main.showRewardVideo(true, new Main.RewardCallback() {
											
											@Override
											public void onReward() {
												main.player.reIncarnate();
											}
											
											@Override
											public void onFailed() {
												main.game.overlay.start(Game.RESTART);
											}
										});
									}

									@Override
									public void decline() {
										main.game.overlay.start(Game.RESTART);
									}

								},DEFAULT);
					}

				}).ease(Back.IN).start(main.tweenDialog);

	}

	/**
	 * The box is built from the bone's current world position. For example, a bone at (400, 200)
	 * with size 68x69 covers x 366 to 434 and y 165.5 to 234.5.
	 */
	private Boolean skeletonClick(String boneName, float width, float height) {

		float x = dialogSkel.findBone(boneName).getWorldX();
		float y = dialogSkel.findBone(boneName).getWorldY();

		Rectangle rec = new Rectangle(x - width / 2, y - height / 2, width,
				height);

		return rec.contains(main.x, main.y);
	}

	private interface OnEventListener {

		public void confirm();

		public void decline();

	}

	/**
	 * Both methods default to doing nothing, so callers override only the outcome they care about.
	 */
	public static abstract class DialogListener implements OnEventListener {

		public void confirm() {
		};

		public void decline() {
		}

	}

	/**
	 * Only the text changes, with no change to state or animation. The new text appears on the
	 * next draw in the layouts that show the title or task.
	 */
	public void setText(String title, String task) {
		this.title = title;
		this.task = task;

	}

}
