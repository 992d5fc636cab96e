/*
 * Pairs a map tile with the column and row of the cell it belongs to.
 */
package com.galtarix.adventurerlumberjack.utils;

import com.badlogic.gdx.maps.tiled.TiledMapTile;

public class RemovedTile {
    public TiledMapTile tile;
    public int tileX;
    public int tileY;

    public RemovedTile(int x, int y, TiledMapTile tile) {
        this.tile = tile;
        this.tileX = x;
        this.tileY = y;
    }
}
