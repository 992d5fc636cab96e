/*
 * Loads and holds the game's textures, fonts, Spine skeletons, sounds, music and Tiled maps. The
 * constructor loads the splash images, the loading font, the backgrounds and the tile source map
 * at once, and queues everything else on an AssetManager. update must then be called each frame:
 * it advances loading, draws a progress screen and, once loading has finished, fades that screen
 * out, fills the public fields in createTextures, sets done and frees the splash resources. Until
 * done is true, the fields filled by createTextures are null. loadLevel loads a level map and then
 * takes tile regions from the tile source map.
 */
package com.galtarix.adventurerlumberjack.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.utils.SerializationException;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

public class Assets {

    /**
     * Splash images and loadingFont are used only by draw during loading; disposeLoading frees
     * them when the fade ends.
     */
    private Texture loadingScreenT;
    private TextureRegion loadingScreenR;
    private Texture titleIconT;
    private TextureRegion titleIconR;

    /**
     * Loaded directly rather than through the manager, so dispose frees these itself;
     * createTextures wraps each one in gamebgR.
     */
    private Texture[] gamebgT;

    public BitmapFont font, whiteFont;
    /**
     * Owns its texture through setOwnsTexture, so disposing the font also frees font/main.png.
     */
    private BitmapFont loadingFont;

    /**
     * Built in createTextures by getSpineData from each skeleton's atlas and JSON, each at its own
     * scale.
     */
    public SkeletonData playerData, bugData, venusData, sharkData, shooterData,
                        batData, snailData, birdData, spiderData, dialogData,
                        crabData, fuguData;

    private TextureAtlas items;

    /**
     * map holds the most recently loaded level; tiles is maps/data.tmx, the source of every
     * getTileTextureRegion lookup.
     */
    public TiledMap map, tiles;

    /**
     * loadArray fills each array up to its length, so the sizes here set how many numbered regions
     * are looked up, e.g. levelButtonR with 5 reads levelBtn0 to levelBtn4. Only index 0 of
     * tsunamiBaseR is ever filled.
     */
    public TextureRegion[] tsunamiBaseR = new TextureRegion[4],
                            levelStarR = new TextureRegion[4],
                            levelButtonR = new TextureRegion[5],
                            powerTimerR = new TextureRegion[5],
                            powerUpR = new TextureRegion[4];

    public Sound axeS, blockS, trampolineS, jumpS, coinS, coinBoxS, keyS, breakWeakS, hurtS,
                        treasureS, cannonS, lockS, gameoverS, starS, victoryS, purchaseS,
                        power_takeS, power_stateS, throwAxeS, enemy_hitS, enemy_throwS, menu_pickS,
                        menu_noS, messageS, lifeS, inletS, outletS, levelS;

    public TextureRegion bulletR, tsunamiSpikeR, floatingR, destructibleR,
                        lifeBarR, oxyFillR, coinBarR, timeBarR, starBarR,
                        levelDisableR, levelPrevBtnR, levelNextBtnR,
                        starCollectedR, levelSelectTitleR,
                        rateBtnR, optBtnR, fbBtnR, noBtnR,
                        yesBtnR, netralBtnR, cancelBtnR,
                        overlayHorizontalR, overlayVerticalR, shopBtnR,
                        arrowLeftR, arrowRightR, arrowUpR, arrowDownR,
                        powerGlowR, buttonShootR, bubbleR, oxyBarR, circleSawR,
                        playerAlertR, powerBtnBaseR, dialogBgR, switchOffR, switchOnR,
                        shopTitleR, shopPanelR, shopItemBgR, shopFilledR, shopEmptyR, shopBtnBuyR,
                        shopBtnFullR, shopCoinBarR, shopRewardOnR, shopBtnBackR, blackR;

    /**
     * collectibleR, treasureR and arrowR are allocated in the constructor and filled from tiles by
     * loadTileTexture.
     */
    public TextureRegion[] collectibleR, treasureR, circleFlameR = new TextureRegion[3], arrowR,
                            puffR = new TextureRegion[8], expR = new TextureRegion[9],
                            lavaR = new TextureRegion[6], shopIconR = new TextureRegion[6],
                            gamebgR = new TextureRegion[12];

