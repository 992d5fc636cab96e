/*
 * Runs the game's libGDX application loop. It builds the shared renderers, tween managers, camera,
 * assets and two screens. Each frame it maps input into an 800x480 virtual space, fades music,
 * steps a fade-to-black transition, then updates and draws the active screen, and finally runs
 * either the redirect layer or a modal dialog. Screens change only through chgScreen, which fades
 * to black, swaps the screen after a short pause and fades back in. Score, settings and
 * reward-video callbacks live here, and the score is persisted through libGDX Preferences.
 */
package com.galtarix.adventurerlumberjack;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.galtarix.adventurerlumberjack.entities.Hero;
import com.galtarix.adventurerlumberjack.interfaces.Communicator;
import com.galtarix.adventurerlumberjack.redirects.RedirectManager;
import com.galtarix.adventurerlumberjack.screens.Game;
import com.galtarix.adventurerlumberjack.screens.Select;
import com.galtarix.adventurerlumberjack.utils.Assets;
import com.galtarix.adventurerlumberjack.utils.CamHandler;
import com.galtarix.adventurerlumberjack.utils.Dialog;
import com.galtarix.adventurerlumberjack.utils.Tweenable;
import com.galtarix.adventurerlumberjack.utils.TweenableAccessor;

import java.util.Locale;
import java.util.Random;

public class Main extends ApplicationAdapter {

	private static final boolean TEST_LEVEL=false;
	private static final int LEVEL_TO_TEST=19;

	public Select menu;
	public Game game;
	public SpriteBatch batch;
	public ShapeRenderer debug;
	public SkeletonRenderer renderer;
	public TweenManager tweenManager;
	public TweenManager tweenDialog;
	public CamHandler camHandler;
	public Assets assets;
	public Hero player;
	public Communicator communicator;
	public Preferences prefs;
	public Random gen;


	public float backDelay;
	public boolean isTouched;
	public boolean justTouched;


	public float x;
	public float y;
	/**
	 * Current overlay opacity and the value it moves toward, at 2 per second, so a full fade takes
	 * half a second; 1 means fully black.
	 */
	private float transitionAlpha;
	private float transitionTarAlpha;
	private float blackTimer;
	/**
	 * Both hold LOADING, GAME, MENU or GAME_FROM_VICTORY; newScreen is the requested screen that
	 * setNewScreen applies while the overlay is fully black.
	 */
	private int screen;
	private int newScreen;

	private static final int LOADING=0;
	private static final int GAME=1;
	public static final int MENU=2;
	private static final int GAME_FROM_VICTORY=4;

	public static final boolean REDIRECTS_ACTIVE=false;

	RedirectManager redirects;
	private float redirectT;
	private Dialog dialog;

	private boolean skipUpdate=false;


	public float MUSIC_VOLUME=0.5f;
	private boolean gameLoaded=false;
	/**
	 * Seconds until a rate prompt may show, counted down in render only while the app is not
	 * rated.
	 */
	private float rateTimer;

	public Main(Communicator communicator){
		this.communicator=communicator;
		gen=new Random();
		rateTimer=100;
	}

	/**
	 * Fires once the countdown passes zero and re-arms it to 200–499 seconds, so prompts stay
	 * spaced apart.
	 */
	public boolean showRatePrompt(){
		if(rateTimer<0){
			rateTimer=200+gen.nextInt(300);
			return true;
		}
		return false;
	}


	@Override
	public void create () {

		renderer=new SkeletonRenderer();
		prefs=Gdx.app.getPreferences("akvtnqpx");


		batch = new SpriteBatch();
		batch.getProjectionMatrix().setToOrtho2D(0,0, 800, 480);

		assets=new Assets(batch);
		debug=new ShapeRenderer();
		redirects=new RedirectManager(this);

		// The accessor must be registered before any tween targets a Tweenable.
		Tween.registerAccessor(Tweenable.class, new TweenableAccessor());
		tweenManager=new TweenManager();
		tweenDialog=new TweenManager();

		OrthographicCamera cam = new OrthographicCamera();
		cam.setToOrtho(false, 800, 480);
		camHandler=new CamHandler(cam);
		cam.zoom=1;


		game=new Game(this);
		menu=new Select(this);

		Gdx.input.setCatchBackKey(true);
		Gdx.input.setCatchMenuKey(true);
		dialog=new Dialog(this,batch);
		glyphLayout=new GlyphLayout();


	}



