/*
 * Base for helper objects that start active, keep the Game's debug renderer, and implement update
 * and drawDebug.
 */
package com.galtarix.adventurerlumberjack.blueprints;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.galtarix.adventurerlumberjack.screens.Game;

public abstract class Helper {

    protected ShapeRenderer debug;
    public boolean active;

    public Helper(Game game) {
        active = true;
        this.debug = game.debug;
    }

    public abstract void update(float delta);

    public abstract void drawDebug();
}