    private Texture menuBgT;
    public TextureRegion menuBgR;

    /**
     * alpha is the loading screen's opacity as it fades from 1 to 0; alphaCD is a delay before the
     * fade, and since it starts at 0 the fade begins on the first update after loading ends.
     */
    private float alpha = 1f, alphaCD = 0f;
    /**
     * Starts at -1, which matches no track, so the first loadMusic call always switches.
     */
    private int currentTrack = -1;

    public Music activeMusic;
    public Music[] music = new Music[5];
    private SpriteBatch batch;
    /**
     * Set once createTextures has run; from then on the public fields are usable.
     */
    public boolean done;

    private AssetManager manager;

    public Assets(SpriteBatch b) {
        batch = b;
        manager = new AssetManager();

        loadingScreenT = new Texture(Gdx.files.internal("homeBg.png"));
        loadingScreenT.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Takes an 800x480 region from the texture's top-left corner.
        loadingScreenR = new TextureRegion(loadingScreenT, 800, 480);

        titleIconT = new Texture(Gdx.files.internal("titleIcon.png"));
        titleIconT.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        titleIconR = new TextureRegion(titleIconT, 800, 480);

        Texture t = new Texture(Gdx.files.internal("font/main.png"));
        t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        loadingFont = new BitmapFont(Gdx.files.internal("font/main.fnt"),
                new TextureRegion(t, 0, 0, 512, 512), false);
        loadingFont.setOwnsTexture(true);

        // The same parameters serve both queued fonts, giving them linear filtering.
        BitmapFontLoader.BitmapFontParameter parameter = new BitmapFontLoader.BitmapFontParameter();
        parameter.magFilter = Texture.TextureFilter.Linear;
        parameter.minFilter = Texture.TextureFilter.Linear;

        // Queued only; these assets exist once the manager finishes, and createTextures fetches
        // them with exactly these paths, so a path changed here must also change there.
        manager.load("font/main.fnt", BitmapFont.class, parameter);
        manager.load("font/text.fnt", BitmapFont.class, parameter);

        gamebgT = new Texture[12];
        // Each skeleton atlas path must be name + "/skeleton.atlas" for getSpineData to find it;
        // the cannon atlas also supplies bulletR.
        manager.load("items.atlas", TextureAtlas.class);
        manager.load("player/skeleton.atlas", TextureAtlas.class);
        manager.load("venus/skeleton.atlas", TextureAtlas.class);
        manager.load("cannon/skeleton.atlas", TextureAtlas.class);
        manager.load("bug/skeleton.atlas", TextureAtlas.class);
        manager.load("bat/skeleton.atlas", TextureAtlas.class);
        manager.load("snail/skeleton.atlas", TextureAtlas.class);
        manager.load("flies/skeleton.atlas", TextureAtlas.class);
        manager.load("spider/skeleton.atlas", TextureAtlas.class);
        manager.load("shark/skeleton.atlas", TextureAtlas.class);
        manager.load("dialog/skeleton.atlas", TextureAtlas.class);
        manager.load("crab/skeleton.atlas", TextureAtlas.class);
        manager.load("fugu/skeleton.atlas", TextureAtlas.class);

        // Each sound is fetched again by path in createTextures; asking the manager for a path
        // that was never queued throws there.
        manager.load("sounds/trampoline.ogg", Sound.class);
        manager.load("sounds/jump.ogg", Sound.class);
        manager.load("sounds/coin.ogg", Sound.class);
        manager.load("sounds/coinBox.ogg", Sound.class);
        manager.load("sounds/block.ogg", Sound.class);
        manager.load("sounds/key.ogg", Sound.class);
        manager.load("sounds/weak.ogg", Sound.class);
        manager.load("sounds/hurt.ogg", Sound.class);
        manager.load("sounds/treasure.ogg", Sound.class);
        manager.load("sounds/cannon.ogg", Sound.class);
        manager.load("sounds/lock.ogg", Sound.class);
        manager.load("sounds/gameover.ogg", Sound.class);
        manager.load("sounds/star.ogg", Sound.class);
        manager.load("sounds/levelup.ogg", Sound.class);
        manager.load("sounds/purchase.ogg", Sound.class);
        manager.load("sounds/axe.ogg", Sound.class);
        manager.load("sounds/power_take.ogg", Sound.class);
        manager.load("sounds/power_state.ogg", Sound.class);
        manager.load("sounds/enemy_hit.ogg", Sound.class);
        manager.load("sounds/menu_pick.ogg", Sound.class);
        manager.load("sounds/menu_no.ogg", Sound.class);
        manager.load("sounds/message.ogg", Sound.class);
        manager.load("sounds/inlet.ogg", Sound.class);
        manager.load("sounds/outlet.ogg", Sound.class);
        manager.load("sounds/life.ogg", Sound.class);
        manager.load("sounds/throw.ogg", Sound.class);
        manager.load("sounds/enemy_throw.ogg", Sound.class);
        manager.load("sounds/level_click.ogg", Sound.class);

        // With music.length 5 this queues music/0.ogg to music/4.ogg.
        for (int i = 0; i < music.length; i++) {
            manager.load("music/" + i + ".ogg", Music.class);
        }

        // Loaded at once, before the loading screen appears, and not counted in the manager's
        // progress.
        for (int i = 0; i < gamebgT.length; i++) {
            gamebgT[i] = new Texture(Gdx.files.internal("background/" + i + ".png"));
            gamebgT[i].setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }

        // Sizes must cover the highest index loadTileTexture writes: collectibleR uses 0 to 17,
        // treasureR and arrowR 0 to 3.
        collectibleR = new TextureRegion[18];
        treasureR = new TextureRegion[4];
        arrowR = new TextureRegion[4];

        // tiles must be loaded before any loadLevel call, since loadTileTexture reads regions from
        // it.
        loadTiles();
    }