	@Override
	public void render(){
		// Caps the step at 1/30 s so a long stall cannot push animations, fades or game logic too
		// far in one frame.
		final float delta=Math.min(1/30f, Gdx.graphics.getDeltaTime());

		// Maps touch to the 800x480 virtual space with y flipped upward; on a 1600x960 display a
		// touch at (800, 240) becomes (400, 360).
		x=Gdx.input.getX()*800f/Gdx.graphics.getWidth();
		y=(Gdx.graphics.getHeight()-Gdx.input.getY())*480f/Gdx.graphics.getHeight();
		justTouched=Gdx.input.justTouched();
		isTouched=Gdx.input.isTouched();
		// The back-key cooldown only runs down while Back is not held.
		if(!Gdx.input.isKeyPressed(Input.Keys.BACK))backDelay-=delta;




		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);


		if(assets.activeMusic!=null){
			boolean playMusic=menu.settings[Select.MUSIC];
			if(playMusic){
				// Volume moves by a quarter per second toward MUSIC_VOLUME and is clamped on
				// overshoot, so rising from 0 to 0.5 takes two seconds.
				if(assets.activeMusic.getVolume()<MUSIC_VOLUME){
					assets.activeMusic.setVolume(assets.activeMusic.getVolume()+delta/4f);
					if(assets.activeMusic.getVolume()>MUSIC_VOLUME)assets.activeMusic.setVolume(MUSIC_VOLUME);
				}
				else if(assets.activeMusic.getVolume()>MUSIC_VOLUME){
					assets.activeMusic.setVolume(assets.activeMusic.getVolume()-delta/4f);
					if(assets.activeMusic.getVolume()<MUSIC_VOLUME)assets.activeMusic.setVolume(MUSIC_VOLUME);
				}
			}

			boolean playing=assets.activeMusic.isPlaying();
			if(playMusic && !playing){
				assets.activeMusic.play();
			}
			if(!playMusic && playing){
				assets.activeMusic.pause();
			}
		}


		// While updates are skipped, the transition freezes at its current opacity.
		if(!skipUpdate)updateTransitions(delta);


		if(screen!=LOADING){
			redirectT+=delta;
			// Outside loading, redirects are offered once 1.5 s have passed and the manager
			// reports ready.
			if(redirectT>1.5f && redirects.isReady())redirects.show();
		}


		switch (screen){

			case LOADING:
				assets.update(delta);
				// Setting both screen and newScreen to MENU enters the menu without a transition
				// swap; postConstruct then starts the fade-in.
				if(assets.done){
					screen=MENU;
					newScreen=MENU;
					postConstruct();
				}
				break;

			case GAME:
				// Game logic waits for postConstruct and a player bounding box, but the level is
				// still drawn every frame.
				if(!skipUpdate && !dialog.hasDialog() && !redirects.active && gameLoaded && player.boundingBox!=null)game.update(delta);
				game.draw();
				break;

			case MENU:
				if(!skipUpdate && !dialog.hasDialog() && !redirects.active)menu.update(delta);
				menu.draw();
				break;

		}

		// Drawn after the screen so the black layer covers it.
		if(transitionAlpha>0)drawTransitionOverlay();



		//RedirectManager
		if(!dialog.hasDialog()) {
			// Regular tweens pause while a dialog is open; only tweenDialog advances then.
			tweenManager.update(delta);
			redirects.update();
			redirects.draw();
		}
		else {
			tweenDialog.update(delta);
			dialog.update(delta);
			dialog.draw();
		}

