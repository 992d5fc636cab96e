/*
 * Runs the shop overlay: a sideways-scrolling carousel of six upgrade items, each with a buy
 * button, plus a back button, a reward-video button and a coin bar. update() and draw() do nothing
 * until setScreen(true) sets onScreen. After that, update() applies swipe motion, snaps to the
 * nearest item and moves the buy hit rectangles. draw() then reads the same shopScale values and
 * rectangles, so update must run before draw for them to match. Buying asks for confirmation in a
 * dialog, then takes the cost from main.game.score, which acts as the coin balance.
 */
package com.galtarix.adventurerlumberjack.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.equations.Back;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Align;
import com.galtarix.adventurerlumberjack.Main;
import com.galtarix.adventurerlumberjack.utils.Assets;
import com.galtarix.adventurerlumberjack.utils.Dialog;
import com.galtarix.adventurerlumberjack.utils.Tweenable;

public class Upgrade {
	/**
	 * Value written to main.menu.screen when the shop finishes closing; setScreen(true) writes 2
	 * when opening.
	 */
	private static final int WORLD = 0;
	/**
	 * Indices shared by shopIconR, itemUnlock and itemCost. ITEM_GOODS buys a star instead of
	 * raising a level.
	 */
	public static final int ITEM_FLASH = 0, ITEM_TIME = 1, ITEM_SHIELD = 2, ITEM_MAGNET = 3, ITEM_OXYGEN = 4,
			ITEM_GOODS = 5;
	private Main main;
	private Assets assets;
	private SpriteBatch batch;

	private boolean onScreen;
	/**
	 * Per-item scale, recomputed on every update: 1 for a centred item, minus 0.2 for each slot of
	 * distance away.
	 */
	private float[] shopScale;
	/**
	 * shopPos is the carousel offset in pixels, where -i*distance centres item i; it is clamped to
	 * [-1200, 200]. shopFlingVel is added to it each update and then decays.
	 */
	private float shopFlingVel, shopPos;
	private float distance = 200;
	/**
	 * shopIconTween drives the overlay's open/close alpha and scale, shopItemTween scales the
	 * items, and coinShake shifts the coin bar sideways (0.3 at rest).
	 */
	private Tweenable shopIconTween, shopItemTween, coinShake;
	private Rectangle scissors, clipBounds;
	private Rectangle[] buyRect;
	private Rectangle exitRect,tvRect;

	Upgrade(Main main) {
		this.main = main;
		this.batch = main.batch;
		assets = main.assets;

		// clipping
		scissors = new Rectangle();
		// Area, in camera coordinates, that the item carousel is clipped to in draw().
		clipBounds = new Rectangle(80, 53, 640, 374);

		// SHOP
		buyRect = new Rectangle[6];
		for (int i = 0; i < buyRect.length; i++) {
			buyRect[i] = new Rectangle();
		}
		// These fixed rectangles serve both as tap areas and as draw positions for the back and
		// reward buttons.
		exitRect = new Rectangle(130, 0, 95, 83);
		tvRect = new Rectangle(480, 0, 208, 78);
		// tweening
		shopIconTween = new Tweenable();
		shopItemTween = new Tweenable();
		coinShake = new Tweenable();
		coinShake.setX(0.3f);
		shopScale = new float[6];
	}

	/**
	 * Adds to the offset directly; shopSwipe clamps it on the next update.
	 */
	public void shopPos(float amount) {
		shopPos += amount;
	}

	public void shopFlingVel(float amount) {
		shopFlingVel += amount;
	}

	/**
	 * Uses the rectangles placed by the last shopSwipe. Every rectangle that contains the touch
	 * point triggers buyItem.
	 */
	public void shopTap() {
		for (int i = 0; i < buyRect.length; i++) {
			if (buyRect[i].contains(main.x, main.y)) {
				buyItem(i);
			}
		}
	}

	private void updateShop(float delta) {
		shopSwipe(delta);

		// Only acts while main.backDelay is negative. Setting it to 0.5 stops one held key from
		// closing the shop again at once.
		if (Gdx.input.isKeyPressed(Keys.BACK) && main.backDelay < 0) {
			main.backDelay = 0.5f;
			setScreen(false);
			main.playSound(assets.menu_pickS, 1f);
		}

		if(main.justTouched){
			if (exitRect.contains(main.x, main.y)) {
				setScreen(false);
				main.playSound(assets.menu_pickS, 1f);
			}
			else if(tvRect.contains(main.x, main.y)){
				// On confirm a reward video is requested. Only onReward grants the 10,000 coins;
				// onFailed does nothing.
				main.showDialog("Ads!", "Watch Movie for free 10.000 coins", new Dialog.DialogListener(){
					@Override
					public void confirm() {
						
						main.showRewardVideo(false, new Main.RewardCallback() {
							@Override
							public void onReward() {
								main.showDialog("Free Coins", "You've earn 10,000 coins", null, Dialog.ALERT);
								main.addCoins(10000);
							}

							@Override
							public void onFailed() {
							}
							
						});
					}
				}, Dialog.DEFAULT);
			}
		}
	}