    public void update(float delta) {
        // Advances loading one step before drawing, so the progress shown is current.
        manager.update();

        // Draws on every call, both while loading and during the fade.
        draw();

        // update returns true once every queued asset has loaded; this second call may also do one
        // more loading step.
        if (manager.update()) {
            alphaCD -= delta;
            if (alphaCD <= 0f) {
                // Fades at 1.2 per second, so the screen goes from 1 to 0 in about .83 s, e.g. at
                // 60 fps a delta of about .0167 takes .02 off each frame.
                alpha -= delta * 1.2f;
                if (alpha < 0f) {
                    alpha = 0f;
                    // createTextures runs before disposeLoading, and done is set in the same step,
                    // so the fields are filled before done reads true.
                    createTextures();
                    done = true;
                    disposeLoading();
                }
            }
        }
    }

    /**
     * Returns the level actually loaded. Missing or unreadable maps are skipped forward, wrapping
     * from 32 back to 0, e.g. asking for 30 with 30 and 31 absent loads and returns 0. If no map
     * from 0 to 31 loads, the loop never ends.
     */
    public int loadLevel(int level) {
        // verify if level exists
        while (!getLevel(level)) {
            level++;
            if (level >= 32) { level = 0; }
        };

        // Tile regions come from tiles, not from the level map, and are looked up again on every
        // level load.
        loadTileTexture();
        return level;
    }

    private void loadTileTexture() {
        // init texture map
        tsunamiBaseR[0] = getTileTextureRegion(2);
        tsunamiSpikeR = getTileTextureRegion(117);
        floatingR = getTileTextureRegion(173);
        destructibleR = getTileTextureRegion(157);

        collectibleR[0] = getTileTextureRegion(7);
        collectibleR[1] = getTileTextureRegion(145);
        collectibleR[2] = getTileTextureRegion(129);
        collectibleR[3] = getTileTextureRegion(143);
        collectibleR[4] = getTileTextureRegion(144);
        collectibleR[5] = getTileTextureRegion(142);
        collectibleR[6] = getTileTextureRegion(149);
        collectibleR[9]=  getTileTextureRegion(20);
        collectibleR[10] = getTileTextureRegion(21);
        collectibleR[11] = getTileTextureRegion(22);
        collectibleR[12] = getTileTextureRegion(23);

        collectibleR[7] = getTileTextureRegion(147);
        collectibleR[8] = getTileTextureRegion(148);

        collectibleR[17] = getTileTextureRegion(146);

        // Fills collectibleR 13 to 16 from tile ids 158 to 161.
        for (int i = 13; i < 17; i++) {
            collectibleR[i] = getTileTextureRegion(145 + i);
        }

        treasureR[0] = getTileTextureRegion(16);
        treasureR[1] = getTileTextureRegion(17);
        treasureR[2] = getTileTextureRegion(18);
        treasureR[3] = getTileTextureRegion(19);

        arrowR[0] = getTileTextureRegion(175);
        arrowR[1] = getTileTextureRegion(176);
        arrowR[2] = getTileTextureRegion(189);
        arrowR[3] = getTileTextureRegion(190);
    }

