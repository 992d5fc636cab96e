/*
 * Runs one level of a tile-map platformer: loadLevel reads the Tiled map from assets, moves
 * dive-zone water into separate front and back layers, caches tile texture regions and picks a
 * level type, then reset spawns entities from the object, enemy and guide layers and from
 * world-tile properties. Each frame, update fades buttons, advances the portal transform, the
 * overlay and the player, and, while the player lives and no victory screen shows, fluids,
 * entities, helpers, texts, bubbles, arrows, camera and timer. draw renders background, tile
 * layers and entities back to front, then the HUD in an 800x480 projection. Overlay callbacks in
 * transitionDone restart, advance, pipe-warp or finish a portal move, and postConstruct must run
 * before loadLevel because reset uses player.
 */
package com.galtarix.adventurerlumberjack.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.EllipseMapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer.Cell;
import com.badlogic.gdx.maps.tiled.TiledMapTileSets;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.galtarix.adventurerlumberjack.Main;
import com.galtarix.adventurerlumberjack.blueprints.DynamicObject;
import com.galtarix.adventurerlumberjack.blueprints.Helper;
import com.galtarix.adventurerlumberjack.entities.Bees;
import com.galtarix.adventurerlumberjack.entities.Bird;
import com.galtarix.adventurerlumberjack.entities.Bug;
import com.galtarix.adventurerlumberjack.entities.Cactus;
import com.galtarix.adventurerlumberjack.entities.Cannon;
import com.galtarix.adventurerlumberjack.entities.CoinBox;
import com.galtarix.adventurerlumberjack.entities.Collectible;
import com.galtarix.adventurerlumberjack.entities.Crab;
import com.galtarix.adventurerlumberjack.entities.Eater;
import com.galtarix.adventurerlumberjack.entities.Effect;
import com.galtarix.adventurerlumberjack.entities.Fish;
import com.galtarix.adventurerlumberjack.entities.Hero;
import com.galtarix.adventurerlumberjack.entities.Lava;
import com.galtarix.adventurerlumberjack.entities.Pipe;
import com.galtarix.adventurerlumberjack.entities.Platform;
import com.galtarix.adventurerlumberjack.entities.PlatformDynamic;
import com.galtarix.adventurerlumberjack.entities.PlatformFloating;
import com.galtarix.adventurerlumberjack.entities.Portal;
import com.galtarix.adventurerlumberjack.entities.Snail;
import com.galtarix.adventurerlumberjack.entities.Spider;
import com.galtarix.adventurerlumberjack.entities.Spike;
import com.galtarix.adventurerlumberjack.entities.Spinner;
import com.galtarix.adventurerlumberjack.entities.TileScatter;
import com.galtarix.adventurerlumberjack.entities.Toast;
import com.galtarix.adventurerlumberjack.entities.Treasure;
import com.galtarix.adventurerlumberjack.entities.Tsunami;
import com.galtarix.adventurerlumberjack.entities.WaterEnemy;
import com.galtarix.adventurerlumberjack.interfaces.TransitionListener;
import com.galtarix.adventurerlumberjack.utils.Arrow;
import com.galtarix.adventurerlumberjack.utils.Assets;
import com.galtarix.adventurerlumberjack.utils.CamHandler;
import com.galtarix.adventurerlumberjack.utils.Dialog;
import com.galtarix.adventurerlumberjack.utils.FloatingText;
import com.galtarix.adventurerlumberjack.utils.PlayerAlert;
import com.galtarix.adventurerlumberjack.utils.Points;
import com.galtarix.adventurerlumberjack.utils.RadialProgress;
import com.galtarix.adventurerlumberjack.utils.RemovedTile;
import com.galtarix.adventurerlumberjack.utils.TiledHelper;
import com.galtarix.adventurerlumberjack.utils.Transition;
import com.galtarix.adventurerlumberjack.utils.TsunamiTriggered;

import java.util.Iterator;
import java.util.Locale;
import java.util.Random;

public class Game implements TransitionListener {
    private static final boolean DEBUG_ENABLE = false;
    /**
     * When true, camUpdate calls updateBackground and draw calls drawBackground, so both the
     * parallax motion and its rendering hang on this one switch.
     */
    private static final boolean BACKGROUND_MOVING = true;
    private static final boolean START_MENU = true;
    private static final boolean DEMO = false;
    public static final boolean INVINSIBLE = false;
    /**
     * Button indices into buttonAlpha and buttonTarAlpha, which have ten slots; the four power
     * buttons sit at BTN_PWR0 plus the power index, as getPowerUp and the HUD loop compute.
     */
    public static final int BTN_LEFT = 0;
    public static final int BTN_RIGHT = 1;
    public static final int BTN_DOWN = 2;
    public static final int BTN_UP = 3;
    public static final int BTN_SHOT = 4;
    private static final int BTN_HIT = 5;
    public static final int BTN_PWR0 = 6;
    public static final int BTN_PWR1 = 7;
    public static final int BTN_PWR2 = 8;
    public static final int BTN_PWR3 = 9;
    /**
     * Event codes matched in transitionDone when the overlay reports a finished transition:
     * restart, next level, pipe exit and portal transform.
     */
    public static final int RESTART = 0;
    public static final int VICTORY_NEXT = 1;
    public static final int PIPE = 5;
    public static final int TRANSFORM = 4;
    /**
     * Indexed by levelType (0 to 3) in reset to pick the track passed to assets.loadMusic.
     */
    public static final int[] MUSIC_BY_LEVEL_TYPE = {1,2,3,4};
    public String currentScoreStr;
    public Hero player;
    /**
     * Decides which side the camera leads on: reset and camUpdate aim 100 px right of the player's
     * centre when true, 100 px left when false.
     */
    public boolean lastMovedRight = true;
    public int level;
    /**
     * buttonAlpha holds the drawn opacity of each button and buttonTarAlpha the value it eases
     * toward in updateButtonAlpha.
     */
    public float[] buttonAlpha = new float[10];
    public float[] buttonTarAlpha = new float[10];
    public String timerString;
    /**
     * freezeD is an angle in degrees advanced while power 3 runs; freezeS is derived from it in
     * updatePowerUps and returns to 1 when no freeze is active.
     */
    public float freezeD, freezeS;
    public boolean showNextButton;
    public boolean ratedApp;
    public boolean ratedCoin;
    public float transformDelta;
    public int transformTarget;
    public int score;
    public String scoreString;
    public int starsCollected;
    /**
     * Left x of each of the three parallax layers in world space; updateBackground keeps each one
     * so that bg[i] and bg[i] + camW together cover the camera's left edge.
     */
    private float[] bg = new float[3];
    /**
     * Touch areas of the on-screen controls in 800x480 HUD coordinates; the HUD draws each arrow
     * texture centred in its rectangle.
     */
    public Rectangle leftCirc = new Rectangle();
    public Rectangle rightCirc = new Rectangle();
    public Rectangle upCirc = new Rectangle();
    public Rectangle downCirc = new Rectangle();
    public Rectangle shootCirc = new Rectangle();
    public boolean victoryScreen;
    public float redOverlayT;
    private int currentScore;
    public Rectangle[] powerUpBtnRect = new Rectangle[4];
    private Random gen = new Random();
    public TextureRegion coinBoxR;
    public TextureRegion coinBoxDepletedR;
    /**
     * Level numbers grouped by theme; loadLevel turns membership into levelType 0 (grass), 1
     * (desert), 2 (dungeon) or 3 (ice).
     */
    private int[] grassLevel = new int[]{0,1,2,3,4,5,6,7,8,9};
    private int[] desertLevel = new int[]{10,11,12,13,14,15,16,17,18,19};
    private int[] dungeonLevel = new int[]{20,21,22,23,24,25,26,27,28,29};
    private int[] iceLevel = new int[]{30,31,32,33,34,35,36,37,38,39};
    public int levelType;
    public TextureRegion[] boxScatterR = new TextureRegion[9];
    public TextureRegion[] weakScatterR = new TextureRegion[9];
    /**
     * Declared with Object elements, but update casts every entry of objects to DynamicObject and
     * of objectHelpers to Helper, and draw casts objects the same way, so anything else added here
     * throws ClassCastException there.
     */
    public Array<Object> objects = new Array<Object>();
    public Array<Object> objectHelpers = new Array<Object>();
    private TextureRegion[] platformTextureR = new TextureRegion[2];
    private TextureRegion[] spikeTextureR = new TextureRegion[4];
    private TextureRegion[] cactusTextureR = new TextureRegion[8];
    private TextureRegion[] springTextureR = new TextureRegion[4];
    private TextureRegion[] portalTextureR = new TextureRegion[4];
    private Array<FloatingText> texts = new Array<FloatingText>();
    private Array<Effect> bubbles = new Array<Effect>();
    public TiledMapTileLayer worldLayer;
    public TiledMapTileLayer waterLayer;
    public TiledMapTileLayer waterFrontLayer;
    public TiledMapTileLayer waterBackLayer;
    private TiledMapTileLayer undergroundLayer;
    private TiledMapTileLayer miscellaneousLayer;
    private TiledMapTileLayer environmentLayer;
    private float rumbleT;
    private float totalRumbleT;
    private float rumblePower;
    private float waterDeg;
    private float waterAccum;
    private float waterXOffset;
    /**
     * Every tile cleared through removeTile, kept so reset(true) can put the map back as loaded
     * before respawning entities.
     */
    private Array<RemovedTile> removedTiles = new Array<RemovedTile>();
    private Array<Arrow> arrows = new Array<Arrow>();

