/*
 * Drives the player character: each frame update() advances the Spine animation, picks ladder,
 * swimming or ground movement, applies horizontal then vertical motion with tile and object
 * collision, and then checks doors, lethal tiles and the drowning respawn. Input comes from
 * keyboard polling and from a touch InputAdapter that records which pointer holds each on-screen
 * button in the *Pointer fields, where -1 means released; the movement methods read those fields.
 * Much state is shared with Game: button target alphas, power-up timers pwrUpT, the object and
 * helper lists, sounds and score. reset() restores per-level state, handleMultiTouch() installs
 * the touch handler, and draw() poses the skeleton at caller-supplied coordinates.
 */
package com.galtarix.adventurerlumberjack.entities;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.galtarix.adventurerlumberjack.Main;
import com.galtarix.adventurerlumberjack.blueprints.DynamicObject;
import com.galtarix.adventurerlumberjack.blueprints.Helper;
import com.galtarix.adventurerlumberjack.blueprints.HorizontalEnemy;
import com.galtarix.adventurerlumberjack.screens.Game;
import com.galtarix.adventurerlumberjack.utils.Assets;
import com.galtarix.adventurerlumberjack.utils.Dialog;
import com.galtarix.adventurerlumberjack.utils.PlayerAlert;
import com.galtarix.adventurerlumberjack.utils.TiledHelper;
import com.galtarix.adventurerlumberjack.utils.TsunamiTriggered;

import java.util.Random;

public class Hero {
	/**
	 * World units per second; each frame they are scaled by delta and by 1.5 while the speed power
	 * is active.
	 */
	public float velocityX,velocityY ;
	public boolean alive, enterPortal;
	public boolean offCliff, gameOver;
	/**
	 * timesJumped counts jumps since the last landing; jump() refuses at 2, so ladders, springs
	 * and stomps set it to 2 to block further jumps.
	 */
	private boolean onGround,fall;private int timesJumped;
	private boolean onLift,drown;
	public Vector2 targetPosition;
	public boolean enterPipe,jumping,highJump;
	private boolean puff;
	private boolean checkGround;
	/**
	 * tileX/tileY are the tile under the box centre, recomputed at the end of update(), so code
	 * that reads them earlier in a frame sees the previous frame's tile. savePosX/savePosY hold
	 * the last safe ground tile used for respawning.
	 */
	private int tileX,tileY,prevSingleTile,puffFrame,savePosX,savePosY;
	/**
	 * oxyT is the remaining oxygen in seconds and oxyTarT its capacity; getOxy() returns their
	 * ratio.
	 */
	private float singleTileTimer,inWaterT,oxyT,oxyTarT,bubbleT,fadeTimer;
	private boolean reincarnate;
	private float playerSpd,immortalTimer,blinkT,holdJumpTime,dtBasedExtraJump,puffFrameT,jumpAlphaResetT,smileT;
	/**
	 * Last animation set through setAnimation(String,boolean), so asking for the same one again
	 * does not restart it.
	 */
	private String oldState="idle";
	public int highJumpFrame ;
	public int lives;
	/**
	 * Power-up ids used by getPowerUp/addPowerUp; Game's slot indices differ: MAGNET uses slot 0,
	 * SHIELD 1, FLASH 2, FREEZE 3.
	 */
	private final static int MAGNET=4,FREEZE=5,SHIELD=2,WEAPON=1,FLASH=3,LIFE=6;
	/**
	 * Animation track indices; the magnet track also carries the "hurt" animation.
	 */
	public final static int ANIM_SHIELD=8,ANIM_FREEZE=9,ANIM_MAGNET=10,ANIM_FLASH=11;
	/**
	 * Seconds added per unlock level: a power lasts 10 + itemUnlock * 10 seconds, so unlock level
	 * 2 gives 30 s.
	 */
	private final static float  SPEED_AMOUNT=10f,SHIELD_AMOUNT=10f,MAGNET_AMOUNT=10f,OXYGEN_AMOUNT=10f,FREEZE_AMOUNT=10f;
	private static final int ANIM_CLIMB=7;
	Main main;
	Assets assets;
	SpriteBatch batch;
	private TiledHelper tiledHelper;
	Game game;
	public Skeleton skel;
	public AnimationState state;
	private String curSkin="";
	private InputProcessor inputHandler;
	float delta;
	private Random gen;
	/**
	 * Pointer id currently holding each touch button, -1 when not held; powerUpPointer has one
	 * entry per power-up button.
	 */
	private int rightPointer=-1,leftPointer=-1,upPointer=-1,downPointer=-1,shootPointer=-1, powerUpPointer[]={-1,-1,-1,-1};
	/**
	 * Keys held per gate id; a tile's "gate" value indexes this array.
	 */
	public int[] keyObtained=new int[4];
	/**
	 * prevBoxColl remembers the platform stood on in the previous frame, so Platform and
	 * PlatformDynamic only carry the player from the second consecutive frame on top.
	 */
	private Rectangle boxCollision,prevBoxColl;
	/**
	 * x/y is the bottom-left corner of a 35 by 55 box; getPosition()/setPosition() work with its
	 * centre.
	 */
	public Rectangle boundingBox;
	public int bullets;
	/**
	 * Base jump velocity; its negative also caps how fast gravity accelerates a fall.
	 */
	private static final float JUMP_VEL=500;
	private static final int SMILE_TIME=2;

	/**
	 * Needs main.game to exist already, because tiledHelper and game are read from it; starts the
	 * skeleton looping "idle" on track 0.
	 */
	public Hero(final Main main){
		boxCollision=new Rectangle();prevBoxColl=new Rectangle();
		boundingBox=new Rectangle();boundingBox.setSize(35f,55f);
		gen=new Random();
		this.main=main;
		assets=main.assets;
		batch=main.batch;
		tiledHelper=main.game.tiledHelper;
		this.game=main.game;
		skel=new Skeleton(assets.playerData);
		skel.updateWorldTransform();
		state=new AnimationState(new AnimationStateData(assets.playerData)); 
		state.setAnimation(0,"idle",true);
		// Sentinel tile column, so the first weak tile stood on is never treated as the one
		// already being timed.
		prevSingleTile=-9999;
		
		

		
		// PlayerInput is a field initializer, so it is already built before this constructor body
		// runs.
		inputHandler=PlayerInput;
		blinkT=SMILE_TIME;
	}
	
/**
 * Touch handler; it only records pointer ownership, except that releasing a power-up button
 * activates it.
 */
private InputAdapter PlayerInput=new InputAdapter(){
		@Override
		public boolean touchDown(int posX,int posY, int pointer, int button) {

			// Only the first five pointers are tracked.
			if (pointer<5){
				// Maps screen pixels into an 800 by 480 space with y flipped; on a 1600x960 screen
				// a touch at (400, 960) becomes (200, 0).
				float touchX = posX*800f/ Gdx.graphics.getWidth(); 
				float touchY = (Gdx.graphics.getHeight() - posY)* 480f/ Gdx.graphics.getHeight();
				// Each region is tested on its own, so one touch can claim several buttons if
				// their shapes overlap.
				if (game.leftCirc.contains(touchX,touchY))leftPointer=pointer;
				if (game.rightCirc.contains(touchX,touchY))rightPointer=pointer;
				if (game.upCirc.contains(touchX,touchY))upPointer=pointer;
				if (game.downCirc.contains(touchX,touchY))downPointer=pointer;
				if (game.shootCirc.contains(touchX,touchY))shootPointer=pointer;
				for (int i=0;i<game.powerUpBtnRect.length;i++){
					if (game.powerUpBtnRect[i].contains(touchX,touchY))powerUpPointer[i]=pointer;
				}
			}
			
			return true;
		}

		@Override
		public boolean touchUp(int posX, int posY, int pointer, int button) {
			if (pointer<5){
				float touchX = posX*800f/ Gdx.graphics.getWidth(); 
				float touchY = (Gdx.graphics.getHeight() - posY)* 480f/ Gdx.graphics.getHeight();
				// Lifting a finger releases every button that pointer held, wherever it is lifted.
				if (leftPointer==pointer)leftPointer=-1;
				if (rightPointer==pointer)rightPointer=-1;
				if (upPointer==pointer)upPointer=-1;
				if (downPointer==pointer)downPointer=-1;
				if (shootPointer==pointer)shootPointer=-1;
				for (int i=0;i<game.powerUpBtnRect.length;i++){
					if (powerUpPointer[i]==pointer){
						// The power-up fires only if the finger is still inside the button it
						// pressed, so sliding off cancels it.
						if (game.powerUpBtnRect[i].contains(touchX,touchY))activatePowerUp(i);
						powerUpPointer[i]=-1;
					}
				}
			}
			
			return true;
		}

		@Override
		public boolean touchDragged(int posX, int posY, int pointer) {
			if (pointer<5){
				float touchX = posX*800f/ Gdx.graphics.getWidth(); 
				float touchY = (Gdx.graphics.getHeight() - posY)* 480f/ Gdx.graphics.getHeight();
				// Dragging moves a held direction to its opposite (right/left, up/down) without
				// lifting; sliding in from outside any button claims nothing.
				if (pointer==rightPointer){
					if (game.leftCirc.contains(touchX,touchY)){
						leftPointer=pointer;
						rightPointer=-1;
					}
				}else if (pointer==leftPointer){
					if (game.rightCirc.contains(touchX,touchY)){
						rightPointer=pointer;
						leftPointer=-1;
					}
				}
				if (pointer==upPointer){
					if (game.downCirc.contains(touchX,touchY)){
						downPointer=pointer;
						upPointer=-1;
					}
				}else if (pointer==downPointer){
					if (game.upCirc.contains(touchX,touchY)){
						upPointer=pointer;
						downPointer=-1;
					}
				}
			}
			return true;
		}
	};

