/*
 * A map trigger rectangle that, on its first triggered call while active, starts every Tsunami in
 * the game's object list whose value matches the object's "target" number, then deactivates.
 * update does nothing, and drawDebug outlines the rectangle.
 */
package com.galtarix.adventurerlumberjack.utils;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.galtarix.adventurerlumberjack.blueprints.DynamicObject;
import com.galtarix.adventurerlumberjack.blueprints.Helper;
import com.galtarix.adventurerlumberjack.entities.Tsunami;
import com.galtarix.adventurerlumberjack.screens.Game;

public class TsunamiTriggered extends Helper {

    private Game game;
    private int target;
    public Rectangle boundingBox;

    public TsunamiTriggered(Game game, MapObject object) {
        super(game);
        this.game = game;
        // "target" must be a string holding an integer; a missing or non-numeric value makes
        // parseInt throw.
        this.target = Integer.parseInt(object.getProperties().get("target", String.class));

        boundingBox = new Rectangle();
        Rectangle rect = ((RectangleMapObject)object).getRectangle();
        boundingBox.set(rect.x,rect.y,rect.width,rect.height);
    }

    @Override
    public void update(float dt) {

    }

    public void triggered() {
        if(active) {
            // The raw cast lets the object list be walked as DynamicObject. Every matching Tsunami
            // is started, not just the first.
            for (DynamicObject object : (Array<DynamicObject>) (Array) game.objects) {
                if(object instanceof Tsunami){
                    Tsunami ts = (Tsunami)object;
                    if(ts.containValue(target)) ts.start();
                }
            }

            // Cleared even when no Tsunami matched, so later calls do nothing.
            active = false;
        }
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x,boundingBox.y,boundingBox.width,boundingBox.height);

    }
}