		if(!game.ratedApp)rateTimer-=delta;


	}



	private void drawTransitionOverlay(){
		// Resets the projection so the overlay covers the full virtual area, whatever matrix the
		// screen's drawing left on the batch.
		batch.getProjectionMatrix().setToOrtho2D(0, 0, 800, 480);
		batch.begin();
		batch.setColor(1,1,1,transitionAlpha);
		batch.draw(assets.blackR, 0, 0 , 800, 480);
		batch.end();
	}

	public String convertScore(long value){
		if(value<1000)return ""+value;
		long div = 1000;
		char[] units = new char[] {'K', 'M', 'G', 'T', 'P', 'E'};
		// The base-1000 logarithm picks the unit: 1500 gives index 1, so the output is "1.5K";
		// 2500000 gives index 2 and "2.5M".
		int unitIndex = (int) (Math.log(value) / Math.log(div));
		return String.format(Locale.getDefault(),"%.1f%c", value / Math.pow(div, unitIndex), units[unitIndex - 1]);
	}

	private void setNewScreen(){
		if(screen!=newScreen){

			// Returning to the game after a victory only resets the player's size, with no level
			// reload.
			if(newScreen==GAME_FROM_VICTORY){
				player.setSize(1.0f);
				screen=GAME;
				return;
			}

			screen=newScreen;

			switch (screen){

				case LOADING:
					break;

				case GAME:
					// Loads the level chosen in the menu while the screen is black.
					game.loadLevel(menu.levelToLoad);
					menu.loadingWorld=false;
					break;

				case MENU:
					menu.load();
					break;

			}
		}
	}

	/**
	 * Runs when the fade-out completes, while screen still names the screen being left; only the
	 * menu has anything disposed here.
	 */
	private void disposeLastScreen(){

		switch (screen){

			case MENU:
				menu.dispose();
				break;

		}
	}

	private void updateTransitions(float delta){
		if(transitionAlpha<transitionTarAlpha){
			transitionAlpha+=delta*2;
			// Reaching full opacity marks the end of a fade-out, so the old screen can be
			// released.
			if(transitionAlpha>=transitionTarAlpha){
				transitionAlpha=transitionTarAlpha ;
				disposeLastScreen();
			}
		}
		else if(transitionAlpha>transitionTarAlpha){
			transitionAlpha-=delta*2;
			if(transitionAlpha<=transitionTarAlpha)transitionAlpha=transitionTarAlpha ;
		}

		// Holds black for 0.1 s before swapping screens and fading back in; once the target drops
		// to 0 the alpha leaves 1, so the swap runs once.
		if(transitionAlpha==1){
			blackTimer+=delta;
			if(blackTimer>=0.1f){
				setNewScreen();
				transitionTarAlpha=0;
			}
		}
	}

	/**
	 * Starts a fade-out; the real switch happens later in updateTransitions.
	 */
	public void chgScreen(int newScreen){
		this.newScreen=newScreen;
		blackTimer=0;
		transitionTarAlpha=1;
	}

	/**
	 * Called after assets are loaded!
	 * Finalize after loading assets
	 */
	private void postConstruct(){
		getScore();
		player=new Hero(this);
		dialog.postConstruct();
		game.postConstruct();
		menu.postConstruct();
		// Starts fully black so the menu fades in after loading.
		transitionAlpha=1;
		transitionTarAlpha=0;
		gameLoaded=true;
	}

	@Override
	public void resume() {
		Gdx.input.setCatchBackKey(true);
		Gdx.input.setCatchMenuKey(true);
		if(gameLoaded){
			redirects.downloader.onResume();
		}
	}

	@Override
	public void pause() {
		if(gameLoaded){
			redirects.downloader.onPause();
			saveScores();
			menu.saveData();
			prefs.flush();
		}
	}


	private void saveScores(){
		prefs.putInteger("score", game.score);
		prefs.flush();
	}

	private void getScore(){
		// Preferences return 0 when no score has been saved yet.
		game.score=prefs.getInteger("score");
		game.scoreString=convertScore(game.score);
	}

	@Override
	public void resize(int width, int height) {
	}


	private RewardCallback rewardCall;


	public interface RewardCallback {
		void onReward();
		void onFailed();
	}

	/**
	 * Requires a prior showRewardVideo call so rewardCall is set.
	 */
	public void postReward(boolean failed,boolean life){
		if(failed){
			rewardCall.onFailed();
		}
		else{
			rewardCall.onReward();
		}
	}


	/**
	 * Keeps the callback for postReward or rewardFound; without a ready video it falls back to a
	 * search with a waiting dialog.
	 */
	public void showRewardVideo(final boolean life, RewardCallback rewardCall){
		this.rewardCall=rewardCall;
		if(communicator.hasReward()){
			communicator.showRewardVideo(life);
		}
		else{
			searchReward(life);
		}
	}

	private void searchReward(final boolean life){
		// Asks the platform to show the video once it loads; aborting the dialog cancels that
		// request and reports failure.
		communicator.showRewardVideoOnLoad(true,life);
		showDialog("Wait","Searching for movie ...",new Dialog.DialogListener() {
			@Override
			public void confirm() {
				communicator.showRewardVideoOnLoad(false,life);
				rewardCall.onFailed();
			}
		},Dialog.ABORT);
	}

	/**
	 * A successful find needs no action here; the platform later reports the result through
	 * postReward.
	 */
	public void rewardFound(boolean found){
		if(!found){
			showDialog("Error","Please check your network connection!",null,Dialog.ALERT);
			rewardCall.onFailed();
		}
	}


	public void addCoins(int number){
		game.score+=number;
		game.scoreString=convertScore(game.score);
		playSound(assets.purchaseS,1);
	}

	public void playSound(Sound sound,float volume){
		if(sound==null)return;
		if(menu.settings[Select.SOUND]){
			sound.play(volume);
		}
	}

	public boolean notifOn(){
		return menu.settings[Select.NOTIF];
	}

	public void toggleSetting(int setting){
		menu.settings[setting]=!menu.settings[setting];
		// Plays a cue only when sound ends up enabled after the toggle.
		if(menu.settings[Select.SOUND])playSound(assets.messageS,1);
	}

	public void updateMusic(){
		assets.loadMusic(gen.nextInt(assets.music.length));
	}



	@Override
	public void dispose(){
		if(assets!=null)assets.dispose();
		batch.dispose();
		debug.dispose();
	}

	public void skipUpdate(boolean skip){
		this.skipUpdate=skip;
	}

	public void showDialog(String title,String text,Dialog.DialogListener listener,int type){
		dialog.showDialog(title,text,listener,type);
	}


	public void privacyAgree(boolean agree){
		prefs.putBoolean("agreement",agree);
		prefs.flush();
	}


	private GlyphLayout glyphLayout;

	public void drawText(SpriteBatch batch,BitmapFont font,String text,float x,float y,float width,int align,boolean wrap,float dif,float max){
		glyphLayout.setText(font,text, Color.WHITE,width,align,wrap);
		// Shrinks text as it grows taller: the divisor is at least 1.25, so text up to 250 units
		// above dif gets 0.8*max, and text 400 units above dif gets max/2.
		float scaleNeeded=1/ Math.max(Math.max(glyphLayout.height-dif,250)*0.005f,0)*max;
		scaleNeeded=Math.min(scaleNeeded,max);
		// The scale stays set on the shared font, and the next layout is measured at that scale.
		font.getData().setScale(scaleNeeded);
		font.draw(batch,text,x,y+glyphLayout.height/2-(max-scaleNeeded)*glyphLayout.height,width,align,wrap);
	}

	public void log(String text){
		Gdx.app.log("log","@@ "+text);
	}

}