	public void setAnimation(String anim,boolean loop){

		// Equal names return early even if the earlier animation has finished; the track-indexed
		// overload does not update oldState.
		if (oldState.equals(anim))return;
		main.log("animation "+anim);
		oldState=anim;
		state.setAnimation(0,anim,loop);
	}

	/**
	 * Skips only when the same looping animation is already current on that track; a non-looping
	 * one is always restarted.
	 */
	public void setAnimation(int trackIndex,String anim,boolean loop){
		if (anim(anim,trackIndex))return;
		state.setAnimation(trackIndex,anim,loop);

	}
	/**
	 * Without dive, button indices 0 and 1 get 0.4, index 2 gets 0 and index 3 is left as it is;
	 * with dive, indices 0 to 3 all get 0.4.
	 */
	private void setLowButtonAlpha(boolean dive){
		for (int i=0;i<(dive?4:3);i++){
			if (!dive&&i==2)game.buttonTarAlpha[i]=0f;
			else game.buttonTarAlpha[i]=0.4f;
		}
	}
	/**
	 * The order matters: animation, power-ups, vertical movement (or only falling when dead),
	 * horizontal movement, blinking, then tile-based checks at the new position.
	 */
	public void update(float dt){
		this.delta=dt;
		state.update(dt);
		game.updatePowerUps();
		
		

		if (!alive)updateDeathAnimation();
		else{
			// onLadder() reads tileX/tileY, which still hold the tile found in the previous
			// update.
			if (onLadder())moveOnLadder();
			else move();
		}
		// Runs even when dead, so knockback keeps moving the body sideways; wall collision only
		// applies while alive.
		moveHorisontally();
		updateImmortality();
		
		tileX=tiledHelper.getTileX(boundingBox.x+boundingBox.width/2);
		tileY=tiledHelper.getTileY(boundingBox.y+boundingBox.height/2);
		
		checkForInterractableTiles();
		updateDrown();
		
		
	}
	private void updateShooting(){
		// The shot button's current alpha acts as a cooldown: firing zeroes it, and no further
		// shot is taken until it is back at 0.8 or more.
		if (bullets>0 && (shootPointer>-1||Gdx.input.isKeyJustPressed(Input.Keys.F)) && game.buttonAlpha[Game.BTN_SHOT]>=0.8f){
			bullets--;
			game.buttonAlpha[Game.BTN_SHOT]=0f;
			// 0 degrees for right, 180 for left, taken from the last horizontal move.
			float angle=game.lastMovedRight?0:180;
			game.objects.add(new PlayerProjectile(game,boundingBox.x+boundingBox.width/2,boundingBox.y+boundingBox.height/2,angle,skel.getFlipX()));
			game.playSound(assets.throwAxeS,0.7f);
			state.addAnimation(2,"shoot",false,0f);
			// After the one-shot "shoot" on track 2, the track mixes back to empty over 0.2 s,
			// starting after 0.5 s.
			state.addEmptyAnimation(2,0.2f,0.5f);
			// With no ammo left, track 1 is cleared and the shot button is hidden.
			if (bullets<=0){
				state.clearTrack(1);
				game.buttonTarAlpha[Game.BTN_SHOT]=0f;
			}
		}
	}
	/**
	 * While immortal, fadeTimer restarts at 0.25 whenever it drops below 0, giving a blink: alpha
	 * 1 from 0.25 down to 0.12, then 0 until it reaches 0. In a portal it returns early and alpha
	 * is left as it was.
	 */
	private void updateImmortality(){
		if (enterPortal)return;
		if (immortalTimer>0){
			immortalTimer-=delta;
			if (fadeTimer<0)fadeTimer=0.25f;
			if (immortalTimer<=0){
				immortalTimer=0;
				reincarnate=false;
			}
		}
		if (fadeTimer>=0 )fadeTimer-=delta;
		// At or below zero, for example after immortality ends, the skeleton stays fully visible.
		if (fadeTimer<=0 || fadeTimer>=0.12f)setAlpha(1);
		else setAlpha(0);
	}
	public void setAlpha(float alpha){
		skel.getColor().a=alpha;
	}
	public void setScale(float s){

		skel.getRootBone().setScale(s);
	}
	/**
	 * Returns a new vector holding the box centre on each call.
	 */
	public Vector2 getPosition(){
		return new Vector2(boundingBox.x+boundingBox.width/2,boundingBox.y+boundingBox.height/2); 
	}
	/**
	 * Takes a centre point and converts it to the box's bottom-left corner.
	 */
	public void setPosition(float x,float y){
		boundingBox.setPosition(x-boundingBox.width/2,y-boundingBox.height/2);
	}
	private void checkForInterractableTiles(){

		// The level completes only when the bottom-left corner is on a "leftDoor" tile and the
		// bottom-right corner is on a "rightDoor" tile at the same time.
		if (tiledHelper.tileContainsProperty(game.worldLayer,boundingBox.x,boundingBox.y,"leftDoor") && tiledHelper.tileContainsProperty(game.worldLayer,boundingBox.x+boundingBox.width,boundingBox.y,"rightDoor")){
			game.levelCompleted();
		}
		else if (tiledHelper.tileContainsProperty(game.waterLayer,tileX,tileY,"lethal"))died(true,100);
	}
	/**
	 * A dead player does not collide (verticalCollision needs canMove()), so it falls freely; game
	 * over triggers once it is 400 units below the camera centre, and gameOver stops it repeating.
	 */
	private void updateDeathAnimation(){
		moveVertically();
		//death animation
		if (boundingBox.y<game.camHandler.getCam().position.y-400 && !gameOver){
			game.playSound(assets.gameoverS,1f);
			gameOver=true;
			main.showDialog("","",null,Dialog.GAMEOVER);
		}
	}
	/**
	 * Climbing sets timesJumped to 2 so the player cannot jump off a ladder; sideways steps are
	 * allowed only while nothing is blocked under the feet.
	 */
	private void moveOnLadder(){

		setAnimation(ANIM_CLIMB,"climb",true);
		setLowButtonAlpha(true);
		boolean noMove=true;
		jumping=false;fall=false;timesJumped=2;

		if (onLadder() && offCliff){
			if (Gdx.input.isKeyPressed(Input.Keys.D) || rightPointer>-1){
				noMove=false;
				moveRight();
			}else if (Gdx.input.isKeyPressed(Input.Keys.A) || leftPointer>-1){
				noMove=false;
				moveLeft();
			}
		}
		if (Gdx.input.isKeyPressed(Input.Keys.W) || upPointer>-1){
			noMove=false;
			moveUp();
		}else if (Gdx.input.isKeyPressed(Input.Keys.S) || downPointer>-1){
			noMove=false;
			moveDown();
		}
		// At a "ladder_end" tile, y is clamped so the box top sits 1 unit under the tile top. With
		// tile height 32, tileY 10 and height 55 that is 320+32-55-1 = 296, and the climb
		// animation is frozen there.
		if (offCliff && state.getCurrent(ANIM_CLIMB)!=null){
			if (tiledHelper.tileContainsProperty(tileX,tileY,"ladder_end") && boundingBox.y>tileY*game.worldLayer.getTileHeight()+game.worldLayer.getTileHeight()-boundingBox.height-1){
				boundingBox.y=tileY*game.worldLayer.getTileHeight()+game.worldLayer.getTileHeight()-boundingBox.height-1;
				state.getCurrent(ANIM_CLIMB).setTimeScale(0);
			}
			else state.getCurrent(ANIM_CLIMB).setTimeScale(noMove?0:1);
		}
		else {
			// Standing on ground while on a ladder drops the climb track and falls back to normal
			// walking input.
			if (state.getCurrent(ANIM_CLIMB)!=null)state.clearTrack(ANIM_CLIMB);
			moveAnim();
		}
		updateShooting();
		moveVertically();
	}
	/**
	 * Moves first and then decays: floor(v*100)/125 keeps 80% on land and /110 about 91% in water,
	 * so 270 becomes 216 in one frame. Positive values are floored and negative ones ceiled, so
	 * the speed reaches exactly 0 once it is under 0.01.
	 */
	private void moveHorisontally(){

		boundingBox.x+=(powerSpeed()?1.5f:1)*delta*velocityX;
		
		float check=inWater()?110f:125f;	
		if (alive){
			if (velocityX>0f){
	
				velocityX=(float)(Math.floor(velocityX*100)/check);
	
				checkRightSideCollision();
			}
			if (velocityX<0f){
	 
				velocityX=(float)(Math.ceil(velocityX*100)/check);
	
				checkLeftSideCollision();
			}
		}
	}
	/**
	 * After a non-final lethal hit, drown holds the player for 1.7 s before moving it back to the
	 * last saved ground.
	 */
	private void updateDrown(){
		if (drown && alive){
			if (inWaterT>0){
				inWaterT-=delta;
				if (inWaterT<=0){
					reachNearestBlocked();
				}
			}
		}
	}

