/*
 * Runs the level-select menu. It keeps the player's progress in arrays that are loaded from
 * Preferences and saved back to them: stars per level, bought stars, unlocked levels, item upgrade
 * tiers and settings. It lays out forty level buttons on four world pages, each 800 units wide,
 * that scroll sideways, and it hands update and draw to an Upgrade shop whenever screen is not
 * WORLD. Each frame, fling and pan input moves the pages, which then snap to the nearest one, and
 * the button rectangles that both draw and guiClick read are repositioned. Gestures reach tap,
 * fling and pan only after load has installed the GestureDetector and set active, and dispose
 * clears active again.
 */
package com.galtarix.adventurerlumberjack.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.equations.Back;
import aurelienribon.tweenengine.equations.Bounce;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Align;
import com.galtarix.adventurerlumberjack.Main;
import com.galtarix.adventurerlumberjack.utils.Assets;
import com.galtarix.adventurerlumberjack.utils.Dialog;
import com.galtarix.adventurerlumberjack.utils.Tweenable;

/**
 * Every overridden gesture callback returns false, including touchDown.
 */
public class Select extends GestureDetector.GestureAdapter{
	private Main main;
	private SpriteBatch batch;		//Ref to Main's Batch
	private Assets assets;			//Ref to Main's Assets
	private ShapeRenderer debug;	//Ref to Main's ShapeRenderer
	private Preferences prefs;

	private Upgrade shop;

	public final static int MUSIC = 0, SOUND = 1, NOTIF = 2;

	/**
	 * Values for screen; update and draw treat any value other than WORLD as the shop, while fling
	 * and pan act only for WORLD or SHOP.
	 */
	private static final int WORLD = 0, GAME = 1, SHOP = 2;
	public int screen;

	/**
	 * Four worlds of ten levels each; moveLevelBtn's 10-per-world loop, the i / 10 world index and
	 * the four-entry WORLD_READY, worldScale and star-threshold arrays all rely on this being 40.
	 */
	protected static final int totalLevel = 40;				//Maximum Level on this Game
	public int levelToLoad;
	private int currentWorld;
	public int [] starsCollected; 			//Stars collected on each Level
	public int starsBought;
	public boolean [] levelUnlocked;		//If this Level was Unlocked
	/**
	 * Width of one world page in virtual units; page k is centred when menuPos equals -distance *
	 * k, so 0, -800, -1600 and -2400.
	 */
	private int distance;
	/**
	 * One entry per world page: iconTween's value when the page is centred, dropping by 0.1 for
	 * each full page away.
	 */
	private float [] worldScale;
	public float [] itemQuant;
	public int [] itemUnlock;
	public boolean [] settings;
	/**
	 * flingVel is a per-frame scroll step in virtual units, menuPos is the shared horizontal
	 * offset of all pages, and delta is kept for the snap animation.
	 */
	private float flingVel, menuPos, delta;
	private final boolean UNLOCK_MENU = false;

	/*Level ScrollPane*/
	private final boolean [] WORLD_READY = {true, true, false, false};
	/**
	 * Converts screen pixels to the 800x480 virtual layout; for example, a 1600 px wide screen
	 * gives Sx = 2. Being static, these are read from Gdx.graphics when the class loads, so the
	 * class must not load before libGDX graphics exists.
	 */
	protected static final float Sx = Gdx.graphics.getWidth() / 800f, Sy = Gdx.graphics.getHeight() / 480f;
	//Sx and Sy Handle the Screen Scaling Factor
	public boolean loadingWorld;
	private Rectangle scrollableArea, shopScrollableRect, shopRect, rateRect, shareRect, toolRect; //Boundary of Scrollable Area and Shop button
	/**
	 * Repositioned by moveLevelBtn, then read both for drawing and for hit-testing taps.
	 */
	private Rectangle [] levelRect;			//Boundary for each Level Button
	private Rectangle prevRect, nextRect;

	private static String [] messageReview = {"Does controller smooth?" , "Did you find a bug?" ,
			"Getting stuck at Level?", "Would you like to rate?"} ;
	public String [] itemType;
	float btnEffect, btnEffectF;

