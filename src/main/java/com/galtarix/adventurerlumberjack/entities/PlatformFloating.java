/*
 * A floating platform that sinks a little while the player rides it, and pushes the player out of
 * its box on any overlap. Each update first pushes the player out sideways. It then eases the
 * platform's y toward its rest height minus a sink offset and pushes the player out vertically.
 * Last, if movePlayer was set since the previous update, it puts the player on its top and keeps
 * the 20-unit sink for the next frame's easing. movePlayer is cleared every update, so it has to
 * be set again each frame to keep the platform lowered.
 */
package com.galtarix.adventurerlumberjack.entities;

import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.galtarix.adventurerlumberjack.blueprints.DynamicObject;
import com.galtarix.adventurerlumberjack.screens.Game;

public class PlatformFloating extends DynamicObject {

    private float staticY;
    private float offset;

    public Rectangle boundingBox = new Rectangle();

    public boolean movePlayer;

    public PlatformFloating(Game game, float x, float y){
        super(game);
        // Grid coordinates times 70 give the world position. The box sits 30 units above the tile
        // base and is 70 wide and 60 tall.
        boundingBox.set(x*70, y*70+30, 70, 60);
        staticY = boundingBox.y;
    }

    @Override
    public void draw() {
        batch.draw(assets.floatingR, boundingBox.x, boundingBox.y, assets.getTextureWidth(assets.floatingR)/2, assets.getTextureHeight(assets.floatingR)/2, assets.getTextureWidth(assets.floatingR), assets.getTextureHeight(assets.floatingR), 1, 1, 0);
    }

    @Override
    public void drawDebug() {

    }

    @Override
    public void update(float delta) {
        checkPlayerHorizontal();
        updateY(delta);

        if (movePlayer) {
            offset = 20;
            game.player.boundingBox.y = boundingBox.y + boundingBox.height;
            movePlayer = false;
        } else
            offset = 0;
    }

    private void updateY(float delta){
        // A lerp factor of delta*15 closes about a quarter of the gap per frame at 60 fps, e.g. a
        // 20-unit sink moves 5 units on the first frame.
        boundingBox.y = MathUtils.lerp(boundingBox.y, staticY - offset, delta*15);
        checkPlayerVertical();
    }

    private void checkPlayerVertical() {
        if (Intersector.overlaps(boundingBox, game.player.boundingBox)) {
            if (game.player.boundingBox.y + game.player.boundingBox.height / 2 > boundingBox.y + boundingBox.height / 2)
                game.player.boundingBox.y = boundingBox.y + boundingBox.height;
            else
                game.player.boundingBox.y = boundingBox.y - game.player.boundingBox.height;
        }
    }

    private void checkPlayerHorizontal(){
        if (Intersector.overlaps(boundingBox, game.player.boundingBox)) {
            if (game.player.boundingBox.x + game.player.boundingBox.width / 2 < boundingBox.x + boundingBox.width / 2)
                game.player.boundingBox.x = boundingBox.x - game.player.boundingBox.width;
            else
                game.player.boundingBox.x = boundingBox.x + boundingBox.width;
        }
    }
}