	/**
	 * Gravity is 1500 units/s² while alive and 1000 when dead, applied only while faster than
	 * -500, so a fall is capped just past -JUMP_VEL. Out of water oxygen refills; on ladders and
	 * in water the speed is damped instead.
	 */
	private void moveVertically(){
		if (isGravity()){
			if (velocityY>-JUMP_VEL){
				if (playerAlive())velocityY-=delta*60f*25f;
				else velocityY-=delta*40f*25f;
			}
			updateOxy(true);
		}
		else if (waterSurface()){
			velocityY-=delta*60f*25f;
			updateOxy(true);
		}
		else{
			velocityY=(float)(Math.floor(velocityY*100)/(onLadder()?125:110));
			spawnBubble();
		}
		boundingBox.y+=(powerSpeed()?1.5f:1)*delta*velocityY;
		// Negative speed probes the feet edge (argument true) and positive speed the head edge; at
		// exactly 0 no collision runs and onGround keeps its old value.
		if (velocityY<0f)verticalCollision(true);
		else if (velocityY>0f)verticalCollision(false);

	}
	private boolean waterSurface(){
		// Holding up switches off the surface pull.
		return (tiledHelper.tileContainsProperty(game.waterLayer,boundingBox.x+boundingBox.width/2,boundingBox.y,"surface") ||
				tiledHelper.tileContainsProperty(game.waterBackLayer,boundingBox.x+boundingBox.width/2,boundingBox.y,"surface"))
				&& upPointer<=-1 && !Gdx.input.isKeyPressed(Input.Keys.W);
	}
	/**
	 * bubbleT grows at 10 + 0.3 * (larger speed component) per second and emits a bubble past 5.
	 * At rest that is every 0.5 s; at speed 270 the rate is 91, so about every 0.055 s. Oxygen
	 * drains on every call made in water.
	 */
	private void spawnBubble(){
		if (!inWater())return;
		float maxSpeed=Math.max(Math.abs(velocityX),Math.abs(velocityY));
		float bubbleRate=(10f+0.3f*maxSpeed);
		if (bubbleT<5)bubbleT+=delta*bubbleRate;
		else {
			bubbleT=0;
			game.bubbleWater(new Circle(boundingBox.x+boundingBox.width/2,boundingBox.y+boundingBox.height/2,boundingBox.width/2));
		}
		updateOxy(false);
	}
	/**
	 * Refilling adds 20 per second up to capacity; draining takes 1 per second, and a drop below 0
	 * is a lethal death.
	 */
	private void updateOxy(boolean refill){
		if (refill){
			if (oxyT<oxyTarT){
				oxyT+=delta*20f;
				if (oxyT>oxyTarT)oxyT=oxyTarT;
			}
		}else
			{
			if (oxyT>0f){
				oxyT-=delta;
				if (oxyT<0)died(true,100);
			}
		}
	}
	private boolean isGravity(){
		return !inWater() && !onLadder() && !enterPipe&& !enterPortal;	
	}
	/**
	 * Returns at once for dead players or those in a pipe or portal, which is why the dead body
	 * falls through tiles.
	 */
	private void verticalCollision(boolean up){
		if (!canMove())return;
		float playerY=up?boundingBox.y:boundingBox.y+boundingBox.getHeight();
		int tileY=tiledHelper.getTileY(playerY);
		
				
		// onGround is cleared every call and set again only by a landing in this call.
		onGround=false;
		// Three probes: the centre and 1 unit inside each side edge.
		if (tiledHelper.tileContainsProperty(boundingBox.x+boundingBox.width/2,playerY,"blocked")||
		tiledHelper.tileContainsProperty(boundingBox.x+1,playerY,"blocked")||
		tiledHelper.tileContainsProperty(boundingBox.x+boundingBox.width-1,playerY,"blocked")){
			if (up){
				// Landing snaps the feet onto the tile top; with tile height 32, feet at y 318 in
				// row 9 become y 320.
				boundingBox.y=tileY*game.worldLayer.getTileHeight()+game.worldLayer.getTileHeight();
				velocityY=0;
				playerOnGround();
				checkForWeakBlock(playerY);
				// Safe ground is recorded only after a tile landing, for drowning and revival
				// respawns.
				updateLastGround();
			}
			else {
				// A head bump places the box top 1 unit under the tile and breaks any destructible
				// tiles above.
				boundingBox.y=tileY*game.worldLayer.getTileHeight()-boundingBox.getHeight()-1;
				velocityY=0;
				checkSmashableTiles(tileY);
			}
		}
		// offCliff is true when neither bottom corner, 1 unit in, has a blocked tile 1 unit below;
		// ladders use it to tell floor from rung.
		offCliff=!tiledHelper.tileContainsProperty(boundingBox.x+1,boundingBox.y-1,"blocked") && !tiledHelper.tileContainsProperty(boundingBox.x+boundingBox.width-1,boundingBox.y-1,"blocked");
		// only the first overlapping object is kept, all others stay null
		Pipe pipe=null;Portal portal=null;
		CoinBox cb =null;
		PlatformDynamic pD=null;
		Platform p=null;
		Toast spring=null;
		HorizontalEnemy pe=null;PlayerAlert play=null;
		
		PlatformFloating pF=null;
		// Each type is tested in this else-if order, so an object matching an earlier test never
		// reaches a later branch; enemies count only while solid.
		for (DynamicObject dO:(Array<DynamicObject>)(Array)game.objects){
			if (dO instanceof HorizontalEnemy){
				HorizontalEnemy enemy=(HorizontalEnemy) dO;
				if (Intersector.overlaps(boundingBox,enemy.boundingBox) && enemy.solid){pe=enemy;break;}
			}else if (dO instanceof PlayerAlert){
				PlayerAlert alert=(PlayerAlert) dO;
				if (Intersector.overlaps(alert.boundingBox,boundingBox)){
					play=alert;
					break;
				}
			}
		
			else if (dO instanceof PlatformDynamic){
				PlatformDynamic dynamic=(PlatformDynamic) dO;
				if (Intersector.overlaps(dynamic.boundingBox,boundingBox)){pD=dynamic;break;}
			}
			else if (dO instanceof Platform){
				Platform platform=(Platform) dO;
				if (Intersector.overlaps(platform.boundingBox,boundingBox)){p=platform;break;}
			}
			else if (dO instanceof PlatformFloating){
				PlatformFloating floating=(PlatformFloating) dO;
				if (Intersector.overlaps(floating.boundingBox,boundingBox) ){pF=floating;break;}
			}
		
			else if (dO instanceof Toast){
				Toast toast=(Toast) dO;
				if (Intersector.overlaps(toast.boundingBox,boundingBox)){spring=toast;break;}
			}
			else if (dO instanceof CoinBox){
				CoinBox box=(CoinBox) dO;
				if (Intersector.overlaps(box.boundingBox,boundingBox)){cb=box;break;}
			}
			else if (dO instanceof Portal){
				Portal port=(Portal)dO;
				if (Intersector.overlaps(port.boundingBox,boundingBox) ){portal=port;break;}
			}
			else if (dO instanceof Pipe){
				Pipe pi=(Pipe)dO;
				if (Intersector.overlaps(pi.bounds,boundingBox) ){pipe=pi;break;}
			}
		}
		// The portal is entered only when the box lies strictly inside it horizontally.
		if (portal!=null && (boundingBox.x>portal.boundingBox.x && boundingBox.x+boundingBox.width<portal.boundingBox.x+portal.boundingBox.width)){
			enterPortal=true;
			portal.enter=true;
			setAnimation("jump",false);
			onGround=false;
		}
		if (pipe!=null){
			// Set on any overlap; non-trigger pipes also act as a solid top, and entering needs
			// the box 10 units inside both pipe edges plus the down input.
			pipe.movePlayer=true;
			if (!pipe.isTrigger()){
				Rectangle pipeC=pipe.bounds;
				// "On top" compares centres: the player counts as above when its centre is higher
				// than the object's centre.
				boolean onTop=boundingBox.y+boundingBox.height/2>pipeC.y+pipeC.height/2;
				if (onTop){
					boundingBox.y=pipeC.y+pipeC.height;
	
					playerOnGround();
					velocityY=0;
					if (boundingBox.x-10>pipeC.x && boundingBox.x+boundingBox.width+10<pipeC.x+pipeC.width){
						setLowButtonAlpha(true);
						if (Gdx.input.isKeyPressed(Input.Keys.S) || downPointer>-1){
							pipe.triggered();
							enterPipe=true;
							setLowButtonAlpha(false);
							game.playSound(assets.inletS,1f);
						}
					}
				}
			}
		}
		if (play!=null)play.hit(boundingBox);
		if (cb!=null){
			Rectangle r =cb.boundingBox;
			boolean onTop=boundingBox.y+boundingBox.height/2>r.y+r.height/2;
			if (onTop){
				boundingBox.y=r.y+r.height;
				playerOnGround();
				velocityY=0;
			}
			else {
				boundingBox.y=r.y-boundingBox.getHeight()-1;
				// Hit from below: the player is pushed under the box, the box is hit and upward
				// speed is cancelled.
				cb.hit();
				if (velocityY>0)velocityY=0;
			}
		}


		if (pF!=null){
			boxCollision=pF.boundingBox;
			boolean onTop=boundingBox.y+boundingBox.height/2>boxCollision.y+boxCollision.height/2;
			if (onTop){
				boundingBox.y=boxCollision.y+boxCollision.height;
				pF.movePlayer=true;
				prevBoxColl=boxCollision;
				velocityY=0;
				playerOnGround();
			}
			else {
				boundingBox.y=boxCollision.y-boundingBox.getHeight()-1;
				if (velocityY>0)velocityY=0;
			}
		}

		// onLift is cleared each call and set only while overlapping a Platform or
		// PlatformDynamic, which stops the "jump_down" switch on lifts.
		onLift=false;
		if (p!=null){
		
			onLift=true;
			boxCollision=p.boundingBox;
			boolean onTop=boundingBox.y+boundingBox.height/2>boxCollision.y+boxCollision.height/2;
			if (onTop){
				boundingBox.y=boxCollision.y+boxCollision.height;
				// The first frame on a platform only records it; a horizontal platform carries the
				// player from the next frame on.
				if (prevBoxColl==boxCollision && p.horizontal )p.movePlayer=true;
				else prevBoxColl=boxCollision;
				// On other platforms vertical speed is kept, so gravity keeps the player pressed
				// onto the platform.
				if (p.moveUp || p.horizontal)velocityY=0;
				playerOnGround();
			}
			else {
				boundingBox.y=boxCollision.y-boundingBox.getHeight()-1;
				if (velocityY>0)velocityY=0;
			}
		}
		if (pD!=null){
			onLift=true;
			boxCollision=pD.boundingBox;
			boolean onTop=boundingBox.y+boundingBox.height/2>boxCollision.y+boxCollision.height/2;
			if (onTop){
				boundingBox.y=boxCollision.y+boxCollision.height;
				
				if (prevBoxColl==boxCollision)pD.movePlayer=true;
				else prevBoxColl=boxCollision;
				velocityY=0;
				playerOnGround();
			}
			else {
				boundingBox.y=boxCollision.y-boundingBox.getHeight()-1;
				if (velocityY>0){
					// Bumping the head under a dynamic platform also ends the jump and any high
					// jump.
					velocityY=0;jumping=false;highJump=false;highJumpFrame=0;
				}
			}
		}
		// A spring reacts only to a falling player: it launches with spring.force and blocks extra
		// jumps.
		if (spring!=null && velocityY<0){
			spring.hit();
			game.playSound(assets.trampolineS,0.8f);
			timesJumped=2;
			setAnimation("jump",false);
			velocityY=spring.force;
			fall=false;
		}
		// The first falling frame switches to "jump_down"; fall stops it restarting every frame.
		if (velocityY<0 && !fall &&!onLift && !inWater() && !onGround){ 
			setAnimation("jump_down",false);
			fall=true;
		}
		// Stomping needs a Snail or Bug, a falling player and no shield: the player bounces up at
		// 350 from the enemy's top.
		if (pe!=null && (pe instanceof Snail || pe instanceof Bug) && playerAlive() && velocityY<0 && !powerShield()){

			
			timesJumped=2;
			velocityY=350;
			boundingBox.y=pe.boundingBox.y+pe.boundingBox.height;
			pe.hit();
		}
		TsunamiTriggered t=null;
		// Helpers are a separate list; only the first overlapping TsunamiTriggered fires.
		for (Helper h:(Array<Helper>)(Array)game.objectHelpers){
			if (h instanceof TsunamiTriggered){
				TsunamiTriggered tsunami=(TsunamiTriggered)h;
				if (Intersector.overlaps(tsunami.boundingBox,boundingBox)){t=tsunami;break;}
			}
		}
		if (t!=null)t.triggered();
		
	}
	private boolean onLadder(){
		// The ladder stops counting once y passes tile top minus box height on a "ladder_end" tile
		// (297 with the numbers above). The clamp in moveOnLadder holds y 1 unit lower, so the
		// player stays on the ladder.
		return tiledHelper.tileContainsProperty(tileX,tileY,"ladder") && !(tiledHelper.tileContainsProperty(tileX,tileY,"ladder_end") && boundingBox.y>tileY*game.worldLayer.getTileHeight()+game.worldLayer.getTileHeight()-boundingBox.height);
	}
	/**
	 * Returns the first overlapping Platform, or null.
	 */
	private Platform platformCollision(){
		Platform p;
		for (DynamicObject dO:(Array<DynamicObject>)(Array)game.objects){
			if (dO instanceof Platform){
				p=(Platform) dO;
				if (Intersector.overlaps(p.boundingBox,boundingBox))return p;
			}
		}
		return null;
	}
	private CoinBox coinBoxCollision(){
		CoinBox cB;
		for (DynamicObject dO:(Array<DynamicObject>)(Array)game.objects){
			if (dO instanceof CoinBox){
				cB=(CoinBox) dO;
				if (Intersector.overlaps(cB.boundingBox,boundingBox))return cB;
			}
		}
		return null;
	}
	/**
	 * Pushes the player out sideways, toward the side of the platform centre its own centre is on.
	 * With a platform at x 100, width 64 (centre 132) and player centre 120, x becomes 132-32-35 =
	 * 65.
	 */
	public void platformDynamicCollision(){
		PlatformDynamic pD;
		for (DynamicObject dO:(Array<DynamicObject>)(Array)game.objects){
			if (dO instanceof PlatformDynamic){
				pD=(PlatformDynamic) dO;
				if (Intersector.overlaps(pD.boundingBox,boundingBox)){
					float objectCentreX=pD.boundingBox.x+pD.boundingBox.width/2;
					if (boundingBox.x+boundingBox.width/2<objectCentreX)boundingBox.x=objectCentreX-pD.boundingBox.width/2-boundingBox.width;
					else boundingBox.x=objectCentreX+pD.boundingBox.width/2;
				}
			}
		}
	}
	private Pipe pipeCollision(){
		Pipe p;
		for (DynamicObject dO:(Array<DynamicObject>)(Array)game.objects){
			if (dO instanceof Pipe){
				p=(Pipe) dO;
				if (Intersector.overlaps(p.bounds,boundingBox))return p;
			}
		}
		return null;
	}
	/**
	 * Reached only from a touch release; does nothing unless Game holds a charge for that button,
	 * then reports the use to game with false.
	 */
	private void activatePowerUp(int id){
		if (game.powerUpGained[id]<=0)return;
		switch(id){
		case 0:addPowerUp(MAGNET,true);break;
		case 1:addPowerUp(SHIELD,true);break;
		case 2:addPowerUp(FLASH,true);break;
		case 3:addPowerUp(FREEZE,true);break;
		
		
		}
		game.getPowerUp(id,false);
	}
	/**
	 * LIFE and WEAPON apply at once; the other powers only play the pickup sound and are stored in
	 * Game's slot for later activation.
	 */
	public void getPowerUp(int id){
		if (id==LIFE || id==WEAPON)addPowerUp(id,false);
		else game.playSound(assets.power_takeS,1);
		switch(id){
		case SHIELD:game.getPowerUp(1,true);break;
		case FLASH:game.getPowerUp(2,true);break;
		case MAGNET:game.getPowerUp(0,true);break;
		case FREEZE:game.getPowerUp(3,true);break;
		}
	}
	/**
	 * Timed powers set both the current and the target timer to the unlock-based duration and loop
	 * their animation on their own track; FLASH has no animation. Only timePower calls show the
	 * puff effect.
	 */
	public void addPowerUp(int id,boolean timePower){
		switch(id){
		case MAGNET:game.buttonTarAlpha[Game.BTN_PWR0]=1;game.playSound(assets.power_stateS,1f);
			game.pwrUpTarT[0]=10+main.menu.itemUnlock[3]* Hero.MAGNET_AMOUNT; game.pwrUpT[0]=game.pwrUpTarT[0];game.floatText(boundingBox.x,boundingBox.y,"Magnet Activated");setAnimation(ANIM_MAGNET,"magnet",true);break;
		case SHIELD:	game.buttonTarAlpha[Game.BTN_PWR1]=1;game.playSound(assets.power_stateS,1f); game.pwrUpTarT[1]=10+main.menu.itemUnlock[2]* Hero.SHIELD_AMOUNT;game.pwrUpT[1]=game.pwrUpTarT[1];game.floatText(boundingBox.x,boundingBox.y,"Shield Activated");setAnimation(ANIM_SHIELD,"shield",true); break;
		case FLASH:game.buttonTarAlpha[Game.BTN_PWR2]=1;game.playSound(assets.power_stateS,1f); game.pwrUpTarT[2]=10+main.menu.itemUnlock[0]* Hero.SPEED_AMOUNT;game.pwrUpT[2]=game.pwrUpTarT[2];game.floatText(boundingBox.x,boundingBox.y,"Flash Activated");break;
		case FREEZE:game.buttonTarAlpha[Game.BTN_PWR3]=1;game.playSound(assets.power_stateS,1f); game.pwrUpTarT[3]=10+main.menu.itemUnlock[1]* Hero.FREEZE_AMOUNT;game.pwrUpT[3]=game.pwrUpTarT[3];game.floatText(boundingBox.x,boundingBox.y,"Time stop");setAnimation(ANIM_FREEZE,"freeze",true);break;
		// Each pickup adds one axe and raises the shot button to the 0.8 firing threshold.
		case WEAPON:game.buttonTarAlpha[Game.BTN_SHOT]=0.8f; bullets++;break;

		case LIFE:lives++;game.floatText(boundingBox.x,boundingBox.y,"1 Life");break;

		}
		if (timePower==false)return;
		puff=true;
	}
	/**
	 * index is the animation track to clear and powerID the Game slot; the button dims to 0.6 if
	 * charges remain, otherwise to 0.2.
	 */
	public void removePower(int index,int powerID){
		game.buttonTarAlpha[powerID+Game.BTN_PWR0]=game.powerUpGained[powerID]>0?0.6f:0.2f;
		state.clearTrack(index);
		game.playSound(assets.power_stateS,1);
		puff=true;

	}
	/**
	 * Resets all jump state; timesJumped 0 gives back both jumps.
	 */
	public void playerOnGround(){
		onGround=true;
		highJump=false;highJumpFrame=0;
		jumping=false;
		fall=false;
		timesJumped=0;
	}
	/**
	 * Finds the single blocked tile under the feet: the shared tile if both corners are on the
	 * same one, otherwise whichever corner is blocked. Standing across two different blocked tiles
	 * leaves pos at -999.
	 */
	private void checkForWeakBlock(float playerY){
		int tileX1,tileX2,tY,pos=-999;
		tY=tiledHelper.getTileY(playerY);
		tileX1=tiledHelper.getTileX(boundingBox.x+1); if (!tiledHelper.tileContainsProperty(tileX1,tY,"blocked"))tileX1=-999;
		tileX2=tiledHelper.getTileX(boundingBox.x+boundingBox.width-1);if (!tiledHelper.tileContainsProperty(tileX2,tY,"blocked"))tileX2=-999;
		if (tileX1>-999 && tileX1==tileX2 )pos=tileX2;
		else if (tileX1==-999 && tileX2>-999 )pos=tileX2;
		else if (tileX1>-999 && tileX2==-999)pos=tileX1;
		if (!tiledHelper.tileContainsProperty(pos,tY,"weak")){
			checkGround=true;
			prevSingleTile=-999;singleTileTimer=0;
		}
		else {
			// The first frame on a weak tile only records it; staying on the same tile for 0.2 s
			// destroys it.
			if (prevSingleTile==pos){
				singleTileTimer+=delta;
				if (singleTileTimer>=0.2f){
					game.destroyBlock(pos,tY,game.weakScatterR,0.2f);
					game.playSound(assets.breakWeakS,1);
				}
			}
			else {
				singleTileTimer=0;
				prevSingleTile=pos;	
			}
		}

	}
	/**
	 * Checks the centre, left-edge and right-edge columns of the row above the head; each
	 * destructible tile found is destroyed and scores 50 at its centre.
	 */
	private void checkSmashableTiles(int tileY){
		int tX=tiledHelper.getTileX(boundingBox.x+boundingBox.width/2);
		if (tiledHelper.tileContainsProperty(tX,tileY,"destructible")){

			game.playSound(assets.blockS,1f);
			game.destroyBlock(tX,tileY,game.boxScatterR,0.8f);
			game.addScore((tX+0.5f)*game.worldLayer.getTileWidth(),(tileY+0.5f)*game.worldLayer.getTileHeight(),50);
		}

		int tileX1=tiledHelper.getTileX(boundingBox.x);
		if (tiledHelper.tileContainsProperty(tileX1,tileY,"destructible")){
			game.playSound(assets.blockS,1f);
			game.destroyBlock(tileX1,tileY,game.boxScatterR,0.8f);
			game.addScore((tileX1+0.5f)*game.worldLayer.getTileWidth(),(tileY+0.5f)*game.worldLayer.getTileHeight(),50);
		}
		int tileX2=tiledHelper.getTileX(boundingBox.x+boundingBox.width);
		if (tiledHelper.tileContainsProperty(tileX2,tileY,"destructible")){
			game.playSound(assets.blockS,1f);
			game.destroyBlock(tileX2,tileY,game.boxScatterR,0.8f);
			game.addScore((tileX2+0.5f)*game.worldLayer.getTileWidth(),(tileY+0.5f)*game.worldLayer.getTileHeight(),50);

		}
	}
	/**
	 * Probes the right edge at the bottom, middle and top. On a hit the box stops at the tile's
	 * left border; with tile width 32 and right edge 330, x becomes 320-35 = 285.
	 */
	private void checkRightSideTileCollision(){
		float playerX=boundingBox.x+boundingBox.width;
		if (tiledHelper.tileContainsProperty(playerX,boundingBox.y,"blocked")||
				tiledHelper.tileContainsProperty(playerX,boundingBox.y+boundingBox.getHeight()/2,"blocked")||
				tiledHelper.tileContainsProperty(playerX,boundingBox.y+boundingBox.getHeight(),"blocked")){
			boundingBox.x=tiledHelper.getTileX(playerX)*game.worldLayer.getTileWidth()-boundingBox.width;
		}
	}
	private void checkLeftSideTileCollision(){
		Rectangle r = boundingBox;
		if (tiledHelper.tileContainsProperty(r.x,r.y, "blocked") || tiledHelper.tileContainsProperty(r.x,r.y + r.getHeight()/2, "blocked") || tiledHelper.tileContainsProperty(r.x,r.y + r.getHeight(), "blocked")){
			 // Stops the box at the right border of the blocking tile.
			 r.x=(tiledHelper.getTileX(r.x)+1)*game.worldLayer.getTileWidth();
		}
	}
	/**
	 * Resolves in order: tiles, platform, coin box, pipe, gate, world edge; each later step can
	 * override an earlier position.
	 */
	void checkRightSideCollision(){
		if (!canMove())return;
		//check collision for right side with tiles and sprites and prevent sprite to cross
		checkRightSideTileCollision();
		Platform p=platformCollision();
		if (p!=null)boundingBox.x=p.boundingBox.x-boundingBox.width;
		CoinBox cb=coinBoxCollision();
		if (cb!=null)boundingBox.x=cb.boundingBox.x-boundingBox.width;
		Pipe pipe=pipeCollision();
		if (pipe!=null)boundingBox.x=pipe.bounds.x-boundingBox.width;
		int px=tiledHelper.getTileX(boundingBox.x+boundingBox.width);
		int[] blocked;
		blocked=horizontalLockedTileCollision(px);
		int keyID=blocked[0];
		int k=blocked[1];
		if (keyID>-1){
			// A matching key opens the gate by removing that tile and using up one key; without
			// one the gate blocks like a wall.
			if (keyObtained[keyID]>0){
				game.removeTile(px,k);
				keyObtained[keyID]--;
				game.playSound(assets.lockS,1f);
			}
			else boundingBox.x=px*game.worldLayer.getTileWidth()-boundingBox.width;	
		}



		if (boundingBox.x>game.worldLayer.getWidth()*game.worldLayer.getTileWidth()-boundingBox.width)boundingBox.x=game.worldLayer.getWidth()*game.worldLayer.getTileWidth()-boundingBox.width;

	}
	/**
	 * Checks column px at the feet, middle and head rows and returns {gate value, row} for the
	 * first gate found, otherwise {-1,-1}. The property value must parse as an int usable as an
	 * index into keyObtained.
	 */
	private int[] horizontalLockedTileCollision(int px){
		if (tiledHelper.tileContainsProperty(px,tiledHelper.getTileY(boundingBox.y),"gate"))return new int[]{Integer.parseInt(tiledHelper.getTilePropertyValue(px,tiledHelper.getTileY(boundingBox.y),"gate")),tiledHelper.getTileY(boundingBox.y)};
		else if (tiledHelper.tileContainsProperty(px,tiledHelper.getTileY(boundingBox.y+boundingBox.getHeight()/2),"gate"))return new int[]{Integer.parseInt(tiledHelper.getTilePropertyValue(px,tiledHelper.getTileY(boundingBox.y+boundingBox.getHeight()/2),"gate")),tiledHelper.getTileY(boundingBox.y+boundingBox.getHeight()/2)} ;
		else if (tiledHelper.tileContainsProperty(px,tiledHelper.getTileY(boundingBox.y+boundingBox.getHeight()),"gate"))return new int[]{Integer.parseInt(tiledHelper.getTilePropertyValue(px,tiledHelper.getTileY(boundingBox.y+boundingBox.getHeight()),"gate")),tiledHelper.getTileY(boundingBox.y+boundingBox.getHeight())};
		return new int[]{-1,-1};
	}