	public Select(Main main) {
		this.main = main;
		batch = main.batch;
		assets = main.assets;
		debug = main.debug;
		prefs = main.prefs;

		shop = new Upgrade(main);
		distance = 800;
		worldScale = new float [4];
		settings = new boolean [3];
		levelUnlocked = new boolean [totalLevel];
		starsCollected = new int [totalLevel];

		scrollableArea = new Rectangle(0, 80, 800, 302); 
		shopScrollableRect = new Rectangle(0, 80, 800, 300);
		shopRect = new Rectangle(170, 0, 95, 83);
		// The bottom buttons sit 95 * 1.27 = 120.65 units apart: shop at x 170, rate at 290.65,
		// share at 411.3 and tool at 531.95.
		rateRect = new Rectangle(shopRect.x + shopRect.width*1.27f, shopRect.y, shopRect.width, shopRect.height);
		shareRect = new Rectangle(rateRect.x + shopRect.width*1.27f, shopRect.y, shopRect.width, shopRect.height);
		toolRect = new Rectangle(shareRect.x + shopRect.width*1.27f, shopRect.y, shopRect.width	, shopRect.height);
		levelRect = new Rectangle [totalLevel];

		prevRect = new Rectangle(10, 190, 82, 98);
		nextRect = new Rectangle(708, 190, 82, 98);

		iconTween = new Tweenable();
		starTween = new Tweenable();
		worldTween = new Tweenable();
		btnTween = new Tweenable();

		detector = new GestureDetector(this);

		for (int i = 0; i < levelRect.length; i++) {
			// Only the size matters here; positions stay at the origin until moveLevelBtn first
			// runs.
			levelRect[i] = new Rectangle(0, 0, 105, 141);
		}

		//Cost to upgrade Items from 1 - 4
		itemCost = new int[][] {
				{10, 15, 20, 25}, {15, 20, 25, 30}, {20, 25, 30, 35}, 
				{25, 30, 35, 40}, {30, 35, 40, 45}, {50, 50, 50, 50}}; 	
		// One tier per item, in the same order as itemType and as the six rows of four costs in
		// itemCost; all start at 0 on the first run.
		itemUnlock = new int [6];
		itemType = new String[] {
				"The Flash", "Stop Time", "Shield", 
				"Magnet", "Oxy Tank", "Collectible"};
		// Five steps from 0 to 1 in quarters.
		itemQuant = new float[] {0.0f, 0.25f, 0.5f, 0.75f, 1f};

		scissors = new Rectangle();
		// The level area in camera coordinates, from (80, 53) to (720, 427); draw clips level
		// buttons to it.
		clipBounds = new Rectangle(80, 53, 640, 374);

		// Runs in the constructor, so main.prefs and main.game must already exist when Select is
		// built.
		loadData();
	}

	public void postConstruct () {
		load();
	}

	/**
	 * Clearing active makes tap, fling and pan ignore input; the input processor is left as it is.
	 */
	public void dispose() {
		active = false;
		assets.loadMenu(false);
	}

	/**
	 * Resets the camera, starts the GUI tweens and the music, then shows at most one dialog: the
	 * daily gift, the rate prompt or the rating reward, or the privacy agreement if it has not
	 * been accepted.
	 */
	public void load() {
		//Reset and Update Menu Cam
		main.camHandler.getCam().zoom = 1f;
		main.camHandler.setValues(0, 0, 1);
		main.camHandler.update();

		active = true;
		screen = WORLD;
		assets.loadMenu(true);

		Gdx.input.setInputProcessor(detector);

		/*Load GUI*/
		iconTween.setX(0);
		starTween.setX(0);
		// worldTween rests at 1 so the animated level button starts at normal size.
		worldTween.setX(1);
		btnTween.setX(0);
		Tween.to(iconTween, 0, 1).target(1).delay(0.5f).ease(TweenEquations.easeOutBack).start(main.tweenManager);
		Tween.to(starTween, 0, 1).target(1).delay(1.5f).ease(TweenEquations.easeOutBack).start(main.tweenManager);

		assets.loadMusic(0);
		main.MUSIC_VOLUME = 0.5f;

		//Show Daily Gifts, or a Rate Prompt Dialog if a Rate Prompt Condition is met
		if (prefs.getBoolean("agreement")){
			if (main.communicator.dailyCoins()) {
				// nextInt(5) gives 0 to 4, so the gift is 10000 to 50000 coins in steps of 10000.
				int coins = (main.gen.nextInt(5) + 1) * 10000;
				main.showDialog("Daily Gifts", "You've got daily " + coins + " Coins", null, Dialog.ALERT); 
				main.addCoins(coins);
				// Recorded and flushed at once; getLastOpen reads this key back with 0 as the
				// default.
				prefs.putInteger("lastOpen", main.communicator.currentDay());
				prefs.flush();
			} else if (main.showRatePrompt() && !main.game.ratedApp) {
				main.showDialog("Free Coins", "Unlock FREE 500,000 Coins by give Rating!",
						new Dialog.DialogListener() {

					@Override
					public void confirm() {
						showRateDialog(); //Show Up Dialog asking of Rating the App
					}
				}
						, Dialog.DEFAULT);
			} else if (main.game.ratedApp && !main.game.ratedCoin){
				main.showDialog("Good News!", "You've unlock 500,000 Coins", 
						new Dialog.DialogListener() {

					@Override
					public void confirm() {
						main.game.ratedCoin = true; main.addCoins(500000);
						main.playSound(assets.treasureS, 1f);
					}
				}
						, 4);
			}

		} else {
			//If the Agreement wasn't accepted yet, show the Privacy Agreement
			main.communicator.showPrivacyAgreement();
		}
	}

