/*
 * A map-placed pickup with a 30-pixel circular hit area. Each update it tests overlap with the
 * player's bounding box. On the first overlap it applies one reward according to its object
 * category (power-up, goods or key) and spawns five Effect particles. The particles then fade out
 * together, and the pickup deactivates. Before collection, updateAnimation either pulls it toward
 * the player while the magnet power is on, or wobbles it after a random start delay. draw shows
 * the sprite, with an optional spinning glow, until collection and the particles afterward.
 */
package com.galtarix.adventurerlumberjack.entities;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.galtarix.adventurerlumberjack.blueprints.DynamicObject;
import com.galtarix.adventurerlumberjack.screens.Game;

public class Collectible extends DynamicObject {

    /**
     * Type codes index assets.collectibleR in draw. For keys, type - KEY_BLUE indexes keyObtained
     * and keyPopText, so the four key codes must stay consecutive from 13.
     */
    final static int STAR = 0, HAMMER = 1, LIFE = 2, COIN_GOLD = 3, COIN_SILVER = 4, COIN_BRONZE = 5,
            FLASH = 6, SHIELD = 7, MAGNET = 8, LEMON = 9, APPLE = 10, WATERMELON = 11,
            MEAT = 12, KEY_BLUE = 13, KEY_GREEN = 14, KEY_RED = 15, KEY_YELLOW = 16, FREEZE = 17;
    /**
     * Category codes compared against the object field to choose how a pickup rewards the player.
     */
    final static int POWERUP = 100, KEY = 101, GOODS = 102;

    int coinF;
    private int type, worth, object;
    float coinT, speed, yAcc;
    /**
     * offDel delays the wobble so pickups don't swing in sync; miniT counts time since collection;
     * miniAlpha is the fade shared with the particles.
     */
    private float offDel, rot, glowRot, deg, delta, miniT, miniAlpha, radius;
    private Circle bounds;
    private Array<Effect> effect;
    private boolean magnet, collected;
    private String starPopText[], keyPopText[];

    public Collectible(Game game, MapProperties prop, float posX, float posY, boolean item) {
        super(game);
        bounds = new Circle();
        effect = new Array<Effect>();
        active = true;
        miniAlpha = 1;

        // Converts tile coordinates to the pixel centre of that tile and truncates to whole
        // pixels, e.g. posX 3 with 64-pixel tiles gives 3*64+32 = 224.
        float x = (int) (posX * game.worldLayer.getTileWidth() + game.worldLayer.getTileWidth()/2f);
        float y = (int) (posY * game.worldLayer.getTileHeight() + game.worldLayer.getTileHeight()/2f);

        // Map pickups read "collectible"/"object", a random 0 to 1 second wobble delay and an
        // optional "worth". Items read "item"/"blocked" and keep worth and offDel at 0.
        // Integer.parseInt throws NumberFormatException if a required key is absent or not
        // numeric.
        if(!item) {
            type = Integer.parseInt(prop.get("collectible", String.class));
            object = Integer.parseInt(prop.get("object", String.class));
            offDel = MathUtils.random(0f, 1f);
            if (prop.containsKey("worth"))
                worth = Integer.parseInt(prop.get("worth", String.class));
        }
        else {
            type = Integer.parseInt(prop.get("item", String.class));
            object = Integer.parseInt(prop.get("blocked", String.class));
        }

        bounds.set(x, y, 30);
        drawOrder = -1;

        starPopText = new String[]{"First Star collected", "Second Star collected, Nice!", "All Stars collected, Awesome!"};
        keyPopText = new String[]{"Blue Key!", "Green Key", "Red Key", "Yellow Key"};
    }