    /**
     * Returns false only when loading throws SerializationException; any other exception reaches
     * the caller. On success map is replaced with the new level.
     */
    private boolean getLevel(int level) {
        try {
            TmxMapLoader.Parameters parameters = new TmxMapLoader.Parameters();
            parameters.generateMipMaps = true;
            parameters.textureMinFilter = Texture.TextureFilter.MipMapLinearNearest;
            // Mipmapped minification with Nearest magnification, so tiles drawn larger keep hard
            // pixel edges.
            parameters.textureMagFilter = Texture.TextureFilter.Nearest;

            map = new TmxMapLoader().load("maps/map" + level + ".tmx", parameters);
            return true;

        } catch (SerializationException e) {
            return false;
        }
    }

    private void loadTiles() {
        try {
            TmxMapLoader.Parameters parameters = new TmxMapLoader.Parameters();
            parameters.generateMipMaps = true;
            parameters.textureMinFilter = Texture.TextureFilter.Linear;
            parameters.textureMagFilter = Texture.TextureFilter.Linear;

            // If parsing fails the exception is swallowed and tiles stays null.
            tiles = new TmxMapLoader().load("maps/data.tmx", parameters);
        } catch (SerializationException ignore) {

        }

    }

    /**
     * true loads the menu background and false disposes it, so a false call must follow a true
     * one, or menuBgT is null.
     */
    public void loadMenu(boolean b) {
        if (b) {
            menuBgT = new Texture(Gdx.files.internal("homeBg.png"));
            menuBgT.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            menuBgR = new TextureRegion(menuBgT, 800, 480);
        } else {
            menuBgT.dispose();
        }
    }

    /**
     * Begins and ends the batch itself, so it must not be called between another begin and end on
     * the same batch.
     */
    public void draw() {
        batch.begin();
        // The splash images get the fade tint only once fading has started.
        if (alpha != 1f) { batch.setColor(1f, 1f, 1f, alpha); }
        batch.draw(loadingScreenR, 0f, 0f);
        batch.draw(titleIconR, 0f, 0f);

        batch.enableBlending();
        batch.setColor(1f, 1f, 1f, alpha);
        loadingFont.setColor(1f, 1f, 1f, alpha);
        // Scales the loading font to .6 of its size; this font is used only on this screen.
        loadingFont.getData().setScale(.6f);

        // Progress 0 to 1 is shown as a truncated percent, e.g. .456 shows 45%; the text is
        // centred and wrapped in a 400 px box starting at x 200.
        loadingFont.draw(batch, "Please wait... " + (int) (manager.getProgress() * 100f) + "%", 200f, 100f, 400f, 1, true);
        // Restores the font to opaque white for its next draw.
        loadingFont.setColor(1f, 1f, 1f, 1f);
        batch.end();
    }