	private void buyItem(final int item) {
		// Levels 0 to 3 can still be bought, and the level indexes the cost row. Costs are stored
		// in thousands, so a table value of 5 gives a cost of 5000.
		if (main.menu.itemUnlock[item] < 4) {
			// check if you have enough coins
			final int cost = main.menu.itemCost[item][main.menu.itemUnlock[item]]*1000;
			// Without enough coins the price is still shown, but the coin bar shakes and an error
			// sound plays.
			if (cost <= main.game.score) {
				// do buy
				main.showDialog("Upgrade","Get item with cost "+cost, new Dialog.DialogListener(){
					@Override
					public void confirm() {
						// do upgrade item
						if(item!=ITEM_GOODS){
							main.menu.itemUnlock[item]++;
						}
						else{
							main.menu.starsBought++;
						}
						// reduce coins
						main.game.score -= cost;
						// Refreshes the cached text that the coin bar draws.
						main.game.scoreString = main.convertScore(main.game.score);
						main.playSound(assets.purchaseS, 1);
					}
					@Override
					public void decline() {
						super.decline();
					};
				}, Dialog.DEFAULT);
				
			} else {
				// Drops to 0 and tweens back to 0.3 three more times, so the bar jumps 6 px left
				// and springs back.
				coinShake.setX(0.0f);
				Tween.to(coinShake, 0, 0.1f).target(0.3f).ease(Linear.INOUT).repeat(3, 0f).start(main.tweenManager);
				main.playSound(assets.menu_noS, 1);
			}
		}
	}

	private void shopSwipe(float delta) {
		if (shopFlingVel > 3.5f || shopFlingVel < -3.5f) {
			shopPos += shopFlingVel;
		} else {
			shopPos += shopFlingVel;
		}
		// Velocity loses 7% per update, counted per frame rather than scaled by delta.
		shopFlingVel *= 0.93f;

		// Hitting either bound also kills the velocity, so the carousel does not keep pushing
		// against the edge.
		if (shopPos > 200) {
			shopPos = 200;
			shopFlingVel = 0f;
		}

		if (shopPos < -1200) {
			shopPos = -1200;
			shopFlingVel = 0f;
		}
		// SNAP
		int sel = -1;

		// Example with shopItemTween at 1 and shopPos at -200: item 1 is 0 px off and gets 1.0;
		// item 0 is 200 px off and gets 0.8; item 3 is 400 px off and gets 0.6. Far items can go
		// below zero.
		for (int i = 0; i < shopScale.length; i++) {
			shopScale[i] = 1f * shopItemTween.getX()
					- (Math.abs(0 - (i * distance) - shopPos) / distance) * 0.2f;
		}

		// Snapping only runs once the finger is up and the fling has slowed to within ±3.5. The
		// largest scale marks the nearest item.
		if (!main.isTouched && shopFlingVel >= -3.5f && shopFlingVel <= 3.5f) {
			float scale = -1;

			for (int i = 0; i < shopScale.length; i++) {
				if (shopScale[i] > scale) {
					scale = shopScale[i];
					sel = i;
				}
			}

			float pos = -sel * distance;

			if (shopPos > pos) {
				// The step grows with the gap: at delta 1/60 and a 100 px gap it moves 0.1 + 5 =
				// 5.1 px. Overshoot is clamped to the target.
				shopPos -= delta * 60f * (0.1f + (Math.abs(pos - shopPos) / 20f));
				if (shopPos < pos) {
					shopPos = pos;
				}
			} else if (shopPos < pos) {
				shopPos += delta * 60f * (0.1f + (Math.abs(pos - shopPos) / 20f));
				if (shopPos > pos) {
					shopPos = pos;
				}
			}
		}
		
		// The x term adds half the width lost to scaling, so each rectangle stays centred
		// horizontally at 315 + 200*i + shopPos + w/2. y drops 150 px per unit of scale.
		for (int i = 0; i < buyRect.length; i++) {
			buyRect[i].setX(315 + distance * i + shopPos+(assets.getTextureWidth(assets.shopBtnBuyR)-assets.getTextureWidth(assets.shopBtnBuyR)*shopScale[i])*0.5f);
			buyRect[i].setY(280 - shopScale[i]*150 - assets.getTextureHeight(assets.shopBtnBuyR) / 2f);
			buyRect[i].setSize(assets.getTextureWidth(assets.shopBtnBuyR) * shopScale[i], assets.getTextureHeight(assets.shopBtnBuyR) * shopScale[i]);
		}
	}

