/*
 * Lets the tween engine animate a Tweenable's x and y as a pair, whatever the tween type.
 */
package com.galtarix.adventurerlumberjack.utils;

import aurelienribon.tweenengine.TweenAccessor;

public class TweenableAccessor implements TweenAccessor<Tweenable> {
    @Override
    public int getValues(Tweenable target, int tweenType, float[] returnValues) {
        returnValues[0] = target.getX();
        returnValues[1] = target.getY();
        // Tells the engine that two slots of the array were filled.
        return 2;
    }

    @Override
    public void setValues(Tweenable target, int tweenType, float[] newValues) {
        target.setX(newValues[0]);
        target.setY(newValues[1]);
    }
}