    /**
     * May run only after the manager has finished, because manager.get throws for assets not yet
     * loaded.
     */
    private void createTextures() {
        items = manager.get("items.atlas", TextureAtlas.class);
        font = manager.get("font/main.fnt", BitmapFont.class);
        whiteFont = manager.get("font/text.fnt", BitmapFont.class);

        bulletR = manager.get("cannon/skeleton.atlas", TextureAtlas.class).findRegion("ball");

        lifeBarR = items.findRegion("lifeBar");
        coinBarR = items.findRegion("coinBar");
        timeBarR = items.findRegion("timeBar");
        starBarR = items.findRegion("starBar");
        levelDisableR = items.findRegion("levelLock");
        levelPrevBtnR = items.findRegion("levelPrev");
        levelNextBtnR = items.findRegion("levelNext");
        starCollectedR = items.findRegion("starCollected");
        levelSelectTitleR = items.findRegion("level_title");
        rateBtnR = items.findRegion("rateBtn");
        optBtnR = items.findRegion("optionBtn");
        fbBtnR = items.findRegion("fbBtn");
        noBtnR = items.findRegion("noBtn");
        yesBtnR = items.findRegion("yesBtn");
        netralBtnR = items.findRegion("okBtn");
        cancelBtnR = items.findRegion("cancelBtn");
        overlayHorizontalR = items.findRegion("overlayHorizontal");
        overlayVerticalR = items.findRegion("overlayVertical");
        // flip changes the atlas region in place, so a second run of this method would undo these
        // flips.
        overlayHorizontalR.flip(false, true);
        overlayVerticalR.flip(true, false);
        arrowLeftR = items.findRegion("arrowLeft");
        arrowRightR = items.findRegion("arrowRight");
        arrowUpR = items.findRegion("arrowUp");
        arrowDownR = items.findRegion("arrowDown");
        shopBtnR = items.findRegion("shopBtn");
        powerGlowR = items.findRegion("powerGlow");
        buttonShootR = items.findRegion("buttonShoot");
        bubbleR = items.findRegion("bubble");
        oxyFillR = items.findRegion("oxyFill");
        oxyBarR = items.findRegion("oxyBar");
        circleSawR = items.findRegion("saw");
        playerAlertR = items.findRegion("alert_player");
        powerBtnBaseR = items.findRegion("power_timer_base");
        dialogBgR = items.findRegion("dialog_panel");
        switchOffR = items.findRegion("sw_off");
        switchOnR = items.findRegion("sw_on");
        shopTitleR = items.findRegion("shop_title");
        shopPanelR = items.findRegion("big_panel");
        shopItemBgR = items.findRegion("shop_itemBg");
        shopFilledR = items.findRegion("shop_filled");
        shopEmptyR = items.findRegion("shop_empty");
        shopBtnBuyR = items.findRegion("shop_btnBuy");
        shopBtnFullR = items.findRegion("shop_btnFull");
        shopCoinBarR = items.findRegion("shop_coinBar");
        shopRewardOnR = items.findRegion("shop_btnTv1");
        shopBtnBackR = items.findRegion("shop_btnBack");

        // black.png is loaded outside the manager; dispose frees it through blackR.
        blackR = new TextureRegion(new Texture(Gdx.files.internal("black.png")), 0, 0, 2, 2);

        // Region names are the prefix followed by the index, e.g. "star" gives star0 to star3.
        loadArray(levelStarR, "star");
        loadArray(levelButtonR, "levelBtn");
        loadArray(puffR, "poff");
        loadArray(circleFlameR, "fireDemon");
        loadArray(expR, "explode");
        loadArray(lavaR, "lava");
        loadArray(shopIconR, "icon");
        loadArray(powerUpR, "powerUp");

        // Each scale shrinks or grows its skeleton's coordinates, e.g. .5 draws the bug at half
        // its exported size.
        bugData = getSpineData("bug", .5f);
        venusData = getSpineData("venus", .8f);
        sharkData = getSpineData("shark", .6f);
        playerData = getSpineData("player", .6f);
        shooterData = getSpineData("cannon", .7f);
        batData = getSpineData("bat", .5f);
        snailData = getSpineData("snail", .5f);
        birdData = getSpineData("flies", .6f);
        spiderData = getSpineData("spider", .7f);
        dialogData = getSpineData("dialog", 1f);
        crabData = getSpineData("crab", .6f);
        fuguData = getSpineData("fugu", .5f);

        axeS = manager.get("sounds/axe.ogg", Sound.class);
        blockS = manager.get("sounds/block.ogg", Sound.class);
        trampolineS = manager.get("sounds/trampoline.ogg", Sound.class);
        jumpS = manager.get("sounds/jump.ogg", Sound.class);
        coinS = manager.get("sounds/coin.ogg", Sound.class);
        coinBoxS = manager.get("sounds/coinBox.ogg", Sound.class);
        keyS = manager.get("sounds/key.ogg", Sound.class);
        breakWeakS = manager.get("sounds/weak.ogg", Sound.class);
        hurtS = manager.get("sounds/hurt.ogg", Sound.class);
        treasureS = manager.get("sounds/treasure.ogg", Sound.class);
        cannonS = manager.get("sounds/cannon.ogg", Sound.class);
        lockS = manager.get("sounds/lock.ogg", Sound.class);
        gameoverS = manager.get("sounds/gameover.ogg", Sound.class);
        starS = manager.get("sounds/star.ogg", Sound.class);
        victoryS = manager.get("sounds/levelup.ogg", Sound.class);
        purchaseS = manager.get("sounds/purchase.ogg", Sound.class);
        power_takeS = manager.get("sounds/power_take.ogg", Sound.class);
        power_stateS = manager.get("sounds/power_state.ogg", Sound.class);
        throwAxeS = manager.get("sounds/throw.ogg", Sound.class);
        enemy_hitS = manager.get("sounds/enemy_hit.ogg", Sound.class);
        enemy_throwS = manager.get("sounds/enemy_throw.ogg", Sound.class);
        menu_pickS = manager.get("sounds/menu_pick.ogg", Sound.class);
        menu_noS = manager.get("sounds/menu_no.ogg", Sound.class);
        messageS = manager.get("sounds/message.ogg", Sound.class);
        lifeS = manager.get("sounds/life.ogg", Sound.class);
        inletS = manager.get("sounds/inlet.ogg", Sound.class);
        outletS = manager.get("sounds/outlet.ogg", Sound.class);
        levelS = manager.get("sounds/level_click.ogg", Sound.class);

        for (int i = 0; i < music.length; i++) {
            music[i] = manager.get("music/" + i + ".ogg", Music.class);
        }

        // Each background region is the top-left 800x480 of its texture.
        for (int i = 0; i < gamebgR.length; i++) {
            gamebgR[i] = new TextureRegion(gamebgT[i], 800, 480);
        }

        // powerTimer0 to powerTimer3 are flipped vertically; powerTimer4 keeps its orientation.
        for (int i = 0; i < powerTimerR.length; i++) {
            powerTimerR[i] = items.findRegion("powerTimer" + i);
            if (i != 4) {
                powerTimerR[i].flip(false, true);
            }
        }
    }