	public void update(float delta) {
		// Closed shop: no swipe, snap, back-key or tap handling.
		if (onScreen == false) {
			return;
		}

		updateShop(delta);
	}

	public void draw() {
		if (onScreen == false) {
			return;
		}
		
		// Backdrop alpha follows the open tween but never darkens past 0.7.
		batch.setColor(1, 1, 1, Math.min(shopIconTween.getX(),0.7f));
		batch.draw(
				assets.blackR, 
				0, 
				0, 
				800, 
				480);
		
		
		batch.setColor(1, 1, 1, Math.min(shopIconTween.getX(),1f));
		batch.draw(
				assets.shopPanelR, 
				400 - assets.getTextureWidth(assets.shopPanelR)/2f,
				240 - assets.getTextureHeight(assets.shopPanelR)/2f,
				assets.getTextureWidth(assets.shopPanelR)/2f,
				assets.getTextureHeight(assets.shopPanelR)/2f,
				assets.getTextureWidth(assets.shopPanelR),
				assets.getTextureHeight(assets.shopPanelR),
				shopIconTween.getX(),
				shopIconTween.getX(),
				0);
	
		batch.draw(
				assets.shopTitleR, 
				400 - assets.getTextureWidth(assets.shopTitleR)/2f,
				475 - assets.getTextureHeight(assets.shopTitleR),
				assets.getTextureWidth(assets.shopTitleR)/2f,
				assets.getTextureHeight(assets.shopTitleR)/2f,
				assets.getTextureWidth(assets.shopTitleR),
				assets.getTextureHeight(assets.shopTitleR),
				shopIconTween.getX(),
				shopIconTween.getX(),
				0);
	
		// ITEM
		batch.flush();
		// The flush above draws the panel and title before the scissor takes effect, so they are
		// not clipped.
		ScissorStack.calculateScissors(main.camHandler.getCam(), batch.getTransformMatrix(),
				clipBounds, scissors);
		ScissorStack.pushScissors(scissors);
		
		for(int i=0 ; i<buyRect.length ; i++){
			
			// Items sit 200 px apart; with shopPos 0, item 0 is centred at x 400.
			batch.draw(
					assets.shopItemBgR,
					400 - assets.getTextureWidth(assets.shopItemBgR)/2f + distance*i + shopPos,
					240 - assets.getTextureHeight(assets.shopItemBgR)/2f + shopScale[i]*40,
					assets.getTextureWidth(assets.shopItemBgR)/2f,
					assets.getTextureHeight(assets.shopItemBgR)/2f,
					assets.getTextureWidth(assets.shopItemBgR),
					assets.getTextureHeight(assets.shopItemBgR),
					shopScale[i],
					shopScale[i],
					0);
			
			assets.whiteFont.setColor(1, 1, 1, 1);
			// Clamped to 0.01 because shopScale can be zero or negative for far items.
			assets.whiteFont.getData().setScale(Math.max(0.01f,shopIconTween.getX() *0.45f*shopScale[i]));
			
			// ICON
			batch.draw(
					assets.shopIconR[i], 
					400 - assets.getTextureWidth(assets.shopIconR[i])/2f + distance*i + shopPos, 
					240 + 40*shopScale[i] - assets.getTextureHeight(assets.shopIconR[i])/2f,
					assets.getTextureWidth(assets.shopIconR[i])/2f,
					assets.getTextureHeight(assets.shopIconR[i])/2f,
					assets.getTextureWidth(assets.shopIconR[i]),
					assets.getTextureHeight(assets.shopIconR[i]),
					shopScale[i]*1.5f,
					shopScale[i]*1.5f,
					0);
			
				// The button sprite is centred on its hit rectangle, so what is drawn matches what
				// is tappable.
				Rectangle rect = buyRect[i];
				final float width = assets.getTextureWidth(assets.shopBtnBuyR);
				final float height = assets.getTextureHeight(assets.shopBtnBuyR);
			// BUTTON
			if(main.menu.itemUnlock[i]<4){
				batch.draw(
						assets.shopBtnBuyR,
						rect.x + rect.width/2f - width/2f,
						rect.y + rect.height/2f - height/2f,
						width/2f,
						height/2f,
						width,
						height,
						shopScale[i],
						shopScale[i],
						0);
				
				assets.font.getData().setScale(Math.max(0.01f,shopIconTween.getX()*0.4f*shopScale[i]));
				String defText = "Lvl ";
				// Example: itemUnlock 2 and a cost value of 8 give "Lvl 3/5  = 8K"; goods show
				// "Star  = 8K".
				String extText = (main.menu.itemUnlock[i]+1)+"/5 ";
				if(i==ITEM_GOODS){
					defText = "Star ";
					extText = "";
				}
					
				assets.font.draw(
						batch, 
						defText +extText +(" = "+main.menu.itemCost[i][main.menu.itemUnlock[i]]+"K"), 
						385 - width/2f + i*distance + shopPos, 
						240  -100*shopScale[i], 
						150+50*shopIconTween.getX()*shopScale[i], 
						Align.center, 
						true);
				
				assets.whiteFont.getData().setScale(Math.max(0.01f,shopIconTween.getX()*0.3f*shopScale[i]));
				
			}
			else{
				batch.draw(
						assets.shopBtnFullR,
						rect.x + rect.width/2f - width/2f,
						rect.y + rect.height/2f - height/2f,
						width/2f,
						height/2f,
						width,
						height,
						shopScale[i],
						shopScale[i],
						0);
			}
		}
		// Flushes while the scissor is still active, so the queued carousel sprites are clipped
		// before it is popped.
		batch.flush();
		ScissorStack.popScissors();
		
		// BACK BTN
		batch.draw(
				assets.shopBtnBackR, 
				exitRect.x, 
				exitRect.y, 
				assets.getTextureWidth(assets.shopBtnBackR)/2f,
				assets.getTextureHeight(assets.shopBtnBackR)/2f,
				assets.getTextureWidth(assets.shopBtnBackR),
				assets.getTextureHeight(assets.shopBtnBackR),
				shopIconTween.getX(),
				shopIconTween.getX(),
				0);
		
				// COIN BAR
				batch.draw(
						assets.shopCoinBarR, 
						10+coinShake.getX()*20, 
						470 - assets.getTextureHeight(assets.shopCoinBarR),
						assets.getTextureWidth(assets.shopCoinBarR)/2f,
						assets.getTextureHeight(assets.shopCoinBarR)/2f,
						assets.getTextureWidth(assets.shopCoinBarR),
						assets.getTextureHeight(assets.shopCoinBarR),
						shopIconTween.getX(),
						shopIconTween.getX(),
						0);
					
		// TV BUTTON
		batch.draw(
				assets.shopRewardOnR, 
				tvRect.x, 
				tvRect.y, 
				assets.getTextureWidth(assets.shopRewardOnR)/2f,
				assets.getTextureHeight(assets.shopRewardOnR)/2f,
				assets.getTextureWidth(assets.shopRewardOnR),
				assets.getTextureHeight(assets.shopRewardOnR),
				shopIconTween.getX()*main.menu.btnEffect,
				shopIconTween.getX()*main.menu.btnEffect,
				0);

					// The score text follows the coin bar's shake offset and slides down 20 px as
					// the overlay opens.
					assets.font.getData().setScale(Math.max(0.01f,shopIconTween.getX()*0.56f));
					assets.font.draw(
							batch, 
							(String.valueOf(main.game.scoreString)), 
							45+coinShake.getX()*20, 
							425 +shopIconTween.getX()*20, 
							200, 
							Align.center, 
							true);
		
	}

