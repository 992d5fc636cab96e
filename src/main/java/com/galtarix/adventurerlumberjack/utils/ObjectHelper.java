/*
 * Finds the rectangle of a rectangle object on the current layer that has a given name and
 * property value. setLayer must be called before getObject.
 */
package com.galtarix.adventurerlumberjack.utils;

import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;

public class ObjectHelper {

    MapLayer layer;
    public void setLayer(MapLayer layer) {
        this.layer = layer;
    }

    /**
     * Keeps overwriting the result, so among duplicates the last match wins, and null is returned
     * when nothing matches. The stored value is compared with equals, so a non-String value never
     * matches.
     */
    public Rectangle getObject(String name, String property, String propertyValue) {
        Rectangle object = null;
        MapObjects objects = layer.getObjects();

        for (MapObject mapObject : objects) {
            if (mapObject instanceof RectangleMapObject) {
                if (mapObject.getName().equals(name) && mapObject.getProperties().containsKey(property) && mapObject.getProperties().get(property).equals(propertyValue)) {
                    object = ((RectangleMapObject) mapObject).getRectangle();
                }
            }
        }

        return object;
    }
}
