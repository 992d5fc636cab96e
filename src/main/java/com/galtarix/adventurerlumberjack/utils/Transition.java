/*
 * Fades a full-screen black overlay in and out around a scene change. start sets the target alpha
 * to 1. update moves alpha toward the target at speed per second, tells each listener the event
 * once the screen is fully black, holds black for blackoutTime, then fades back to 0. draw paints
 * the overlay in an 800×480 view whenever alpha is above 0.
 */
package com.galtarix.adventurerlumberjack.utils;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.galtarix.adventurerlumberjack.Main;
import com.galtarix.adventurerlumberjack.interfaces.TransitionListener;

public class Transition {
    private Main main;
    private Array<TransitionListener> listeners = new Array<TransitionListener>();
    private float speed = 1f, blackoutTime, blackTimer;
    private float alpha, tarAlpha;
    private int event;

    public Transition(Main main) {
        this.main = main;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setBlackoutTime(float blackoutTime) {
        this.blackoutTime = blackoutTime;
    }

    public void addListener(TransitionListener listener) {
        listeners.add(listener);
    }

    public void start(int event) {
        this.event = event;
        blackTimer = 0f;
        tarAlpha = 1f;
    }

    public void update(float delta) {
        if (alpha < tarAlpha) {
            alpha += delta * speed;
            // Listeners fire only on this rising edge, which reaches the 1 that start set.
            if (alpha >= tarAlpha) {
                alpha = tarAlpha;
                for (TransitionListener listener : listeners) listener.transitionDone(event);
            }
        } else if (alpha > tarAlpha) {
            alpha -= delta * speed;
            if (alpha <= tarAlpha) alpha = tarAlpha;
        }

        // Exact equality holds because alpha is clamped to the target 1f. With speed 1 and
        // blackoutTime 0.5, the screen goes black in 1 s and stays black for 0.5 s.
        if (alpha == 1f) {
            blackTimer += delta;
            if (blackTimer >= blackoutTime) tarAlpha = 0f;
        }
    }

    public void draw() {
        if (alpha <= 0f) return;
        SpriteBatch batch = main.batch;
        batch.getProjectionMatrix().setToOrtho2D(0, 0, 800, 480);
        batch.begin();
        batch.setColor(1, 1, 1, alpha);
        batch.draw(main.assets.blackR, 0, 0, 800, 480);
        // Resets the tint so later batch draws are not faded.
        batch.setColor(1, 1, 1, 1);
        batch.end();
    }
}