    /**
     * Needs the atlas to be loaded already; the JSON file is read at once, and the scale applies
     * to all coordinates in it.
     */
    private SkeletonData getSpineData(String name, float scale) {
        SkeletonJson json = new SkeletonJson(manager.get(name + "/skeleton.atlas", TextureAtlas.class));
        json.setScale(scale);
        return json.readSkeletonData(Gdx.files.internal(name + "/skeleton.json"));
    }

    /**
     * Does nothing when the track is already current. Otherwise it stops the old music and selects
     * music[track] at volume 0 without starting it; track must be 0 to 4.
     */
    public void loadMusic(int track) {
        if (currentTrack != track) {
            currentTrack = track;
            if (activeMusic != null) activeMusic.stop();
            activeMusic = music[currentTrack];
            activeMusic.setVolume(0f);
        }
    }

    private void loadArray(TextureRegion[] textureRegions, String s) {
        for (int i = 0; i < textureRegions.length; i++) {
            textureRegions[i] = items.findRegion(s + "" + i);
        }
    }

    /**
     * An id held by no tileset in tiles makes getTile return null, and this call throws.
     */
    private TextureRegion getTileTextureRegion(int id) {
        return tiles.getTileSets().getTile(id).getTextureRegion();
    }

    /**
     * Region width in pixels as a float, ready for batch.draw sizes.
     */
    public float getTextureWidth(TextureRegion textureRegion) {
        return textureRegion.getRegionWidth();
    }

    public float getTextureHeight(TextureRegion textureRegion) {
        return textureRegion.getRegionHeight();
    }

    /**
     * clear disposes every asset the manager loaded; textures and maps loaded outside it are freed
     * one by one.
     */
    public void dispose() {
        manager.clear();
        for (Texture texture : gamebgT) texture.dispose();
        if (blackR != null) blackR.getTexture().dispose();
        tiles.dispose();
        if (map != null) map.dispose();
    }

    /**
     * Disposing loadingFont also frees its page texture, since the font owns it.
     */
    private void disposeLoading() {
        titleIconT.dispose();
        loadingScreenT.dispose();
        loadingFont.dispose();
    }
}