	void checkLeftSideCollision(){
		if (!canMove())return;
		checkLeftSideTileCollision();
		Platform p=platformCollision();
		if (p!=null)boundingBox.x=p.boundingBox.x+p.boundingBox.width;
		CoinBox cb=coinBoxCollision();
		if (cb!=null)boundingBox.x=cb.boundingBox.x+cb.boundingBox.width;
		Pipe pipe=pipeCollision();
		if (pipe!=null)boundingBox.x=pipe.bounds.x+pipe.bounds.width;
		int px=tiledHelper.getTileX(boundingBox.x);
		int keyID ;
		int k;
		int[] blocked;
		blocked=horizontalLockedTileCollision(px);
		keyID=blocked[0];
		k=blocked[1];
		if (keyID>-1){
			if (keyObtained[keyID]>0){
				game.removeTile(px,k);
				keyObtained[keyID]--;
				game.playSound(assets.lockS,1f);
			}
			else boundingBox.x=(px+1)*game.worldLayer.getTileWidth();	
		}


		// Clamps to the world's left edge; the right-side method clamps to the world width.
		if (boundingBox.x<0)boundingBox.x=0;
	}
	public boolean playerAlive(){
		return alive;
	}
	public void handleMultiTouch(){
		// Replaces whatever input processor was installed before.
		Gdx.input.setInputProcessor(inputHandler);
	}
	/**
	 * Speed cap is reset to 270 each frame; in water the up/down inputs swim, otherwise they jump.
	 */
	private void move(){
		playerSpd=270f;
		if (inWater()){
			setLowButtonAlpha(true);
			updateDive();
		}
		else {
			setLowButtonAlpha(false);
			updateJump();
		}
		moveAnim();
		moveVertically();
		updateShooting();
		// Restores the global time scale after updateDive slowed it, and drops the climb track
		// after leaving a ladder.
		if (state.getTimeScale()!=1)state.setTimeScale(1);
		if (state.getCurrent(ANIM_CLIMB)!=null)state.clearTrack(ANIM_CLIMB);
	}
	private void moveAnim(){
		// Off desktop, touch pointers or A/D move; on desktop the arrow keys or A/D. Right wins
		// when both are held.
		if (Gdx.app.getType()!=Application.ApplicationType.Desktop){
			boolean moveAn=false;
			if (rightPointer>-1||Gdx.input.isKeyPressed(Input.Keys.D)){
				moveAn=true;
				moveRight();
			}
			else if (leftPointer>-1||Gdx.input.isKeyPressed(Input.Keys.A)){
				moveAn=true;
				moveLeft();
			}
			if (!moveAn && onGround && !inWater())setAnimation("idle",true);
		}
		else {
			boolean moveAn=false;
			if (Gdx.input.isKeyPressed(Input.Keys.RIGHT) || Gdx.input.isKeyPressed(Input.Keys.D)){

				moveAn=true;
				moveRight();
			}
			else if (Gdx.input.isKeyPressed(Input.Keys.LEFT) || Gdx.input.isKeyPressed(Input.Keys.A)){
				moveAn=true;
				moveLeft();
			}
			if (!moveAn  && onGround && !inWater())setAnimation("idle",true);
		}
	}
	private void updateDive(){
		setAnimation("dive",true);
		float t=1;
		boolean noMove=true;
		if (Gdx.input.isKeyPressed(Input.Keys.W) || upPointer>-1){
			moveUp();noMove=false;
		}
		else if (Gdx.input.isKeyPressed(Input.Keys.S) || downPointer>-1){
			moveDown();noMove=false;
		}

		// Swimming up or down slows the dive animation to 0.2 speed; idling plays it at normal
		// speed.
		if (noMove)t=1;
		else t=0.2f;
		if (state.getTimeScale()!=t)state.setTimeScale(t);
	}
	private boolean jumpingAnimation(){
		return anim("jump",0)||(!onGround && offCliff);
	}
	private void updateJump(){
		// Space fires once per press, but a held touch up button calls jump() every frame while
		// highJump is false; jump() limits how many actually happen.
		if (Gdx.input.isKeyJustPressed(Input.Keys.SPACE) || (upPointer>-1 && !highJump))jump();
		if (Gdx.input.isKeyPressed(Input.Keys.SPACE) || upPointer>-1){
			if (jumping){
				if (highJump){
					holdJumpTime+=delta;
					jumpAlphaResetT=0.15f;
					if (holdJumpTime>=0.28f){
						
						highJump=false;
						holdJumpTime=0;
					}
					// Holding past 0.15 s until 0.28 s resets vertical speed each frame to 400 +
					// 3.5 * dtBasedExtraJump; at 60 fps that is about 420.
					if (holdJumpTime>0.15f && holdJumpTime<0.28f){
						timesJumped=2;	
						velocityY=400+dtBasedExtraJump*3.5f;
					}
				}
			}
				
		}
		else if (highJump){highJump=false;holdJumpTime=0;}
		// The up button dims back to 0.4 once jumpAlphaResetT has run out.
		if (jumpAlphaResetT<=0)game.buttonTarAlpha[Game.BTN_UP]=0.4f;
		else jumpAlphaResetT-=delta;
	}
	private void jump(){
		// A second jump is refused while falling at 300 or faster.
		if (timesJumped<2 && !(timesJumped==1 && velocityY<=-300)){
			
			if (timesJumped==0 && onGround)highJump=true;
			// Jumping in mid-air without a first jump (after walking off a ledge) counts as both
			// jumps.
			if (timesJumped==0 && !onGround){
				
				timesJumped++;
				
			}
			game.buttonTarAlpha[Game.BTN_UP]=0.8f;
			jumpAlphaResetT=0.15f;
			setAnimation("jump",false);
			jumping=true;
			onGround=false;
			game.playSound(assets.jumpS,0.3f);
			// The launch speed grows with frame time: 500 + 350 * delta, about 505.8 at 60 fps.
			dtBasedExtraJump=350f*delta;
			velocityY=JUMP_VEL+dtBasedExtraJump;
		
			timesJumped++;
			fall=false;
		}
	}
	private void moveLeft(){
		if (!canMove())return;
		// Adds 100 per call until past the cap, so speed can overshoot to -370; the decay in
		// moveHorisontally pulls it back.
		if (velocityX>=-playerSpd)velocityX-=100f;
		if (!jumping && !fall && !inWater())setAnimation(powerSpeed()?"run":"walk",true);
		skel.setFlipX(true);
		game.lastMovedRight=false;
		game.buttonTarAlpha[Game.BTN_LEFT]=0.8f;
	}
	private void moveRight(){
		if (!canMove())return;
		if (velocityX<=playerSpd)velocityX+=100f;
		if (!jumping && !fall && !inWater())setAnimation(powerSpeed()?"run":"walk",true);
		skel.setFlipX(false);
		game.buttonTarAlpha[Game.BTN_RIGHT]=0.8f;
		game.lastMovedRight=true;
	}
	/**
	 * Used for ladders and swimming; same 100-per-call step and cap as horizontal movement.
	 */
	private void moveUp(){
		if (canMove()){
			if (velocityY<=playerSpd)velocityY+=100f;
			game.buttonTarAlpha[Game.BTN_UP]=0.8f;

		}
	}
	private void moveDown(){
		if (canMove()){
			if (velocityY>=-playerSpd)velocityY-=100f;
			game.buttonTarAlpha[Game.BTN_DOWN]=0.8f;
		}
	}
	public boolean canMove(){
		return !enterPipe && !enterPortal && alive;
	}
	/**
	 * True only for a looping animation with this name on that track.
	 */
	public boolean anim(String name,int i){
		return (state.getCurrent(i)!=null && state.getCurrent(i).getLoop() && state.getCurrent(i).getAnimation().getName().equals(name));
	}
	public void draw(float x,float y,float delta){
		skel.setX(x);
		// The skeleton is drawn 20 units below the given y.
		skel.setY(y-20);
		state.apply(skel);
		skel.updateWorldTransform();
		main.renderer.draw(batch,skel);
		
		if (puff){
			float timeSpd=0.05f;
			// Puff frames advance every 0.05 s and are drawn centred on the box; when the frame
			// index passes the last frame the effect stops before drawing.
			if (puffFrameT<timeSpd)puffFrameT+=delta;
			else {
				puffFrameT=0;
				
				puffFrame++;
				if (puffFrame>=assets.puffR.length){
					puff=false;puffFrame=0;return;
				}
				
			}
			Rectangle r=boundingBox;
			float tW=assets.getTextureWidth(assets.puffR[puffFrame]);float tH=assets.getTextureHeight(assets.puffR[puffFrame]);
			batch.setColor(1,1,1,1);
			batch.draw(assets.puffR[puffFrame],r.x+r.width/2-tW/2,r.y+r.height/2-tH/2,tW/2,tH/2,tW,tH,1f,1f,0);
					
			}	
		}
	public void setSize(float x){
		skel.findBone("root").setScaleX(x);
		skel.findBone("root").setScaleY(x);
	}
	public void setRotation(float x){
		// Only writes the rotation when it differs from the current one.
		if (getRotation()!=x)skel.findBone("root").setRotation(x);
	}
	public float getRotation(){
		return skel.findBone("root").getRotation();
	}
	public void died(boolean lethal,float v){	
		if (lethal){

			// While a drown respawn is pending, further lethal hits are ignored; a lethal hit
			// ignores immortality and shield.
			if (alive && !drown){
				lives--;
				game.playSound(assets.hurtS,1f);
				state.addAnimation(ANIM_MAGNET,"hurt",false,0);	
				if (lives<=0)alive=false;
				else {
					drown=true;

					inWaterT=1.7f;
					game.rumbleScreen(1f,80);
					game.redOverlayT=1;
				}

			}
		}else { //collide with object with v velocity
			// v is the horizontal knockback. Shield, freeze, pipe, portal and post-hit immortality
			// all block damage.
			if (alive && immortalTimer<=0){
				if (powerShield() || powerFreeze() || enterPipe || enterPortal)return;
				lives--;
				game.playSound(assets.hurtS,1f);
				velocityX=v;
				state.addAnimation(ANIM_MAGNET,"hurt",false,0);
				if (lives<=0){
					alive=false;
					// The last life ends with an upward hop of 300 before the body falls.
					velocityY=300f;
				}
				else {
					game.rumbleScreen(1f,80);
					// Otherwise one second of blinking immortality and a small hop of 100.
					immortalTimer=1f;
					game.redOverlayT=1;
					velocityY=100f;
					state.addEmptyAnimation(ANIM_MAGNET,0.2f,0.5f);
					
				}
			}
		}

	}
	/**
	 * Kills regardless of lives, shield or immortality.
	 */
	public void instantDead(float velocityX){
		lives=0;
		game.playSound(assets.hurtS,1f);
		this.velocityX=velocityX;
		state.addAnimation(ANIM_MAGNET,"hurt",false,0);
		alive=false;
		velocityY=300f;
	}
	public void reIncarnate(){
		reincarnate=true;
		setAnimation(0,"idle",true);
		lives=1;
		gameOver=false;
		game.playSound(assets.power_takeS,1);
		puff=true;
		reachNearestBlocked();
		// Must come after reachNearestBlocked(), which sets immortality to 1 s; this raises it to
		// 3.
		immortalTimer=3;
		alive=true;
		inWaterT=0;

	}
	public boolean isReincarnate(){
		return reincarnate;
	}
	/**
	 * Places the box horizontally centred on savePosX's tile with y = savePosY * tileHeight +
	 * height/2. With tile size 32, column 5 and row 9 that gives x 158.5 and y 315.5.
	 */
	private void reachNearestBlocked(){

		velocityY=0;immortalTimer=1f;
		float px=savePosX*game.worldLayer.getTileWidth()+game.worldLayer.getTileWidth()/2-boundingBox.width/2;
		float py=savePosY*game.worldLayer.getTileHeight()+boundingBox.height/2;
		boundingBox.setX(px);
		boundingBox.setY(py);
		if (drown){
			// Ends a drown: oxygen is refilled and the hurt track emptied.
			drown=false;oxyT=oxyTarT;
			state.addEmptyAnimation(ANIM_MAGNET,0,0);
		}
	}
	private void updateLastGround(){
		// Not recorded while in water or over "water" tiles, nor while either corner is over a
		// weak tile, so respawns avoid them.
		if (inWater() || inLava())return;
		
		if (tiledHelper.tileContainsProperty(boundingBox.x,boundingBox.y-1,"weak") || tiledHelper.tileContainsProperty(boundingBox.x+boundingBox.width,boundingBox.y-1,"weak"))return;
		// Prefers the centre column, then the left and right corners; savePosX is kept if none is
		// blocked, but savePosY is always updated.
		if (tiledHelper.tileContainsProperty(boundingBox.x+boundingBox.width/2,boundingBox.y-1,"blocked"))savePosX=tiledHelper.getTileX(boundingBox.x+boundingBox.width/2);
		else if (tiledHelper.tileContainsProperty(boundingBox.x,boundingBox.y-1,"blocked"))savePosX=tiledHelper.getTileX(boundingBox.x);
		else if (tiledHelper.tileContainsProperty(boundingBox.x+boundingBox.width,boundingBox.y-1,"blocked"))savePosX=tiledHelper.getTileX(boundingBox.x+boundingBox.width);
		savePosY=tiledHelper.getTileY(boundingBox.y);
	}
	public void reset(){

		// Oxygen capacity is 10 + unlock level * 10 seconds.
		velocityX=0f;drown=false;inWaterT=0;oxyTarT=10f+main.menu.itemUnlock[4]* Hero.OXYGEN_AMOUNT ;oxyT=oxyTarT;;
		// Clears tracks 1 to 5; the climb and power tracks from 7 upward are not touched.
		for (int i=1;i<6;i++)state.clearTrack(i);	bullets=0;
		checkGround=true;
		for (int i=0;i<4;i++){
			game.pwrUpT[i]=0;
			game.buttonTarAlpha[Game.BTN_PWR0+i]=0.2f;
		}
		puff=false;
		jumpAlphaResetT=0;
		playerOnGround();
		game.buttonTarAlpha[Game.BTN_SHOT]=0;
		enterPipe=false;enterPortal=false;
		// Gate keys do not carry over between resets.
		for (int i=0;i<4;i++)keyObtained[i]=0;
		velocityY=0;
		singleTileTimer=0;
		alive=true;
		lives=3;
		immortalTimer=0;
		fadeTimer=0;
		if (skel.getFlipY())skel.setFlipY(false);
		state.addEmptyAnimation(ANIM_MAGNET,0,0);

	}
	public boolean inWater(){
		// Uses "dive_zone" on the back water layer under the bottom centre; a dead player never
		// counts as in water.
		return (tiledHelper.tileContainsProperty(game.waterBackLayer,boundingBox.x+boundingBox.width/2,boundingBox.y,"dive_zone") && alive);
	}