	/**
	 * Writes under the same keys that loadData reads ("setting"+i, "starsCollected"+i,
	 * "levelUnlocked"+i, "itemUnlock"+i), so the names must match in both. No flush is made here.
	 */
	public void saveData() {
		for (int i = 0; i < settings.length; i++) {
			prefs.putBoolean("setting" + i, settings[i]);
		}
		prefs.putBoolean("ratedApp", main.game.ratedApp);
		prefs.putBoolean("ratedCoin", main.game.ratedCoin);
		for (int i = 0; i < starsCollected.length; i++) { //Save Stars collected on each Level
			prefs.putInteger("starsCollected" + i, starsCollected[i]);
		} 
		prefs.putInteger("starsBought", starsBought);
		for (int i = 0; i < levelUnlocked.length; i++) { //Save if Level was Unlocked or not
			prefs.putBoolean("levelUnlocked" + i, levelUnlocked[i]);
		}
		for (int i = 0; i < itemUnlock.length; i++) {
			prefs.putInteger ("itemUnlock" + i, itemUnlock[i]);
		}
	}

	private void loadData() {
		// The presence of "setting0" marks that a save exists; saveData writes all the keys
		// together.
		if (prefs.contains("setting0")) {
			for (int i = 0; i < settings.length; i++) {
				settings[i] = prefs.getBoolean("setting" + i);
			}
			main.game.ratedApp = prefs.getBoolean("ratedApp");
			main.game.ratedCoin = prefs.getBoolean("ratedCoin");
			for (int i = 0; i < starsCollected.length; i++) { //Load Stars collected on each Level
				starsCollected[i] = prefs.getInteger("starsCollected" + i);
			} 
			starsBought = prefs.getInteger("starsBought");
			for (int i = 0; i < levelUnlocked.length; i++) { //Load if Level was Unlocked or not
				levelUnlocked[i] = prefs.getBoolean("levelUnlocked" + i);
			}
			for (int i = 0; i < itemUnlock.length; i++) {
				itemUnlock[i] = prefs.getInteger ("itemUnlock" + i);
			}
		} else {//If first time Open
			for (int i = 0; i < settings.length; i++) {
				settings[i] = true;
			}
			// On the first run only the first level is unlocked; the stars stay at the array
			// default of 0.
			levelUnlocked[0] = true;
			for (int i = 0; i < itemUnlock.length; i++) {
				itemUnlock[i] = 0;
			}
		}
	}

	public int getLastOpen() {
		return prefs.getInteger("lastOpen", 0);
	}

	/**
	 * Confirming sets ratedApp before opening the store, so a later load takes the 500,000 coin
	 * reward branch.
	 */
	private void showRateDialog() {
		main.showDialog("Give Rate", "Would you like to Rate us on Playstore?",
				new Dialog.DialogListener() {

			@Override
			public void confirm() {
				main.game.ratedApp = true;
				main.communicator.openURL();
			}
		}
				, Dialog.DEFAULT);
	}

	/*UPDATE*/
	public void update(float delta) {
		// Stored for updateSwipe, which has no parameter and needs delta for the snap speed.
		this.delta = delta;
		if (screen == WORLD) {
			updateZone();
		} else {
			shop.update(delta);
		}
		btnEffectF+= delta * 300;
		// sinDeg gives -1 to 1, so btnEffect pulses between 0.05 * 19 = 0.95 and 0.05 * 21 = 1.05;
		// at 300 degrees per second one cycle takes 1.2 s.
		btnEffect = 0.05f*((MathUtils.sinDeg(btnEffectF) * (1)) + 20);
	}

