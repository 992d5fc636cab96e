/*
 * Answers tile-property questions about a tile layer, turning world coordinates into cell indices
 * by integer division by the tile size. setMapLayer must be called before any method that uses the
 * stored layer. overlaps samples edge points of a rectangle to test whether it touches any tile
 * carrying a property.
 */
package com.galtarix.adventurerlumberjack.utils;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer.Cell;
import com.badlogic.gdx.math.Rectangle;

public class TiledHelper {
    private TiledMapTileLayer mapLayer;
    public int getTileX(float x) {
        // The cast truncates toward zero: x 50 with tile width 32 gives column 1, and any x
        // between -32 and 32 gives 0.
        return (int) (x / mapLayer.getTileWidth());
    }
    public int getTileY(float y) {
        return (int) (y / mapLayer.getTileHeight());
    }

    public boolean tileContainsProperty(float x,float y, String property) {
        Cell cell = mapLayer.getCell(getTileX(x),getTileY(y));
        if (cell != null) {
            if(cell.getTile() != null) {
                return cell.getTile().getProperties().containsKey(property);
            }
        }
        return false;
    }
    /**
     * x and y are converted with the stored layer's tile size, but the cell comes from the given
     * layer, so both layers need the same tile size.
     */
    public boolean tileContainsProperty(TiledMapTileLayer layer, float x,float y, String property) {
        Cell cell = layer.getCell(getTileX(x),getTileY(y));
        if (cell != null) {
            if(cell.getTile() != null) {
                return cell.getTile().getProperties().containsKey(property);
            }
        }
        return false;
    }
    /**
     * Takes cell indices directly; an empty cell, or a cell without a tile, counts as lacking the
     * property.
     */
    public boolean tileContainsProperty(TiledMapTileLayer layer, int x,int y, String property) {
        Cell cell = layer.getCell(x,y);
        if (cell != null) {
            if(cell.getTile() != null) {
                return cell.getTile().getProperties().containsKey(property);
            }
        }
        return false;
    }
    /**
     * Neither the cell nor the tile is checked here, so callers test tileContainsProperty first.
     * It returns null when the property is absent.
     */
    public String getTilePropertyValue(int x,int y, String property) {
        return mapLayer.getCell(x,y).getTile().getProperties().get(property,String.class);
    }
    public boolean tileContainsProperty(int x,int y, String property) {
        Cell cell = mapLayer.getCell(x,y);
        if (cell != null) {
            if(cell.getTile() != null) {
                return cell.getTile().getProperties().containsKey(property);
            }
        }
        return false;
    }

    /**
     * Returns null for an empty cell or a cell without a tile, unlike getTilePropertyValue.
     */
    public MapProperties getProp(int x, int y) {
        Cell cell = mapLayer.getCell(x,y);
        if (cell == null) {
            return null;
        }
        if(cell.getTile() == null) {
            return null;
        }
        return cell.getTile().getProperties();
    }

    public void setMapLayer(TiledMapTileLayer mapLayer) {
        this.mapLayer = mapLayer;
    }

    private boolean prop(float x, float y, String property) {
        return tileContainsProperty(x,y, property);
    }
    /**
     * Checks eight points: the four corners plus the midpoint of each edge, but not the centre.
     * Example: a box at (0,0) sized 32x64 samples x in {0,16,32} and y in {0,32,64}. Far-edge
     * points equal to a multiple of the tile size fall in the next cell.
     */
    public boolean overlaps(Rectangle boundingBox, String property) {
        boolean left = prop(boundingBox.x, boundingBox.y, property) || prop(boundingBox.x, boundingBox.y + boundingBox.height / 2, property) || prop(boundingBox.x, boundingBox.y + boundingBox.height, property);
        boolean right = prop(boundingBox.x + boundingBox.width, boundingBox.y, property)    || prop(boundingBox.x + boundingBox.width, boundingBox.y + boundingBox.height / 2, property)    || prop(boundingBox.x + boundingBox.width, boundingBox.y + boundingBox.height, property);
        boolean up = prop(boundingBox.x, boundingBox.y + boundingBox.height, property)    || prop(boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height, property)    || prop(boundingBox.x + boundingBox.width, boundingBox.y + boundingBox.height, property);
        boolean down = prop(boundingBox.x, boundingBox.y, property)    || prop(boundingBox.x + boundingBox.width / 2, boundingBox.y, property)    || prop(boundingBox.x + boundingBox.width, boundingBox.y, property);
        return left || right || up || down;
    }
}
