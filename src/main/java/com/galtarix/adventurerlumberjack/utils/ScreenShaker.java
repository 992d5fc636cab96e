/*
 * Shakes an orthographic camera around the fixed centre (240, 400), with a strength that decays
 * linearly over the shake, then puts the camera back. rumbleScreen starts a shake, update must run
 * every frame, and stop ends the shake early so that the next update re-centres the camera.
 */
package com.galtarix.adventurerlumberjack.utils;

import com.badlogic.gdx.graphics.OrthographicCamera;

import java.util.Random;

public class ScreenShaker {
    private float rumblePower;
    private float rumbleT;
    private Random gen = new Random();
    private OrthographicCamera cam;
    private boolean resetScreen;
    private float totalRumbleT;

    public ScreenShaker(OrthographicCamera cam) {
        this.cam = cam;
    }

    public void update(float dt) {
        if (rumbleT > 0) {
            // Example: power 10 and total 1 s, with 0.25 s left, gives 2.5, so each axis is offset
            // within ±2.5 units.
            float currentPower = rumblePower * (rumbleT / totalRumbleT);

            float screenY = 400 + (gen.nextFloat() - 0.5F) * 2.0F * currentPower;

            cam.position.x = 240 + (gen.nextFloat() - 0.5F) * 2.0F * currentPower;
            cam.position.y = screenY;
            cam.update();
            rumbleT -= dt;
            if (rumbleT <= 0) {
                // The re-centring happens on the following update, through the else branch.
                resetScreen = true;
            }
        } else if (resetScreen) {
            resetScreen = false;
            cam.position.x = 240;
            cam.position.y = 400;
            cam.update();
        }
    }

    public void rumbleScreen(float duration, float rumblePower) {

        // A request shorter than the remaining time is ignored, even if it is stronger.
        if (duration >= rumbleT) {

            this.rumblePower = rumblePower;
            this.rumbleT = this.totalRumbleT = duration;
        }
    }

    public void stop() {
        rumbleT = 0;
        resetScreen = true;
    }
}