	public void draw() {
		assets.font.setColor(1, 1, 1, 1);
		batch.setColor(1, 1, 1, 1);

		/*Draw Background*/
		batch.begin();
		// The background covers the whole 800x480 area and is opaque, so it is drawn with blending
		// off.
		batch.disableBlending();
		batch.draw(assets.menuBgR, 0, 0, 800, 480);
		batch.enableBlending();

		if (screen == WORLD) {
			batch.draw(assets.shopPanelR, 400 - assets.getTextureWidth(assets.shopPanelR)/2, 240 - assets.getTextureHeight(assets.shopPanelR)/2, 
					assets.getTextureWidth(assets.shopPanelR)/2, assets.getTextureHeight(assets.shopPanelR)/2, 
					assets.getTextureWidth(assets.shopPanelR), assets.getTextureHeight(assets.shopPanelR), iconTween.getX(), iconTween.getX(), 0);
			batch.draw(assets.starCollectedR, 10, 470 - assets.getTextureHeight(assets.starCollectedR), 
					assets.getTextureWidth(assets.starCollectedR)/2, assets.getTextureHeight(assets.starCollectedR)/2, 
					assets.getTextureWidth(assets.starCollectedR), assets.getTextureHeight(assets.starCollectedR)
					, iconTween.getX(), iconTween.getX(), 0);
			// Keeps the scale above zero, since iconTween starts at 0 and BitmapFont rejects a
			// zero scale, and caps it at 0.7.
			assets.font.getData().setScale(Math.max(0.01f, Math.min(0.7f, iconTween.getX())));
			assets.font.draw(batch, ""+starsCollected(), 70, 435+(Math.min(0.7f, iconTween.getX())*20), 100, Align.center, true);
			//-- Level Select Title
			batch.draw(assets.levelSelectTitleR, 400 - assets.getTextureWidth(assets.levelSelectTitleR)/2, 
					475 - assets.getTextureHeight(assets.levelSelectTitleR), 
					assets.getTextureWidth(assets.levelSelectTitleR)/2, assets.getTextureHeight(assets.levelSelectTitleR)/2,
					assets.getTextureWidth(assets.levelSelectTitleR), assets.getTextureHeight(assets.levelSelectTitleR)
					, iconTween.getX(), iconTween.getX(), 0);

			//-- Levels
			batch.flush();

			// The flush just before keeps the header draws out of the clip; calculateScissors maps
			// clipBounds through the camera into the window-pixel rectangle that is pushed.
			ScissorStack.calculateScissors(main.camHandler.getCam(), batch.getTransformMatrix(), clipBounds, scissors);
			ScissorStack.pushScissors(scissors);
			for (int i = 0; i < totalLevel; i++) {
				int j = i / 10;
				TextureRegion t = assets.levelButtonR[j];
				// j is the world of level i; buttons lying wholly off the 800-wide view are
				// skipped.
				if ((levelRect[i].x + levelRect[i].width  > 0) && levelRect[i].x  < 800) {
					if (!WORLD_READY[j]) {
						batch.setColor(1, 1, 1, 0.2f);
						batch.draw(assets.levelButtonR[4], levelRect[i].x, levelRect[i].y, 
								assets.getTextureWidth(t)/2, assets.getTextureHeight(t)/2, 
								assets.getTextureWidth(t), assets.getTextureHeight(t)
								, iconTween.getX(), iconTween.getX(), 0);
						assets.whiteFont.setColor(1, 1, 1, 1);
						// Centred on the page: a 400-wide box starting at 200 + menuPos + j * 800
						// puts the text at x 400 when that page is centred.
						main.drawText(batch, assets.whiteFont, "Coming Soon...", 200 + (menuPos) + j*800, 240, 400, Align.center, true, 200, Math.max(0.01f , iconTween.getX() * 1));
						batch.setColor(1, 1, 1, 1);
					} else if (loadingWorld && i == currentWorld) {
						if (levelUnlocked[i]) { //If Button can be click
							batch.draw(t, levelRect[i].x, levelRect[i].y, 
									assets.getTextureWidth(t)/2, assets.getTextureHeight(t)/2, 
									assets.getTextureWidth(t), assets.getTextureHeight(t)
									, worldTween.getX(), worldTween.getX(), 0);
							// The level's star count selects the star image, so each stored value
							// must be a valid index into levelStarR.
							int k = starsCollected[i]; 
							// The offset 60 - 40 * worldTween gives +20 at rest, the same as the
							// normal branch's iconTween * 20 when iconTween is 1.
							batch.draw(assets.levelStarR[k], levelRect[i].x + 10, levelRect[i].y + 60 - (40 * worldTween.getX()),
									assets.getTextureWidth(assets.levelStarR[k])/2, assets.getTextureHeight(assets.levelStarR[k])/2, 
									assets.getTextureWidth(assets.levelStarR[k]), assets.getTextureHeight(assets.levelStarR[k])
									, worldTween.getX(), worldTween.getX(), 0);
							assets.font.getData().setScale(Math.max(0.01f, worldTween.getX() * 0.66f));
							assets.font.draw(batch, Integer.toString(i + 1), levelRect[i].x+5, levelRect[i].y+50+(worldTween.getX() * 50), 100, Align.center, true);
						} else {
							//If Button cant be click
							batch.setColor(Color.GRAY);
							batch.draw(t, levelRect[i].x, levelRect[i].y, 
									assets.getTextureWidth(t)/2, assets.getTextureHeight(t)/2, 
									assets.getTextureWidth(t), assets.getTextureHeight(t)
									, worldTween.getX(), worldTween.getX(), 0);
							batch.setColor(1, 1, 1, 1);
							batch.draw(assets.levelDisableR, levelRect[i].x + 30, levelRect[i].y + 40, 
									assets.getTextureWidth(assets.levelDisableR)/2, assets.getTextureHeight(assets.levelDisableR)/2, 
									assets.getTextureWidth(assets.levelDisableR), assets.getTextureHeight(assets.levelDisableR)
									, worldTween.getX(), worldTween.getX(), 0);
						}
					}	else {
						//If Button can be click
						if (levelUnlocked[i]) {
							batch.draw(t, levelRect[i].x, levelRect[i].y, 
									assets.getTextureWidth(t)/2, assets.getTextureHeight(t)/2, 
									assets.getTextureWidth(t), assets.getTextureHeight(t)
									, iconTween.getX(), iconTween.getX(), 0);
							int k = starsCollected[i]; 
							batch.draw(assets.levelStarR[k], levelRect[i].x + 10, levelRect[i].y + (iconTween.getX()*20),
									assets.getTextureWidth(assets.levelStarR[k])/2, assets.getTextureHeight(assets.levelStarR[k])/2, 
									assets.getTextureWidth(assets.levelStarR[k]), assets.getTextureHeight(assets.levelStarR[k])
									, iconTween.getX(), iconTween.getX(), 0);
							assets.font.getData().setScale(Math.max(0.01f, iconTween.getX() * 0.66f));
							assets.font.draw(batch, Integer.toString(i + 1), levelRect[i].x+5, levelRect[i].y+50+(iconTween.getX() * 50), 100, Align.center, true);
						} else {
							//If Button cant be click
							batch.setColor(Color.GRAY);
							batch.draw(t, levelRect[i].x, levelRect[i].y, 
									assets.getTextureWidth(t)/2, assets.getTextureHeight(t)/2, 
									assets.getTextureWidth(t), assets.getTextureHeight(t)
									, iconTween.getX(), iconTween.getX(), 0);
							batch.setColor(1, 1, 1, 1);
							batch.draw(assets.levelDisableR, levelRect[i].x + 30, levelRect[i].y + 40, 
									assets.getTextureWidth(assets.levelDisableR)/2, assets.getTextureHeight(assets.levelDisableR)/2, 
									assets.getTextureWidth(assets.levelDisableR), assets.getTextureHeight(assets.levelDisableR)
									, iconTween.getX(), iconTween.getX(), 0);
						}	
					}
				}   
			}

			// Flushing before the pop makes the queued level buttons render while the scissor is
			// still active.
			batch.flush();
			ScissorStack.popScissors();

			// The prev and next buttons are centred in their rectangles and pulse with main.menu's
			// btnEffect times iconTween.
			batch.draw(assets.levelPrevBtnR, prevRect.x + prevRect.width/2 - assets.getTextureWidth(assets.levelPrevBtnR)/2 , prevRect.y + prevRect.height/2 - assets.getTextureHeight(assets.levelPrevBtnR)/2,
					assets.getTextureWidth(assets.levelPrevBtnR)/2, assets.getTextureHeight(assets.levelPrevBtnR)/2, 
					assets.getTextureWidth(assets.levelPrevBtnR), assets.getTextureHeight(assets.levelPrevBtnR)
					, iconTween.getX() * main.menu.btnEffect, iconTween.getX() * main.menu.btnEffect, 0);
			batch.draw(assets.levelNextBtnR, nextRect.x + nextRect.width/2 - assets.getTextureWidth(assets.levelNextBtnR)/2 , nextRect.y + nextRect.height/2 - assets.getTextureHeight(assets.levelNextBtnR)/2,
					assets.getTextureWidth(assets.levelNextBtnR)/2, assets.getTextureHeight(assets.levelNextBtnR)/2, 
					assets.getTextureWidth(assets.levelNextBtnR), assets.getTextureHeight(assets.levelNextBtnR)
					, iconTween.getX() * main.menu.btnEffect, iconTween.getX() * main.menu.btnEffect, 0);

			batch.setColor(1, 1, 1, 1);
			batch.draw(assets.optBtnR, toolRect.x, toolRect.y, 
					assets.getTextureWidth(assets.optBtnR)/2, assets.getTextureHeight(assets.optBtnR)/2, 
					assets.getTextureWidth(assets.optBtnR), assets.getTextureHeight(assets.optBtnR)
					, iconTween.getX(), iconTween.getX(), 0);
			batch.draw(assets.fbBtnR, shareRect.x, shareRect.y, 
					assets.getTextureWidth(assets.fbBtnR)/2, assets.getTextureHeight(assets.fbBtnR)/2, 
					assets.getTextureWidth(assets.fbBtnR), assets.getTextureHeight(assets.fbBtnR)
					, iconTween.getX(), iconTween.getX(), 0);
			batch.draw(assets.shopBtnR, shopRect.x, shopRect.y, 
					assets.getTextureWidth(assets.shopBtnR)/2, assets.getTextureHeight(assets.shopBtnR)/2, 
					assets.getTextureWidth(assets.shopBtnR), assets.getTextureHeight(assets.shopBtnR)
					, iconTween.getX(), iconTween.getX(), 0);
			batch.draw(assets.rateBtnR, rateRect.x, rateRect.y, 
					assets.getTextureWidth(assets.rateBtnR)/2, assets.getTextureHeight(assets.rateBtnR)/2, 
					assets.getTextureWidth(assets.rateBtnR), assets.getTextureHeight(assets.rateBtnR)
					, iconTween.getX(), iconTween.getX(), 0);
		} else {
			shop.draw();
		} 

		batch.end();
	}

