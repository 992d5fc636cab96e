/*
 * A cactus enemy that occupies a map tile and is drawn from four texture pieces, either standing
 * or hanging by the upside flag. The constructor turns the tile into a collision box and removes
 * the tile. The update loop squashes and stretches the pieces by trading horizontal scale against
 * vertical scale. Destroying it awards 150 points.
 */
package com.galtarix.adventurerlumberjack.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.galtarix.adventurerlumberjack.blueprints.DynamicEnemy;
import com.galtarix.adventurerlumberjack.screens.Game;

public class Cactus extends DynamicEnemy {

    /**
     * Direction of the scale swing; false at start, so the first phase widens sx from 0.8.
     */
    private boolean up;
    private boolean upside;

    private float sx;
    private float sy;

    /**
     * Expected to hold at least eight regions: 0–3 for the standing pose, 4–7 for the hanging
     * pose.
     */
    private TextureRegion[] textures;

    public Cactus(Game game, int mapX, int mapY, TextureRegion[] cactusR, boolean upside) {
        super(game, true);
        this.textures = cactusR;
        this.upside = upside;

        // Tile coordinates become pixels, truncated to whole units; tile (3,2) with 70-unit tiles
        // gives (210,140).
        float x = (int) (mapX * game.worldLayer.getTileWidth());
        float y = (int) (mapY * game.worldLayer.getTileHeight());

        // The box is shifted 35 right; the hanging pose also sits 30 lower.
        if(upside) boundingBox.set(x + 35, y, 70, 100);
        else boundingBox.set(x + 35, y - 30, 70, 100);

        game.removeTile(mapX, mapY);

        sx = 0.8f;
        sy = 1f;

        solid = true;
    }

    @Override
    public void draw() {
        if(skipDraw()) return;

        float originX = 0, originY = 0, tempX, tempY;
        int start, x;

        if(upside) start = 0;
        else start = 4;

        // Each even index is a left piece drawn at box.x - 35; each odd index is drawn 70 further
        // right. The origins are offset by ±35 so the scaling pivots toward the shared middle.
        for(int i = start; i < start + 4; i++) {
            x = (isEven(i)) ? 35 : -35;
            originX = 0f + assets.getTextureWidth(textures[i]) / 2.0f + x;

            x = (upside) ? -35 : 35;
            originY = 0f + assets.getTextureHeight(textures[i]) / 2.0f + x;

            tempX = boundingBox.x - boundingBox.width / 2.0f + (isEven(i) ? 0 : 70);
            // In the hanging pose this 30 cancels the one subtracted in the constructor, so pieces
            // line up with the tile row.
            x = (upside) ? 0 : 30;


            if(upside) {
                // The upper pair rises with sy, so stretching moves the top pieces without
                // detaching them.
                if(i == 0 || i == 1) tempY = boundingBox.y + 70 * sy;
                else tempY = boundingBox.y;
            }
            else {
                // In the hanging pose the pair that moves with sy hangs downward instead.
                if(i == 6 || i == 7) tempY = boundingBox.y + x - 70 * sy;
                else tempY = boundingBox.y + x;
            }

            batch.draw(textures[i], tempX, tempY, originX, originY, assets.getTextureWidth(textures[i]), assets.getTextureHeight(textures[i]), sx, sy, rotation);
        }
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }

    @Override
    public void update(float delta) {
        super.update(delta);

        if(skipDraw()) return;
        if(freeze()) return;

        // sx and sy change by equal and opposite amounts, so their sum stays 1.8. After sx first
        // reaches 1 (sy 0.8), it swings back to about 0.9 (sy 0.9) and then returns.
        if(up) {
            sx -= delta * 0.5f;
            sy += delta * 0.5f;

            if(sx >= 0.9f) up = true;
            else up = false;
        } else {
            sx += delta * 0.5f;
            sy -= delta * 0.5f;

            if(sx >= 1) up = true;
            else up = false;
        }
    }

    @Override
    public void destroyed(float mp, float playerX) {
        super.destroyed(mp, playerX);

        game.addScore(boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height / 2, 150);
        game.playSound(assets.enemy_throwS, 1f);
    }

    /**
     * Picks the left or right piece; takes a double but is only passed loop indices.
     */
    private boolean isEven(double i) {
        if(i % 2 == 0) return true;
        else return false;
    }
}