	public boolean inLava(){
				return (tiledHelper.tileContainsProperty(game.waterLayer,boundingBox.x+boundingBox.width/2,boundingBox.y,"water"));
	}
	public boolean underWorld(){
		// True if any corner of the box is on a "hidden" tile.
		return	tiledHelper.tileContainsProperty(game.worldLayer,boundingBox.x,boundingBox.y,"hidden")||
				tiledHelper.tileContainsProperty(game.worldLayer,boundingBox.x+boundingBox.width,boundingBox.y,"hidden")||
				tiledHelper.tileContainsProperty(game.worldLayer,boundingBox.x,boundingBox.y+boundingBox.height,"hidden")||
				tiledHelper.tileContainsProperty(game.worldLayer,boundingBox.x+boundingBox.width,boundingBox.y+boundingBox.height,"hidden");
	}
	public float getOxy(){
		return oxyT/oxyTarT;
	}
	/**
	 * Each power is active while its Game timer is positive, using slots 1, 0, 3 and 2 for shield,
	 * magnet, freeze and speed.
	 */
	public boolean powerShield(){
		return game.pwrUpT[1]>0;
	}
	public boolean powerMagnet(){
		return game.pwrUpT[0]>0;
	}
	public boolean powerFreeze(){
		return game.pwrUpT[3]>0;
	}

	public boolean powerSpeed(){
		return game.pwrUpT[2]>0;
	}
}
