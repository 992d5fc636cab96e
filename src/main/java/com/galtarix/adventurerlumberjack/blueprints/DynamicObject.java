/*
 * Common base for game objects: it caches the Game's assets, batch and debug renderer, starts
 * active, and supplies camera-culling tests plus the push force used when an enemy kills the
 * player. Subclasses supply update, draw and drawDebug.
 */
package com.galtarix.adventurerlumberjack.blueprints;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.galtarix.adventurerlumberjack.screens.Game;
import com.galtarix.adventurerlumberjack.utils.Assets;

public abstract class DynamicObject {
    public boolean active;
    protected Assets assets;
    protected SpriteBatch batch;
    protected ShapeRenderer debug;
    public int drawOrder;
    protected Game game;
    private float forcePower = 500f;

    public DynamicObject(Game game) {
        this.game = game;
        this.assets = game.assets;
        this.batch = game.batch;
        this.debug = game.debug;

        active = true;
    }

    protected boolean freeze() {
        return game.pwrUpT[3] > 0f;
    }

    /**
     * Returns +500 when x lies left of the player box centre, else −500. For example, a player box
     * at x 120 with width 40 has centre 140, so x 100 gives +500.
     */
    public float getForce(float x) {
        return (x < game.player.boundingBox.x + game.player.boundingBox.width / 2) ? forcePower : -forcePower;
    }

    /**
     * True when the rectangle lies wholly more than 70 units beyond the camera view on any side.
     */
    protected boolean skipDraw(Rectangle r) {
        OrthographicCamera cam = game.camHandler.getCam();
        return (r.x + r.width < cam.position.x - cam.viewportWidth / 2 - 70 ||
                r.x > cam.position.x + cam.viewportWidth / 2 + 70 ||
                r.y + r.height < cam.position.y - cam.viewportHeight / 2 - 70 ||
                r.y > cam.position.y + cam.viewportHeight / 2 + 70);
    }

    protected boolean skipDraw(Circle c){
        OrthographicCamera cam = game.camHandler.getCam();
        return (c.x + c.radius < cam.position.x - cam.viewportWidth / 2 - 70 ||
                c.x > cam.position.x + cam.viewportWidth / 2 + 70 ||
                c.y + c.radius < cam.position.y - cam.viewportHeight / 2 - 70 ||
                c.y > cam.position.y + cam.viewportHeight / 2 + 70);
    }

    public abstract void update(float delta);

    public abstract void draw();

    public abstract void drawDebug();
}
