/*
 * Holds a mutable x and y pair, read and written only through its getters and setters.
 */
package com.galtarix.adventurerlumberjack.utils;

public class Tweenable {
    private float x, y;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