	/*SCROLL*/
	private void moveLevelBtn() {
		// x runs through the levels in order of world, then row, then column, so level i sits on
		// page i / 10, in row (i % 10) / 5 and column i % 5.
		int x = 0;
		// Makes the first column's centre land at x 160, with the columns 120 units apart.
		float startX = 160 - (levelRect[0].width / 2);
		for (int i = 0 , k = 0; i < levelRect.length; i += 10 , k++) {
			for (int j = 0; j < 2; j++) {
				// Rows spread apart as the page shrinks: with worldScale 1 the offset is 150 * 0.5
				// = 75, giving top y 245 and bottom y 95; at 0.9 the offset is 90, giving 260 and
				// 80.
				for (int j2 = 0; j2 < 5; j2++) {
					//Move Level Buttons accord when User Scroll
					levelRect[x].setPosition((startX + (j2* 120)) + (k * 800) + (menuPos), 
							(float) (170 + (150*(1.5 - worldScale[k])) * ((j >= 1 ? -1 : 1)))); 
					x++;
				}
			}
		}
	}

	/**
	 * Sums the stars of every level plus starsBought; this total is checked against the world
	 * thresholds and shown in the header.
	 */
	private int starsCollected () {
		int stars = 0;
		for (int i : starsCollected) {
			stars+=i;
		}
		return stars + starsBought;
	}

