/*
 * Draws one map-placed arrow that fades in while sliding a few pixels, then jumps back and
 * repeats; the constructor turns tile coordinates into pixels and reads the arrow type, update
 * advances the loop, and draw renders it.
 */
package com.galtarix.adventurerlumberjack.utils;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.maps.MapProperties;
import com.galtarix.adventurerlumberjack.Main;

public class Arrow {

    private SpriteBatch batch;
    private Assets assets;

    private float x, y;
    private float offX, offY;
    private int type;
    private float alpha;

    public Arrow(Main main, MapProperties properties, float cx, float cy) {
        assets = main.assets;
        batch = main.batch;

        type = Integer.parseInt(properties.get("arrow", String.class));
        alpha = 0f;

        x = (int) (cx * main.game.worldLayer.getTileWidth());
        y = (int) (cy * main.game.worldLayer.getTileHeight());
    }

    public void update(float delta) {
        alpha += delta;
        if (alpha > .8f) alpha = .2f;

        // Types 0 and 1 slide on y and types 2 and 3 slide on x, over 12 px: e.g. type 0 gives
        // offY 6 at alpha .2 and -6 at alpha .8.
        if (type < 2) {
            offY = type == 0 ? -20f * alpha + 10f : 20f * alpha - 10f;
        } else {
            offX = type == 3 ? -20f * alpha + 10f : 20f * alpha - 10f;
        }
    }

    public void draw() {
        batch.setColor(1f, 1f, 1f, alpha);
        batch.draw(assets.arrowR[type],
                x + offX, y + offY,
                assets.getTextureWidth(assets.arrowR[type]),
                assets.getTextureHeight(assets.arrowR[type]));

        batch.setColor(1f, 1f, 1f, 1f);
    }
}