    private MapLayer objectLayer;
    private MapLayer enemiesLayer;
    private MapLayer alertLayer;

    private float delta;
    private float gameTimer;
    public Main main;
    public SpriteBatch batch;
    public Assets assets;
    public CamHandler camHandler;
    private float camW, camH;
    public Transition overlay;
    public TiledHelper tiledHelper;
    public ShapeRenderer debug;
    private OrthogonalTiledMapRenderer mapRenderer;
    /**
     * Per power button: powerTimer draws a radial ring, pwrUpT is the seconds left and pwrUpTarT
     * the full duration; the ring shows pwrUpT / pwrUpTarT.
     */
    private RadialProgress[] powerTimer;
    public float[] pwrUpT;
    public float[] pwrUpTarT;
    public int[] powerUpGained;
    /**
     * Registry of map locations by id, filled in reset from unnamed rectangles and value-carrying
     * pipes; setPlayerTransform reads from it.
     */
    private Points point;
    /**
     * Takes the shared batch, assets and camera from main and registers itself as listener of a
     * new transition overlay. player is not read here; postConstruct copies it from main later.
     */
    public Game(Main main){
        this.main = main;
        batch = main.batch;
        assets = main.assets;
        camHandler = main.camHandler;
        camW = camHandler.getCam().viewportWidth;
        camH = camHandler.getCam().viewportHeight;
        overlay = new Transition(main);
        overlay.setSpeed(2f);
        overlay.setBlackoutTime(0.1f);
        overlay.addListener(this);
        tiledHelper = new TiledHelper();
        debug = main.debug;
        // Worked layout: left spans x 0-116, right 116-232, down 568-684, up 684-800, and shoot
        // sits above up at y 121, all 116 by 121.
        leftCirc.set(0, 0,116,121);
        rightCirc.set(leftCirc.x+leftCirc.width, 0,116,121);
        downCirc.set(568,0,116,121);
        upCirc.set(downCirc.x+downCirc.width, 0,116,121);
        shootCirc.set(upCirc.x, upCirc.y+121,116,121);
        powerTimer = new RadialProgress[4];
        pwrUpT = new float[4];
        pwrUpTarT = new float[4];
        powerUpGained = new int[4];
        for (int i = 0; i < powerUpBtnRect.length; i++) {
            // Power buttons at x 270, 340, 410 and 480; each is 68 wide, leaving a 2 px gap
            // between them.
            powerUpBtnRect[i] = new Rectangle(270+i*70, 15, 68,63);
        }
        point = new Points();
    }
    /**
     * Adds a charge when forward is true, otherwise takes one away; only a gain raises the
     * button's target alpha to 0.6, so losing a charge leaves its visibility unchanged.
     */
    public void getPowerUp(int powerIndex, boolean forward) {
        powerUpGained[powerIndex] += forward ? 1 : -1;
        if (forward) buttonTarAlpha[powerIndex+BTN_PWR0] = 0.6f;
    }
    /**
     * Records the cell's tile before clearing it so reset(true) can restore it; the cell at (x, y)
     * must exist, since a null cell throws here.
     */
    public void removeTile(int x, int y) {
        removedTiles.add(new RemovedTile(x,y,worldLayer.getCell(x,y).getTile()));
        worldLayer.getCell(x,y).setTile(null);
    }
    /**
     * Spawns the block's item first, while the tile is still in place, then clears the tile and
     * adds nine TileScatter pieces in a 3x3 grid with 23 px steps from the tile's pixel origin.
     */
    public void destroyBlock(int x, int y, TextureRegion[] scatterR, float speed) {

        MapProperties prop;
        if (tiledHelper.getProp(x,y) != null) {
            prop = tiledHelper.getProp(x, y);
            if (prop.containsKey("itemblock")) {
                itemBlock(prop, x, y);
            }
        }
        removeTile(x,y);
        int scatterId = 0;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                // Example with 70 px tiles at tile (2, 3): the middle piece (i = 1, j = 1,
                // scatterId 4) starts at x 23 + 140 = 163, y 23 + 210 = 233; ids run 0-8 in the
                // same order as the scatterR arrays are built in loadLevel.
                objects.add(new TileScatter(this, scatterId, j*23+x*worldLayer.getTileWidth(), i*23+y*worldLayer.getTileHeight(), scatterR, speed));
                scatterId++;
            }
        }
    }
    private void itemBlock(MapProperties prop, float x, float y) {
        // Tile coordinates arrive as floats; the true flag marks it as coming from a destroyed
        // block, while the world-tile scan in reset passes false.
        objects.add(new Collectible(this, prop, x, y, true));
    }
    private boolean arrayContainsValue(int[] array, int value) {
        for (int number : array) {
            if (number == value)
                return true;
        }
        return false;
    }
    /**
     * Must run once after main.player exists and before the first loadLevel; each RadialProgress
     * is built from its region before that region is flipped vertically.
     */
    public void postConstruct(){
        player = main.player;
        for (int i = 0; i < powerUpBtnRect.length; i++) {
            powerTimer[i] = new RadialProgress(assets.powerTimerR[i], powerUpBtnRect[i].x, powerUpBtnRect[i].y,assets.getTextureWidth(assets.powerTimerR[i]),assets.getTextureHeight(assets.powerTimerR[i]), false);
            assets.powerTimerR[i].flip(false, true);
        }
    }
    /**
     * assets.loadLevel may hand back a different index, which replaces this.level. A single
     * OrthogonalTiledMapRenderer is created on the first call and only re-pointed at the new map
     * afterwards.
     */
    public void loadLevel(int level) {
        this.level = level;
        this.level = assets.loadLevel(this.level);
        player.handleMultiTouch();
        if (mapRenderer == null) {
            mapRenderer = new OrthogonalTiledMapRenderer(assets.map);
        } else {
            mapRenderer.setMap(assets.map);
        }
        worldLayer = (TiledMapTileLayer) assets.map.getLayers().get("world");
        waterLayer = (TiledMapTileLayer) assets.map.getLayers().get("water");
        // A map without a water layer gets an empty one sized to the world grid with 70 px tiles,
        // so later code can use waterLayer without a null check.
        if (waterLayer == null) waterLayer = new TiledMapTileLayer(worldLayer.getWidth(), worldLayer.getHeight(), 70, 70);
        undergroundLayer = (TiledMapTileLayer) assets.map.getLayers().get("underground");
        miscellaneousLayer = (TiledMapTileLayer) assets.map.getLayers().get("miscellaneous");
        environmentLayer = (TiledMapTileLayer) assets.map.getLayers().get("environment");
        objectLayer = assets.map.getLayers().get("objects");
        enemiesLayer = assets.map.getLayers().get("enemies");
        alertLayer = assets.map.getLayers().get("guides");
        worldLayer.setOpacity(1f);
        if (waterLayer != null) {
            waterLayer.setOpacity(1f);
            // Front and back layers start empty with the water layer's size; only dive-zone cells
            // are filled below, each with the same tile instance in both layers.
            waterFrontLayer = new TiledMapTileLayer(waterLayer.getWidth(), waterLayer.getHeight(), 70, 70);
            waterBackLayer = new TiledMapTileLayer(waterLayer.getWidth(), waterLayer.getHeight(), 70, 70);
            Cell cell;
            TiledMapTile tile;
            // dive zone tiles move from the water layer into the front and back water layers
            for (int y = 0; y < waterLayer.getHeight(); y++) {
                for (int x = 0; x < waterLayer.getWidth(); x++) {
                    cell = waterLayer.getCell(x,y);
                    if (cell == null) continue;
                    if (cell.getTile() == null) continue;
                    TiledMapTileSets sets = assets.map.getTileSets();
                    if (sets == null) continue;
                    MapProperties prop = waterLayer.getCell(x,y).getTile().getProperties();
                    // A dive_zone value of "0" selects one tile id and any other value another,
                    // with a separate pair for cells also marked surface; the source cell in the
                    // water layer is then emptied so it is no longer drawn there.
                    if (prop.containsKey("dive_zone")) {
                        if (prop.containsKey("surface")) {
                            tile = sets.getTile(prop.get("dive_zone", String.class).equals("0") ? 183 : 216);
                            waterFrontLayer.setCell(x, y, new Cell().setTile(tile));
                            waterBackLayer.setCell(x, y, new Cell().setTile(tile));
                            waterLayer.getCell(x,y).setTile(null);
                        } else {
                            tile = sets.getTile(prop.get("dive_zone", String.class).equals("0") ? 184 : 202);
                            waterFrontLayer.setCell(x, y, new Cell().setTile(tile));
                            waterBackLayer.setCell(x, y, new Cell().setTile(tile));
                            waterLayer.getCell(x, y).setTile(null);
                        }
                    }
                }
            }
            // The back copy is drawn opaque behind the player and the front copy at 0.3 opacity
            // over it, which leaves the player visible through the water.
            waterBackLayer.setOpacity(1f);
            waterFrontLayer.setOpacity(0.3f);
        }
        // Gives tiledHelper the world layer that getProp looks up tile properties in, as
        // destroyBlock does.
        tiledHelper.setMapLayer(worldLayer);
        // Regions come from fixed tile ids in the map's tile sets; every map must contain these
        // ids, because getTile returning null would throw at getTextureRegion.
        coinBoxR = assets.map.getTileSets().getTile(20).getTextureRegion();
        coinBoxDepletedR = assets.map.getTileSets().getTile(21).getTextureRegion();
        platformTextureR[0] = assets.map.getTileSets().getTile(150).getTextureRegion();
        platformTextureR[1] = assets.map.getTileSets().getTile(151).getTextureRegion();
        // A level outside 0-39 matches no list and keeps the previous levelType (0 at start),
        // which then still indexes the music and background arrays.
        if (arrayContainsValue(grassLevel, this.level)) {
            levelType = 0;
        } else if (arrayContainsValue(dungeonLevel, this.level)) {
            levelType = 2;
        } else if (arrayContainsValue(iceLevel, this.level)) {
            levelType = 3;
        } else if (arrayContainsValue(desertLevel, this.level)) {
            levelType = 1;
        }
        spikeTextureR[0] = assets.map.getTileSets().getTile(187).getTextureRegion();
        spikeTextureR[1] = assets.map.getTileSets().getTile(115).getTextureRegion();
        spikeTextureR[2] = assets.map.getTileSets().getTile(117).getTextureRegion();
        spikeTextureR[3] = assets.map.getTileSets().getTile(116).getTextureRegion();
        for (int i = 0; i < springTextureR.length; i++) {
            // Spring frames use tiles 21-24, so the first frame is the same tile as
            // coinBoxDepletedR.
            springTextureR[i] = assets.map.getTileSets().getTile(21+i).getTextureRegion();
        }
        for (int i = 0; i < cactusTextureR.length; i++) {
            cactusTextureR[i] = assets.map.getTileSets().getTile(217+i).getTextureRegion();
        }
        for (int i = 0; i < portalTextureR.length; i++) {
            portalTextureR[i] = assets.map.getTileSets().getTile(225+i).getTextureRegion();
        }
        // Cuts tile 157 into nine 23x23 pieces; the rows are read with i from 2 down to 0 so that
        // index 0-2 come from the bottom row of the region, matching destroyBlock, which places
        // scatterId 0-2 at the lowest world row.
        TextureRegion tempTile = assets.map.getTileSets().getTile(157).getTextureRegion();
        int scatterCount = 0;
        for (int i = 2; i >= 0; i--) {
            for (int j = 0; j < 3; j++) {
                boxScatterR[scatterCount] = new TextureRegion(tempTile, j*23, i*23, 23, 23);
                scatterCount++;
            }
        }
        tempTile = assets.map.getTileSets().getTile(181).getTextureRegion();
        scatterCount = 0;
        for (int i = 2; i >= 0; i--) {
            for (int j = 0; j < 3; j++) {
                weakScatterR[scatterCount] = new TextureRegion(tempTile, j*23, i*23, 23, 23);
                scatterCount++;
            }
        }
        // false leaves the world layer as just loaded instead of re-applying removedTiles, which
        // belong to the previous map.
        reset(false);
        main.MUSIC_VOLUME = 0.5f;
    }

    /**
     * Rebuilds every per-attempt value and respawns all entities from the map. addLevel true, the
     * RESTART path, first restores tiles removed during the attempt, so the world-tile scan below
     * finds collectibles and boxes again.
     */
    private void reset(boolean addLevel) {
        assets.loadMusic(MUSIC_BY_LEVEL_TYPE[levelType]);
        gameTimer = 0;
        // The level's points live in currentScore until levelCompleted adds them to score, so
        // restarting drops them.
        currentScore = 0;
        currentScoreStr = "0";
        for (int i = 0; i < powerUpGained.length; i++) {
            powerUpGained[i] = 0;
        }
        freezeS = 1f;
        victoryScreen = false;
        redOverlayT = 0f;
        starsCollected = 0;
        rumbleT = 0f;
        // Both lists are emptied before spawning so no entity from the previous attempt survives.
        objects.clear();
        objectHelpers.clear();
        player.gameOver = false;
        if (addLevel) {
            for (RemovedTile removedTile : removedTiles) {
                worldLayer.getCell(removedTile.tileX, removedTile.tileY).setTile(removedTile.tile);
            }
            main.MUSIC_VOLUME = 0.5f;
        }
        removedTiles.clear();
        arrows.clear();
        // Named rectangles create platforms, springs, portals and pipes or set the spawn point;
        // unnamed rectangles with an "id" property become Points entries. Polygon and ellipse
        // objects must be named, because switching on a null String throws NullPointerException.
        for (MapObject mapObject : objectLayer.getObjects()) {
            if (mapObject instanceof RectangleMapObject) {
                Rectangle spawn;
                Vector2 tempPoint;
                if (mapObject.getName() != null) {
                    switch (mapObject.getName()) {
                        case "spawn":
                            spawn = ((RectangleMapObject) mapObject).getRectangle();
                            // Places the player's box with its x at the spawn rectangle's
                            // horizontal centre and its y on the rectangle's bottom edge.
                            player.boundingBox.setPosition(spawn.x + spawn.width / 2f, spawn.y);
                            break;
                        case "lift":
                            objects.add(new Platform(this, mapObject, platformTextureR));
                            break;
                        case "spring":
                            objects.add(new Toast(this, mapObject, springTextureR));
                            break;
                        case "portal":
                            objects.add(new Portal(this, portalTextureR, mapObject));
                            break;
                        case "pipe":
                            // A pipe with "target" becomes a Pipe entity; one without it only
                            // registers an exit point from its "value" and "up" properties, and
                            // "up" must be present because unboxing a null Boolean throws.
                            if (mapObject.getProperties().containsKey("target")) {
                                objects.add(new Pipe(this, mapObject));
                            } else {
                                boolean backwards = mapObject.getProperties().get("up", Boolean.class);
                                tempPoint = new Vector2(((RectangleMapObject) mapObject).getRectangle().x, ((RectangleMapObject) mapObject).getRectangle().y);
                                point.add(Integer.valueOf(mapObject.getProperties().get("value", String.class)), tempPoint, backwards);
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    // Walks every property key, but only "id" registers a location; all other keys
                    // are ignored.
                    Iterator<String> keys = mapObject.getProperties().getKeys();
                    while (keys.hasNext()) {
                        switch (keys.next()) {
                            case "id":
                                tempPoint = new Vector2(((RectangleMapObject) mapObject).getRectangle().x, ((RectangleMapObject) mapObject).getRectangle().y);
                                point.add(Integer.valueOf(mapObject.getProperties().get("id", String.class)), tempPoint);
                                break;
                            default:
                                break;
                        }
                    }
                }
            } else if (mapObject instanceof PolygonMapObject) {
                switch (mapObject.getName()) {
                    case "platform":
                        objects.add(new PlatformDynamic(this, mapObject, platformTextureR, false));
                        break;
                    default:
                        break;
                }
            } else if (mapObject instanceof EllipseMapObject) {
                switch (mapObject.getName()) {
                    case "platform":
                        objects.add(new PlatformDynamic(this, mapObject, platformTextureR, true));
                        break;
                    default:
                        break;
                }
            }
        }
        // Enemies are chosen by shape and name; the same name can mean different things, such as
        // "fish" building a Fish from a rectangle but a WaterEnemy from a polygon.
        for (MapObject mapObject : enemiesLayer.getObjects()) {
            if (mapObject instanceof RectangleMapObject) {
                switch (mapObject.getName()) {
                    case "shooter":
                        objects.add(new Cannon(this, mapObject));
                        break;
                    case "worm":
                        objects.add(new Bug(this, mapObject));
                        break;
                    case "snail":
                        objects.add(new Snail(this,mapObject));
                        break;
                    case "crab":
                        objects.add(new Crab(this,mapObject));
                        break;
                    case "bird":
                        objects.add(new Bird(this, mapObject, false));
                        break;
                    case "venus":
                        objects.add(new Eater(this,mapObject));
                        break;
                    case "spider":
                        objects.add(new Spider(this, mapObject, false));
                        break;
                    case "fish":
                        objects.add(new Fish(this, mapObject));
                        break;
                    case "lava":
                        objects.add(new Lava(this, mapObject));
                        break;
                    case "tsunami":
                        // A tsunami with "target" goes into objectHelpers as a TsunamiTriggered
                        // helper instead of into objects, so it is updated in the helper loop and
                        // never drawn in the objects passes.
                        if (mapObject.getProperties().containsKey("target")) {
                            objectHelpers.add(new TsunamiTriggered(this, mapObject));
                        } else {
                            objects.add(new Tsunami(this, mapObject));
                        }
                        break;
                    case "bees":
                        objects.add(new Bees(this, mapObject));
                        break;
                    default:
                        break;
                }
            } else if (mapObject instanceof PolygonMapObject) {
                switch (mapObject.getName()) {
                    case "fugu":
                        objects.add(new WaterEnemy(this, mapObject, true));
                        break;
                    case "fish":
                        objects.add(new WaterEnemy(this, mapObject, false));
                        break;
                    case "spider":
                        objects.add(new Spider(this, mapObject, true));
                        break;
                    case "bird":
                        objects.add(new Bird(this, mapObject, true));
                        break;
                    case "spinner":
                        objects.add(new Spinner(this, mapObject));
                        break;
                    default:
                        break;
                }
            } else if (mapObject instanceof EllipseMapObject) {
                switch (mapObject.getName()) {
                    case "spinner":
                        objects.add(new Spinner(this, mapObject));
                        break;
                    default:
                        break;
                }
            }
        }
        // The guides layer is optional; each rectangle in it becomes a PlayerAlert.
        if (alertLayer != null) {
            for (MapObject mapObject : alertLayer.getObjects()) {
                if (mapObject instanceof RectangleMapObject) {
                    objects.add(new PlayerAlert(this, mapObject));
                }
            }
        }
        // Scans every world cell and takes the first matching property in the order shown.
        // Collectibles, treasures, coin boxes, arrows and floating platforms become entities and
        // their tiles are removed and recorded; spikes and cacti keep their tiles.
        TiledMapTileLayer grid = worldLayer;
        for (int y = 0; y < grid.getHeight(); y++) {
            for (int x = 0; x < grid.getWidth(); x++) {
                if (grid.getCell(x, y) == null) continue;
                MapProperties prop = grid.getCell(x, y).getTile().getProperties();
                if (prop.containsKey("spike")) {
                    // The spike value is parsed as an index into spikeTextureR, so it must be 0 to
                    // 3.
                    int index = Integer.parseInt(String.valueOf(prop.get("spike")));
                    objects.add(new Spike(this, x, y, index, spikeTextureR[index]));
                } else if (prop.containsKey("cactus")) {
                    // An empty cactus value only clears the tile; otherwise the value is parsed as
                    // a boolean, where anything other than "true" in any case gives false.
                    if (prop.get("cactus").equals("")) {
                        removeTile(x, y);
                    } else {
                        boolean type = Boolean.parseBoolean(prop.get("cactus", String.class));
                        objects.add(new Cactus(this, x, y, cactusTextureR, type));
                    }
                } else if (prop.containsKey("collectible")) {
                    objects.add(new Collectible(this, prop, x, y, false));
                    removeTile(x, y);
                } else if (prop.containsKey("treasure")) {
                    objects.add(new Treasure(this, prop, x, y));
                    removeTile(x, y);
                } else if (prop.containsKey("itemblock")) {
                    // Item blocks keep their tile but get the destructible texture; the region is
                    // set on the tile object, which every cell using that tile shares.
                    grid.getCell(x,y).getTile().setTextureRegion(assets.destructibleR);
                } else if (prop.containsKey("coinBox")) {
                    objects.add(new CoinBox(this,x,y));
                    removeTile(x, y);
                } else if (prop.containsKey("arrow")) {
                    arrows.add(new Arrow(main, prop,x,y));
                    removeTile(x, y);
                } else if (prop.containsKey("floating")) {
                    objects.add(new PlatformFloating(this,x,y));
                    removeTile(x, y);
                }
            }
        }
        // Ends with the player reset and the camera snapped, not eased, to its lead position, and
        // limits set to the map's pixel size; for example 100 by 20 tiles of 70 px give 0-7000 by
        // 0-1400.
        waterXOffset = 0f;
        player.reset();
        camHandler.setValues(player.boundingBox.width / 2 + player.boundingBox.x+(lastMovedRight ? 100 : -100),
                player.boundingBox.y+40,1f);
        camHandler.setScreenLimits(0f, worldLayer.getWidth()*worldLayer.getTileWidth(),
                0f, worldLayer.getHeight()*worldLayer.getTileHeight());
    }

    /**
     * Scrolls water by whole pixels at 40 px per second: at delta 0.016 each frame adds 0.64, so a
     * 1 px step happens about every other frame, and the offset wraps at 70, one tile.
     */
    private void animateFluids() {
        waterAccum += delta*40f;
        if (waterAccum >= 1f) {
            waterAccum -= 1f;
            waterXOffset += 1f;
            if (waterXOffset >= 70f) {
                waterXOffset -= 70f;
            }
        }
        waterDeg += delta*160f;
        // Bob height from a sine advancing 160 degrees per second, scaled by 3 and shifted down by
        // 3, so the rounded offset moves between -6 and 0.
        float offY = MathUtils.round(MathUtils.sinDeg(waterDeg) * 3f - 3f);
        Cell cell;
        for (int y = 0; y < waterLayer.getHeight(); y++) {
            for (int x = 0; x < waterLayer.getWidth(); x++) {
                cell = waterLayer.getCell(x,y);
                if (cell == null) continue;
                if (cell.getTile() == null) continue;
                // Offsets are set on the tile objects, which are shared between cells, so every
                // cell of a tile ends up with the same value.
                cell.getTile().setOffsetX(waterXOffset);
                cell.getTile().setOffsetY(offY);
            }
        }
        Cell c1, c2;
        for (int y = 0; y < waterFrontLayer.getHeight(); y++) {
            for (int x = 0; x < waterFrontLayer.getWidth(); x++) {
                c1 = waterFrontLayer.getCell(x,y);
                c2 = waterBackLayer.getCell(x,y);
                if (c1 == null) continue;
                if (c1.getTile() == null) continue;
                c1.getTile().setOffsetX(waterXOffset);
                // c2 is used without a null check because loadLevel fills the front and back
                // layers in the same cells, so a non-empty front cell always has a back cell.
                c2.getTile().setOffsetX(waterXOffset);
                c1.getTile().setOffsetY(offY);
                c2.getTile().setOffsetY(offY);
            }
        }
    }
    /**
     * Button fades, the portal transform and the overlay run every frame; the player and the back
     * key only when no victory screen shows; everything else only while the player is alive too,
     * so the world stands still during death and victory.
     */
    public void update(float delta){
        this.delta = delta;
        updateButtonAlpha();
        updateTransform();
        overlay.update(delta);
        redOverlayT -= delta;
        if (!victoryScreen) {
            player.update(delta);
            if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
                // main.backDelay debounces the back key: the pause dialog opens only once the
                // previous 0.5 s delay has run out.
                if (main.backDelay < 0f) {
                    main.backDelay = 0.5f;
                    main.showDialog("","",null, Dialog.PAUSE);
                }
            }
        }
        if (player.alive && !victoryScreen) {
            animateFluids();
            // Iterates from the end so removeIndex does not shift entries that are still to be
            // visited; an entity flagged inactive in its own update is dropped in the same frame.
            for (int i = objects.size - 1; i >= 0; i--) {
                DynamicObject dynamicObject = (DynamicObject) objects.get(i);
                dynamicObject.update(delta);
                if (!dynamicObject.active) {
                    objects.removeIndex(i);
                }
            }
            for (int i = objectHelpers.size - 1; i >= 0; i--) {
                Helper helper = (Helper) objectHelpers.get(i);
                helper.update(delta);
                if (!helper.active) {
                    objectHelpers.removeIndex(i);
                }
            }
            for (int i = texts.size - 1; i >= 0; i--) {
                FloatingText text = texts.get(i);
                text.update(delta);
                if (text.alpha <= 0f) {
                    texts.removeIndex(i);
                }
            }
            for (int i = bubbles.size -1; i >= 0; i--) {
                Effect bubble = bubbles.get(i);
                bubble.moveUp(delta);
                if (!bubble.active) bubbles.removeIndex(i);
            }
            for (Arrow arrow : arrows) {
                arrow.update(delta);
            }
            camUpdate();
            updateGameTimer();
        }
    }

    /**
     * Leaves the camera where it is while the player cannot move. Otherwise it targets 100 px
     * ahead in the facing direction and 40 px above the box's bottom.
     */
    private void camUpdate() {
        if (!player.canMove()) {
            return;
        }
        float x = player.boundingBox.width / 2 + player.boundingBox.x+(lastMovedRight ? 100 : -100),
                y = player.boundingBox.y+40, offX, offY;
        if (rumbleT > 0f) {
            // Shake strength fades with the time left: power 10 with 0.25 s remaining of 0.5 s
            // gives offsets within plus or minus 5 px; during a shake the target uses factor 1
            // instead of the usual 0.2.
            float tempRumbleP = (rumbleT / totalRumbleT);
            offX = (gen.nextFloat()-0.5f)*2f*rumblePower*tempRumbleP;
            offY = (gen.nextFloat()-0.5f)*2f*rumblePower*tempRumbleP;
            camHandler.setTarget(x+offX,y+offY, 1f);
            rumbleT -= delta;
        } else {
            camHandler.setTarget(x,y,0.2f);
        }
        if (BACKGROUND_MOVING) {
            updateBackground();
        }
        camHandler.update();
    }

    /**
     * Counts down each active timed power and calls player.removePower with that power's fixed
     * codes when its timer reaches zero; nothing changes while the player is not alive.
     */
    public void updatePowerUps() {
        if (!player.playerAlive()) return;
        if (pwrUpT[1] > 0) {
            pwrUpT[1] -= delta;
            if (pwrUpT[1] <= 0) player.removePower(8,1);
        }
        if (pwrUpT[2] > 0) {
            pwrUpT[2] -= delta;
            if (pwrUpT[2] <= 0) player.removePower(11,2);
        }
        if (pwrUpT[0] > 0) {
            pwrUpT[0] -= delta;
            if (pwrUpT[0] <= 0) player.removePower(10,0);
        }
        if (pwrUpT[3] > 0) {
            pwrUpT[3] -= delta;
            freezeD += 500f*delta;
            // While power 3 runs, freezeS swings between round(190) * 0.005 = 0.95 and round(210)
            // * 0.005 = 1.05 at 500 degrees per second, and it returns to 1 on expiry.
            freezeS = MathUtils.round(MathUtils.sinDeg(freezeD) * 10f + 200f) * 0.005f;
            if (pwrUpT[3] <= 0) {
                freezeS = 1f;
                player.removePower(9,3);
            }
        }
    }
    /**
     * A new shake replaces the current one only if it lasts at least as long as the time left, so
     * a short shake never cuts a longer one short.
     */
    public void rumbleScreen(float rumbleTime, float rumblePower) {
        if (rumbleTime >= rumbleT) {
            this.rumblePower = rumblePower;
            totalRumbleT = rumbleTime;
            rumbleT = totalRumbleT;
        }
    }

    /**
     * The clock stops while player.powerFreeze() is true. Example: 3725.4 s truncates to 3725,
     * which gives 1 hour, remainder 125, 2 minutes, 5 seconds, shown as "01:02:05".
     */
    private void updateGameTimer() {
        if (player.powerFreeze()) return;
        gameTimer += delta;
        long longVal = (long) gameTimer;

        int hours = (int) (longVal / 3600);
        int remainder = (int) (longVal - hours * 3600);
        int mins = remainder / 60;
        remainder = remainder - mins * 60;
        int secs = remainder;
        timerString = String.format(Locale.ENGLISH, "%02d:%02d:%02d",hours, mins, secs);
    }

    public void playSound(Sound sound, float volume) {
        main.playSound(sound, volume);
    }

    /**
     * victoryScreen makes this run once per level. The best star count is stored under the
     * finished level before level is incremented, so loadNextLevel later loads the next one; level
     * must be a valid index into main.menu.starsCollected.
     */
    public void levelCompleted() {
        if (!victoryScreen) {
            victoryScreen = true;
            playSound(assets.victoryS, 1f);
            main.MUSIC_VOLUME = 0f;
            int starCount = starsCollected;
            if (starCount > main.menu.starsCollected[level]) {
                main.menu.starsCollected[level] = starCount;
            }
            // The unlock is skipped on the last entry of levelUnlocked so the index stays in
            // range.
            if (level + 1 < main.menu.levelUnlocked.length) {
                main.menu.levelUnlocked[level + 1] = true;
            }
            level++;
            score += currentScore;
            scoreString = main.convertScore(score);
            main.showDialog("","", null, Dialog.VICTORY);
            // Asks the menu whether the new level index is open to decide if the victory dialog
            // offers a next button.
            showNextButton = main.menu.levelOpen(level);
        }
    }

    private void loadNextLevel() {
        // Indices of 32 or more wrap to level 0.
        loadLevel(level >= 32 ? 0 : level);
    }

    /**
     * Draws each layer twice, at bg[i] and one screen width to its right, so the pair always
     * covers the view; the texture index is levelType * 3 + i, so a desert level (type 1) uses
     * textures 3, 4 and 5.
     */
    private void drawBackground() {
        for (int i = 0; i < bg.length; i++) {
            int offset = levelType*3+i;
            batch.draw(assets.gamebgR[offset], bg[i] + camW, camHandler.getCam().position.y - camH / 2, camW, camH);
            batch.draw(assets.gamebgR[offset], bg[i], camHandler.getCam().position.y - camH / 2, camW, camH);
        }
    }

    private void updateBackground() {
        if (player.alive && !victoryScreen) {
            float camX = camHandler.getCam().position.x - camW / 2;
            for (int i =0; i < bg.length; i++) {
                // lerp(a, bg, delta) returns bg + shift * (1 - delta), where the shift is the
                // camera move times 0.9, 0.6 or 0.3 for layers 0, 1 and 2, so layer 0 moves most.
                bg[i] = MathUtils.lerp(bg[i]+camHandler.getMove()*(bg.length-i)*0.1f*3f, bg[i], delta);
                // Re-anchors a layer whose pair drifted off: if its right copy ends left of the
                // camera edge it jumps to the edge; if it starts right of the edge it moves back
                // one screen width.
                if (bg[i]+camW < camX) bg[i] = camX;
                if (bg[i] > camX) bg[i] = camX - camW;
            }
        }
    }
    public void draw(){
        Gdx.gl.glClearColor(194f/255f,225f/255f,247f/255f,1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        //TILED DRAWING
        batch.setProjectionMatrix(camHandler.getCam().combined);
        batch.setColor(1,1,1,1);
        batch.enableBlending();
        batch.begin();
        if (BACKGROUND_MOVING) {
            drawBackground();
        }
        batch.end();
        // setView takes the frustum at 1.2 zoom, so the renderer's cull area is wider than the
        // visible view; zoom is then put back to 1 for everything else.
        camHandler.getCam().zoom = 1.2f;
        mapRenderer.setView(camHandler.getCam());
        camHandler.getCam().zoom = 1f;
        mapRenderer.getBatch().enableBlending();
        mapRenderer.getBatch().begin();
        // Back tile layers, each optional: miscellaneous, underground, the opaque back water and
        // environment, all drawn before any entity.
        if (miscellaneousLayer != null) mapRenderer.renderTileLayer(miscellaneousLayer);
        if (undergroundLayer != null) mapRenderer.renderTileLayer(undergroundLayer);
        if (waterBackLayer != null) mapRenderer.renderTileLayer(waterBackLayer);
        if (environmentLayer != null) mapRenderer.renderTileLayer(environmentLayer);
        mapRenderer.getBatch().end();

        //PLAYER IN BETWEEN LAYERS
        batch.enableBlending();
        batch.begin();
        // First object pass: only entities with drawOrder -1, which sit behind water and the world
        // layer; this cast relies on objects holding only DynamicObject.
        for (DynamicObject obj : (Array<DynamicObject>) (Array) objects) {
            if (obj.drawOrder == -1) obj.draw();
        }
        batch.end();
        // A player in water, entering a pipe or underground is drawn here, before the water and
        // world layers, so those layers cover it; otherwise it is drawn later on top.
        if (player.inWater() || player.enterPipe || player.underWorld()) {
            batch.begin();
            main.player.draw(player.boundingBox.x + player.boundingBox.width / 2, player.boundingBox.y + 21, delta);
            batch.end();
        }

        //DRAWING WATER AND MAP ON TOP
        mapRenderer.getBatch().begin();
        // waterLayer is drawn without a null check because loadLevel always gives it a value; then
        // the translucent front water and the world layer follow.
        mapRenderer.renderTileLayer(waterLayer);
        if (waterFrontLayer != null) mapRenderer.renderTileLayer(waterFrontLayer);
        mapRenderer.renderTileLayer(worldLayer);
        mapRenderer.getBatch().end();
        batch.begin();
        for (Arrow arrow : arrows) {
            arrow.draw();
        }
        for (DynamicObject obj : (Array<DynamicObject>) (Array) objects) {
            if (obj.drawOrder == 0) obj.draw();
        }
        // The opposite condition of the earlier player draw, so the player is drawn exactly once
        // per frame.
        if (!player.inWater() && !player.enterPipe && !player.underWorld()) main.player.draw(player.boundingBox.x + player.boundingBox.width / 2, player.boundingBox.y + 21, delta);
        batch.end();

        drawDebug();
        batch.begin();
        for (FloatingText text : texts) {
            text.draw();
        }
        for (Effect bubble : bubbles) {
            bubble.draw(batch, assets.bubbleR);
        }
        batch.end();

        //DRAW HUD
        batch.getProjectionMatrix().setToOrtho2D(0, 0, 800, 480);
        batch.begin();
        if (!victoryScreen) {
            int[] keys = player.keyObtained;
            float offset;
            // Obtained keys are packed left: each icon moves right by 30 px for every earlier
            // obtained key, so keys {1, 0, 1} put the third icon at 180 + 30 = 210 instead of 240.
            for (int i = 0; i < player.keyObtained.length; i++) {
                offset = 0f;
                for (int j = 0; j < i; j++) {
                    offset += keys[j]>0 ? 30f : 0f;
                }
                if (player.keyObtained[i] > 0) {
                    int ind = i+13;
                    batch.draw(assets.collectibleR[ind], 180+offset, 440, assets.getTextureWidth(assets.collectibleR[ind]) / 4,
                            assets.getTextureHeight(assets.collectibleR[ind]) / 4, assets.getTextureWidth(assets.collectibleR[ind]) / 2,
                            assets.getTextureHeight(assets.collectibleR[ind]) / 2, 1, 1, 0);
                }
            }
            batch.setColor(1, 1, 1, 1);
            batch.draw(assets.coinBarR, 733 - assets.getTextureWidth(assets.coinBarR) / 2,
                    457 - assets.getTextureHeight(assets.coinBarR) / 2, assets.getTextureWidth(assets.coinBarR),
                    assets.getTextureHeight(assets.coinBarR));
            batch.draw(assets.timeBarR, 600 - assets.getTextureWidth(assets.timeBarR) / 2,
                    457 - assets.getTextureHeight(assets.timeBarR) / 2, assets.getTextureWidth(assets.timeBarR),
                    assets.getTextureHeight(assets.timeBarR));
            batch.draw(assets.starBarR, 44 - assets.getTextureWidth(assets.starBarR) / 2,
                    457 - assets.getTextureHeight(assets.starBarR) / 2, assets.getTextureWidth(assets.starBarR),
                    assets.getTextureHeight(assets.starBarR));
            assets.font.setColor(1, 1, 1, 1);
            assets.whiteFont.setColor(1, 1, 1, 1);
            assets.font.getData().setScale(0.35f);
            assets.whiteFont.getData().setScale(0.35f);
            // Underwater the oxygen bar replaces the level label. The fill width scales with
            // getOxy(), and the tint runs from (0, 1, 1) at full oxygen through (0.75, 0.5, 0.25)
            // at 0.25 to (1, 0, 0) when empty.
            if (player.inWater()) {
                batch.setColor(1, 1, 1, 1);
                batch.draw(assets.oxyBarR, 400f - assets.getTextureWidth(assets.oxyBarR) / 2f,
                        457 - assets.getTextureHeight(assets.oxyBarR) / 2,assets.getTextureWidth(assets.oxyBarR)/2f,assets.getTextureHeight(assets.oxyBarR)/2f,
                        assets.getTextureWidth(assets.oxyBarR),assets.getTextureHeight(assets.oxyBarR),
                        1,1,0);
                batch.setColor(1 - player.getOxy(), Math.min(1f,player.getOxy() * 2f), player.getOxy(), 1);
                batch.draw(assets.oxyFillR, 417f - assets.getTextureWidth(assets.oxyFillR) / 2f,
                        456 - assets.getTextureHeight(assets.oxyFillR) / 2,0,assets.getTextureHeight(assets.oxyFillR)/2f,
                         assets.getTextureWidth(assets.oxyFillR)*player.getOxy(),assets.getTextureHeight(assets.oxyFillR),
                        1,1,0);
                batch.setColor(1, 1, 1, 1);
            } else {
                assets.font.draw(batch, "LEVEL " + (level + 1), 350, 468, 100, Align.center, true);
            }
            assets.whiteFont.draw(batch, timerString, 550, 468, 130, Align.center, true);
            assets.whiteFont.draw(batch, currentScoreStr, 680, 468, 120, Align.center, true);
            assets.whiteFont.draw(batch, Integer.toString(starsCollected), 54, 468, 10, Align.center, true);
            // The life icon and count take the alpha of the player's skeleton colour, so they fade
            // together with the player.
            batch.setColor(1, 1, 1, player.skel.getColor().a);
            batch.draw(assets.lifeBarR, 129 - assets.getTextureWidth(assets.lifeBarR) / 2,
                    457 - assets.getTextureHeight(assets.lifeBarR) / 2, assets.getTextureWidth(assets.lifeBarR),
                    assets.getTextureHeight(assets.lifeBarR));
            assets.whiteFont.setColor(1, 1, 1, player.skel.getColor().a);
            assets.whiteFont.draw(batch, Integer.toString(player.lives), 137, 468, 10, Align.center, true);
            // Each power button shows the radial timer while its power runs, otherwise its own
            // full region if charges remain or the shared region at index 4 if none, plus the
            // charge count.
            for (int i = 0; i < 4; i++) {
                batch.setColor(1, 1, 1, buttonAlpha[BTN_PWR0 + i]);
                batch.draw(assets.powerBtnBaseR, powerUpBtnRect[i].x, powerUpBtnRect[i].y);
                if (pwrUpT[i] > 0) {
                    powerTimer[i].setPercent(pwrUpT[i] / pwrUpTarT[i]);
                    powerTimer[i].draw(batch);
                } else {
                    batch.draw(powerUpGained[i]>0 ? assets.powerTimerR[i] : assets.powerTimerR[4], powerUpBtnRect[i].x, powerUpBtnRect[i].y);
                }
                batch.draw(assets.powerUpR[i], powerUpBtnRect[i].x, powerUpBtnRect[i].y);
                assets.whiteFont.setColor(1,1,1,buttonAlpha[BTN_PWR0+i]);
                assets.whiteFont.getData().setScale(0.3f);
                assets.whiteFont.draw(batch, String.valueOf(powerUpGained[i]),40+powerUpBtnRect[i].x,25+powerUpBtnRect[i].y,50,Align.left,true);
            }
            //BUTTON DRAWING
            batch.setColor(1, 1, 1, buttonAlpha[BTN_LEFT]);
            batch.draw(assets.arrowLeftR, leftCirc.x + leftCirc.width / 2 - assets.getTextureWidth(assets.arrowLeftR) / 2,
                    leftCirc.y + leftCirc.height / 2 - assets.getTextureHeight(assets.arrowLeftR) / 2);
            batch.setColor(1, 1, 1, buttonAlpha[BTN_RIGHT]);
            batch.draw(assets.arrowRightR, rightCirc.x + rightCirc.width / 2 - assets.getTextureWidth(assets.arrowRightR) / 2,
                    rightCirc.y + rightCirc.height / 2 - assets.getTextureHeight(assets.arrowRightR) / 2);
            //UP / DOWN
            batch.setColor(1, 1, 1, buttonAlpha[BTN_UP]);
            batch.draw(assets.arrowUpR, upCirc.x + upCirc.width / 2 - assets.getTextureWidth(assets.arrowUpR) / 2,
                    upCirc.y + upCirc.height / 2 - assets.getTextureHeight(assets.arrowUpR) / 2);
            // Down, hit and shot are drawn only when visible; hit and shot share shootCirc and
            // texture, and shot also prints the bullet count.
            if (buttonAlpha[BTN_DOWN] > 0) {
                batch.setColor(1, 1, 1, buttonAlpha[BTN_DOWN]);
                batch.draw(assets.arrowDownR, downCirc.x + downCirc.width / 2 - assets.getTextureWidth(assets.arrowDownR) / 2,
                        downCirc.y + downCirc.height / 2 - assets.getTextureHeight(assets.arrowDownR) / 2);
            }
            if (buttonAlpha[BTN_HIT] > 0) {
                batch.setColor(1, 1, 1, buttonAlpha[BTN_HIT]);
                batch.draw(assets.buttonShootR, shootCirc.x + shootCirc.width / 2 - assets.getTextureWidth(assets.buttonShootR) / 2, shootCirc.y + shootCirc.height / 2 - assets.getTextureHeight(assets.buttonShootR) / 2);
            }
            if (buttonAlpha[BTN_SHOT] > 0) {
                batch.setColor(1, 1, 1, buttonAlpha[BTN_SHOT]);
                batch.draw(assets.buttonShootR, shootCirc.x + shootCirc.width / 2 - assets.getTextureWidth(assets.buttonShootR) / 2, shootCirc.y + shootCirc.height / 2 - assets.getTextureHeight(assets.buttonShootR) / 2);
                assets.whiteFont.setColor(1, 1, 1, buttonAlpha[BTN_SHOT]);
                assets.whiteFont.getData().setScale(0.3f);
                assets.whiteFont.draw(batch, String.valueOf(player.bullets), shootCirc.x + shootCirc.width*0.75f, shootCirc.y + shootCirc.height / 4, 20, Align.left, true);
            }
            batch.setColor(1, 1, 1, 1);
        }
        // redOverlayT drops by 1 per second in update, so the edge flash fades from its starting
        // alpha; the negative width and height mirror the strips for the right and top edges.
        if (redOverlayT > 0) {
            batch.setColor(1,1,1,redOverlayT);
            batch.draw(assets.overlayVerticalR, 0,0, 50, 480);
            batch.draw(assets.overlayVerticalR, 800, 0, -50, 480);
            batch.draw(assets.overlayHorizontalR, 50, 0, 700, 50);
            batch.draw(assets.overlayHorizontalR, 50, 480, 700, -50);
            batch.setColor(1,1,1,1);
        }
        batch.end();
        // Drawn last so the transition covers both the world and the HUD.
        overlay.draw();
    }

    private void drawDebug() {
    }

    /**
     * Eases each alpha toward its target by 1.5 per second, or 3 per second for up and down,
     * clamping so it never passes the target; from 0 to 0.6 takes 0.4 s, or 0.2 s for up and down.
     */
    private void updateButtonAlpha() {
        for (int i = 0; i < buttonAlpha.length; i++) {
            if (buttonAlpha[i] < buttonTarAlpha[i]) {
                buttonAlpha[i] += i == BTN_UP || i == BTN_DOWN ? delta*1.5f*2f : delta*1.5f;
                if (buttonAlpha[i] > buttonTarAlpha[i]) {
                    buttonAlpha[i] = buttonTarAlpha[i];
                }
            } else if (buttonAlpha[i] > buttonTarAlpha[i]) {
                buttonAlpha[i] -= i == BTN_UP || i == BTN_DOWN ? delta*1.5f*2f : delta*1.5f;
                if (buttonAlpha[i] < buttonTarAlpha[i]) {
                    buttonAlpha[i] = buttonTarAlpha[i];
                }
            }
        }
    }

    /**
     * A negative value is a purchase: it plays a sound and comes straight off the total score with
     * no floating text. A positive value adds to this level's currentScore, shows floating text
     * and reformats with grouping, for example 1234 as "1,234".
     */
    public void addScore(float x, float y, int value) {
        if (value < 0) {
            playSound(assets.purchaseS, 1f);
            score += value;
        } else {
            currentScore += value;
            texts.add(new FloatingText(main, x, y, Integer.toString(value), 0.7f));
            currentScoreStr = String.format(Locale.ENGLISH,"%,d", currentScore);
        }
    }
    public void floatText(float x, float y, String text) {
        texts.add(new FloatingText(main, x, y, text, 1.7f));
    }
    public void bubbleWater(Circle bb) {
        bubbles.add(new Effect(bb,true));
    }

    /**
     * Called by the overlay when its transition finishes; the event codes match RESTART,
     * VICTORY_NEXT, PIPE and TRANSFORM, and any other code is ignored.
     */
    @Override
    public void transitionDone(int event) {
        switch (event) {
            case RESTART:
                reset(true);
                break;
            case VICTORY_NEXT:
                loadNextLevel();
                break;
            case PIPE:
                setPipeDestination();
                break;
            case TRANSFORM:
                setPlayerTransform();
                break;
            default:
        }
    }
    /**
     * Moves the player to the target set on it when it entered the pipe, and snaps the camera
     * there with factor 1 followed by an update, so the view does not pan across the map.
     */
    private void setPipeDestination() {
        Vector2 point = player.targetPosition;
        player.setPosition(point.x, point.y);
        camHandler.setValues(point.x, point.y,1f);
        camHandler.update();
        playSound(assets.outletS,1f);
    }
    private void setPlayerTransform() {
        // Looks up the portal destination registered in Points under transformTarget and snaps the
        // player and camera to it, like a pipe exit.
        Vector2 point = this.point.getLocation(transformTarget).location;
        player.setPosition(point.x, point.y);
        camHandler.setValues(point.x, point.y,1f);
        camHandler.update();
    }
    /**
     * While enterPortal is set, transformDelta grows at 2 per second up to 1, taking 0.5 s from 0,
     * and the player's alpha and scale follow it; reaching 1 clears enterPortal, which ends the
     * growth.
     */
    private void updateTransform() {
        if (!player.enterPortal) {
            return;
        }
        if (transformDelta < 1f) {
            transformDelta += delta*2;
            if (transformDelta > 1f) {
                transformDelta = 1f;
                player.enterPortal = false;
            }
        }
        if (transformDelta > 0f) {
            player.setAlpha(transformDelta);
            player.setScale(transformDelta);
        }
    }
}