	public void setScreen(boolean on) {
		// Forcing the start value makes the tween run fully from 0 when opening or from 1 when
		// closing, even if a tween is already under way.
		shopIconTween.setX(on ? 0 : 1);
		Tween.to(shopIconTween, 0, 0.5f).target(on ? 1 : 0).delay(0f)
				.ease(on ? TweenEquations.easeOutBack : Back.IN).setCallback(new TweenCallback() {

					@Override
					public void onEvent(int eventType, BaseTween<?> source) {
						// When closing, the callback hides the shop only after the fade-out. It
						// then returns the menu to WORLD and replays its icon and star intros, 0.2
						// s and 0.5 s later.
						if (!on) {
							onScreen = false;
							main.menu.screen = WORLD;
							main.menu.iconTween.setX(0);
							main.menu.starTween.setX(0);

							Tween.to(main.menu.iconTween, 0, 0.3f).target(1).delay(0.2f)
									.ease(TweenEquations.easeOutBack).start(main.tweenManager);

							Tween.to(main.menu.starTween, 0, 0.3f).target(1).delay(0.5f)
									.ease(TweenEquations.easeOutBack).start(main.tweenManager);
						}
					}
				}).start(main.tweenManager);
		shopItemTween.setX(on ? 0 : 1);
		// Items grow in over 1 s on open but shrink in 0.5 s on close, matching the overlay fade.
		Tween.to(shopItemTween, 0, !on ? 0.5f : 1f).target(on ? 1 : 0).delay(0f)
				.ease(on ? TweenEquations.easeOutBack : Back.IN).start(main.tweenManager);

		// Opening shows the shop at once, so update and draw run during the fade-in.
		if(on){
			onScreen = true;
			main.menu.screen = 2;
		}
	}

	public boolean onScreen() {
		return onScreen;
	}
}