	/**
	 * The loop counts the multiples of ten that level passes, so k is the world index; for level
	 * 25 it runs for j = 9 and 19, giving k = 2. The result ignores levelUnlocked.
	 */
	public boolean levelOpen(int level) {
		boolean open = false;
		int stars = starsCollected();
		int k = 0;
		for (int j = 9; j < level; j+=10) {
			k++;
		}
		// Total stars needed to open each world: 18 more per world.
		int rStar[] = {0, 18, 36, 54};
		if (stars >= rStar[k] && WORLD_READY[k]) open = true;
		return open;
	}

	/*INPUT*/
	private void guiClick() {
		// Stays -1 unless the tap misses every other button and lands on a level button, in which
		// case the method returns right after the chain.
		int level = -1;
		if (toolRect.contains(main.x, main.y)) {
			main.showDialog("Settings", "", null, Dialog.SETTING);
		} else if (rateRect.contains(main.x, main.y)){
			main.showDialog("Feedback", "Your Rate and Review will help us build better game. Continue?",
					new Dialog.DialogListener() {

				@Override
				public void confirm() {
					main.game.ratedApp = true;
					main.communicator.openURL();
				}
			}
					, Dialog.DEFAULT);
		}
		else if (shareRect.contains(main.x, main.y)) {
			main.playSound(assets.messageS, 1f);
			main.communicator.share();
		}
		else if (shopRect.contains(main.x, main.y)) {
			main.playSound(assets.menu_pickS, 1f);
			shop.setScreen(true);
		}
		else if (prevRect.contains(main.x, main.y)){
			// Acts only if the pages are not already moving right fast. With 0.95 decay, 60 per
			// frame moves about 747 units over 19 frames before dropping under 23.5, and the snap
			// does the rest.
			if (flingVel < 20) { 
				flingVel = 60;
			}
		}
		else if (nextRect.contains(main.x, main.y)){
			// The mirror of prev: starts a leftward scroll unless one is already running.
			if (flingVel > -20) { 
				flingVel = -60;
			}
		}
		else {
			for (int i = 0; i < levelRect.length; i++) {
				if (levelRect[i].contains(main.x, main.y)) {
					// If rectangles overlap, the last matching index wins.
					level = i;
				}
			}
		}

		if (level < 0) return;

		// This is a level index, not a world; draw compares it with the button index.
		currentWorld = level;
		int stars = starsCollected();
		int k = 0;
		for (int j = 9; j < level; j+=10) {
			k++;
		}
		// A locked level in a ready world plays the refusal sound and bounces from 0.8 to 1 over
		// 0.2 s; loadingWorld pauses scrolling until the callback clears it. In a world that is
		// not ready, nothing happens.
		if (!levelUnlocked[level]) { //If Level Button is Disable before loadingWorld()
			if (WORLD_READY[k]) {
				main.playSound(assets.menu_noS, 1f);
				loadingWorld = true;
				worldTween.setX(0.8f);
				Tween.to(worldTween, 0, 0.2f).target(1).ease(Bounce.INOUT).start(main.tweenManager).setCallback(new TweenCallback() {	
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						loadingWorld = false;
					} 
				});
			}
		} else {
			int rStar[] = {0, 18, 36, 54};
			// For example, with 10 stars a tap on level index 12 (k = 1, needing 18) shows "You
			// need 8 more Star".
			if (stars >= rStar[k]) {
				levelToLoad = level;
				loadingWorld = true;
				main.playSound(assets.levelS, 1f);
				main.MUSIC_VOLUME = 0;
				worldTween.setX(1);
				// Grows the button from 1 to 1.2 over 0.5 s, then switches Main's screen and
				// detaches input so no further gestures arrive during the switch.
				Tween.to(worldTween, 0, 0.5f).target(1.2f).ease(Bounce.OUT).start(main.tweenManager).setCallback(new TweenCallback() {	
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						main.chgScreen(1);
						Gdx.input.setInputProcessor(null);
					} 
				});
			} else {
				int more = rStar[k] - stars;
				main.showDialog("Opps!", "You need " + more + " more Star to continue", null, Dialog.ALERT);
			}
		}
	}

	public boolean active;
	private void updateZone() {
		// backDelay debounces the back key, so one press opens a single dialog for 0.5 s.
		if (Gdx.input.isKeyPressed(Keys.BACK) && main.backDelay < 0) {
			main.backDelay = 0.5f;
			main.showDialog("Exit", "Quit the game?", 
					new Dialog.DialogListener() {
				@Override
				public void confirm() {
					main.communicator.exitapp();
				}
			}, Dialog.DEFAULT);
		}
		// Scrolling, snapping and button layout all pause while the shop is up or a level button
		// animates.
		if (!shop.onScreen() && !loadingWorld) {
			updateSwipe();
		}
	}

	private void updateSwipe() {
		// Small velocities are not applied, which leaves slow movement to the snap below.
		if (flingVel > 23.5f || flingVel < -23.5f) { 
			menuPos += flingVel;
		}
		flingVel *= 0.95f;
		// The pages span 0 to -2400, and 400 units of overscroll are allowed at each end.
		if (menuPos > 400) {
			menuPos = 400;
			flingVel = 0;
		}
		if (menuPos < -2800) {
			menuPos = -2800;
			flingVel = 0;
		}

		//Variables to handle Scaling of World Scale to Bounce on Touch
		for (int i = 0; i < worldScale.length; i++) {
			// With iconTween at 1 and menuPos -800, the pages get 0.9, 1, 0.9 and 0.8, so page 1
			// is the largest.
			worldScale[i] = (1 * iconTween.getX()) - ((Math.abs((0 - (distance * i)) - menuPos)) / distance) * 0.1f;
		}

		//Snap to the nearest World when Touch is Released and the Fling has slowed down
		if (!main.isTouched && (flingVel >= -23.5f && flingVel <= 23.5f)) {
			//Find out which World is Nearest the Middle
			int x = -1; float y = -1;
			// The strict > keeps the lower page on a tie; both seeds are -1 so the first page
			// always replaces them.
			for (int i = 0; i < worldScale.length; i++) {
				if (worldScale[i] > y) {
					y = worldScale[i];
					x = i;
				}
			}

			float scrollX = (-distance * x);
			//Code to Bounce WIth Animation		
			if (menuPos > scrollX) {							//If World is Upper Right Position
				// The speed grows with the gap: at a gap of 400 with delta 1/60 the step is 290/60
				// * 20.1, about 97 units; the clamp on the next line stops any overshoot.
				menuPos-= delta * 290 * ((Math.abs(scrollX - menuPos)/20f) + 0.1f); //Move it to the Left
				if (menuPos < scrollX) menuPos = scrollX;				//Reset if Pass its Distance
			} else if (menuPos < scrollX) {						//If World is Upper Left Position
				menuPos+= delta * 290 * ((Math.abs(scrollX - menuPos)/20f) + 0.1f); //Move it to the Right
				if (menuPos > scrollX) menuPos = scrollX;				//Reset if Pass its Distance
			}
		} 

		moveLevelBtn();
	}

	/**/
	public boolean touchDown(float x, float y, int pointer, int button) {
		return false;
	}

	/**
	 * On the world page a tap goes to guiClick, which reads the pointer from main.x and main.y
	 * rather than from the tap arguments.
	 */
	public boolean tap(float x, float y, int count, int button) {
		if (active) {
			if (screen == WORLD) {
				guiClick();
			} else if(shop.onScreen()) {
				shop.shopTap();
			}
		}
		return false;
	}

	public boolean fling (float velocityX, float velocityY, int button) {
		if (active) {
			if (screen == WORLD) {
				// Pixel velocity becomes a per-frame step in virtual units; for example, 3500 px/s
				// on a screen with Sx 2 gives 3500 / 35 / 2 = 50.
				flingVel = (velocityX / 35f)/Sx;
			} else if (screen == SHOP) {
				if (shopScrollableRect.contains(main.x, main.y)){
					shop.shopFlingVel((velocityX / 35f)/Sx);
				}
			}
		}
		return false;
	}

	public boolean pan (float x, float y, float deltaX, float deltaY) {
		if (active) {
			if (screen == WORLD) {
				// Dragging moves the pages directly, converted to virtual units; a fling at
				// release then sets the velocity that updateSwipe applies.
				menuPos += deltaX/Sx;
				// Shrinks btnTween only when it sits exactly at 1, so repeated pans don't restart
				// the tween.
				if (btnTween.getX() == 1) Tween.to(btnTween, 0, 0.3f).target(0).ease(Back.IN).start(main.tweenManager);
			}
			else if (screen == SHOP) {
				if (shopScrollableRect.contains(main.x, main.y)) {
					shop.shopPos(deltaX/Sx);
				}
			}
		}
		return false;
	}


	/*GUI*/
	Tweenable iconTween, starTween;
	private Tweenable worldTween, btnTween;
	/**
	 * Installed as the input processor by load; it routes gestures to this class's overrides.
	 */
	private GestureDetector detector;
	int [][] itemCost;
	/**
	 * Filled by calculateScissors on every draw and reused rather than reallocated.
	 */
	private Rectangle scissors;
	private Rectangle clipBounds;
}