    @Override
    public void update(float delta) {

        this.delta = delta;

        // When skipDraw reports true, nothing below runs this frame, including the magnet pull and
        // the fade.
        if (skipDraw(bounds)) return;

        updateAnimation();

        // The collected flag makes the reward apply once even though the hit area still overlaps
        // the player during the fade.
        if (Intersector.overlaps(bounds, game.player.boundingBox)&&!collected) {

            for (int i = 0; i < 5; i++) effect.add(new Effect(bounds));

            collected = true;

            // Power-up types map to getPowerUp codes: SHIELD 2, FLASH 3, MAGNET 4, FREEZE 5. Any
            // other type in this category grants nothing.
            if(object == POWERUP) {

                if(type == SHIELD)
                    game.player.getPowerUp(2);
                else if(type == FLASH)
                    game.player.getPowerUp(3);
                else if(type == MAGNET)
                    game.player.getPowerUp(4);
                else if(type == FREEZE)
                    game.player.getPowerUp(5);
            }

            if(object == GOODS) {

                if(type == HAMMER) {
                    game.playSound(assets.axeS, 1f);
                    game.player.addPowerUp(1, false);
                }
                else if(type == STAR) {
                    game.playSound(assets.starS, 1f);
                    game.starsCollected += 1;
                    // The counter is incremented before indexing, so the first star shows entry 0.
                    game.floatText(game.player.boundingBox.x, game.player.boundingBox.y, starPopText[game.starsCollected-1]);
                }
                else if(type == LIFE) {
                    game.playSound(assets.lifeS, 1f);
                    game.player.lives += 1;
                    game.floatText(game.player.boundingBox.x, game.player.boundingBox.y, "1 Life");
                }
                else {
                    game.playSound(assets.coinS, 1f);
                    // Coin payout is worth plus worth times the unlocked item's quantity,
                    // truncated. For example, worth 10 with a 0.25 multiplier gives 10 + 2 = 12.
                    game.addScore(bounds.x, bounds.y, worth + (int) (game.main.menu.itemQuant[game.main.menu.itemUnlock[5]] * worth));
                }
            }

            if(object == KEY) {
                // Key types 13 to 16 become indices 0 to 3.
                game.player.keyObtained[type - KEY_BLUE] += 1;
                game.playSound(assets.keyS, 1f);
                game.floatText(game.player.boundingBox.x, game.player.boundingBox.y, keyPopText[type - KEY_BLUE]);
            }
        }

        // After a 0.3 s hold, alpha drops by 3 per second, reaching 0 about 0.33 s later. At that
        // point the particles are cleared and the pickup deactivates.
        if(collected) {
            miniT += delta;
            if (miniT > 0.3f) {
                miniAlpha -= 3 * delta;
                if (miniAlpha < 0) {
                    miniAlpha = 0;
                    effect.clear();
                    active = false;
                }
            }
            // Each particle receives the shared fade alpha, so all of them vanish together.
            for (Effect effect : effect)
                effect.update(delta, miniAlpha);
        }

    }

    private void updateAnimation() {

        // The magnet latches on once and is never cleared here, so a pulled pickup keeps chasing
        // the player.
        if(game.player.powerMagnet() && !magnet && !skipDraw(bounds))
            magnet = true;

        if(magnet) {
            // speed grows by delta every frame, so the pull accelerates. After 0.5 s, speed is
            // 0.5, giving 400*0.5 = 200 px/s.
            speed += delta;
            float angle = MathUtils.atan2((game.player.boundingBox.y + game.player.boundingBox.height/2) -
                    (bounds.y + bounds.radius/2), (game.player.boundingBox.x + game.player.boundingBox.width/2) -
                    (bounds.x + bounds.radius/2));
            bounds.x += MathUtils.cos(angle) * delta * 400 * speed;
            bounds.y += MathUtils.sin(angle) * delta * 400 * speed;
            // Returning here skips the delay and wobble while the pickup is being pulled.
            return;
        }
        if (offDel > 0) {
            offDel -= delta;
            return;
        }

        // Phase advances 460 degrees per second. rot = round(sin*6 - 3) swings between -9 and 3
        // degrees.
        deg += delta * 460;
        rot = MathUtils.round(MathUtils.sinDeg(deg) * 6 - 3);
        // The glow turns one degree per update call.
        glowRot -= 1;
    }

    @Override
    public void draw() {

        if (skipDraw(bounds)) return;

        if (!collected) {

            batch.setColor(1, 1, 1, 1);

            // Only power-ups, stars and lives get the glow. It is drawn before the sprite so it
            // sits behind, rotated about its own centre.
            if(object == POWERUP || type == STAR || type == LIFE)
                batch.draw(assets.powerGlowR, bounds.x - assets.getTextureWidth(assets.powerGlowR)/2f, bounds.y - assets.getTextureHeight(assets.powerGlowR)/2f,
                        assets.getTextureWidth(assets.powerGlowR)/2f, assets.getTextureHeight(assets.powerGlowR)/2f,
                        assets.getTextureWidth(assets.powerGlowR), assets.getTextureHeight(assets.powerGlowR), 1, 1, glowRot);

            // The sprite fills a 2*radius square centred on the circle, rotated about its centre
            // by the wobble angle.
            batch.draw(assets.collectibleR[type], bounds.x - bounds.radius, bounds.y - bounds.radius,
                    bounds.radius, bounds.radius, bounds.radius*2, bounds.radius*2, 1, 1, rot);
        }
        else {
            for (Effect effect : effect)
                effect.draw(batch, assets.collectibleR[type]);
        }
    }

    @Override
    public void drawDebug() {
        debug.circle(bounds.x, bounds.y, bounds.radius);
    }
}
