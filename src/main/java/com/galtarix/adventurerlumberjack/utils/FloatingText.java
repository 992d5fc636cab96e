/*
 * Holds a short text message that rises at 100 units per second and fades out over a countdown,
 * drawn with the shared white font in a 400-unit-wide box. Each frame, update moves and fades it
 * and draw renders it at the current alpha.
 */
package com.galtarix.adventurerlumberjack.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.galtarix.adventurerlumberjack.Main;

public class FloatingText {

    Main main;
    Assets assets;
    String msg;
    public float posX;
    public float posY;
    public float alpha;
    private float duration;
    private float timer;

    public FloatingText(Main main, float x, float y, String msg, float timer) {
        this.main = main;
        this.assets = main.assets;
        this.msg = msg;
        this.posX = x;
        this.posY = y;
        this.alpha = 1;
        this.timer = timer;

    }

    /**
     * With duration left at its default of zero, this runs while timer is positive. Example: timer
     * 1.0 keeps rising, and alpha starts falling once timer reaches 0.4, losing dt/0.4 per frame,
     * so it goes from 1 to about 0 over the last 0.4 seconds.
     */
    public void update(float dt) {
        if(timer>duration){
            timer-=dt;
            posY+=100*dt;
            if(timer<=0.4F){
                alpha-=dt/0.4F;
            }
            if (timer<=duration) timer = 0;
            if(alpha<0) alpha = 0;
        }
    }

    public void draw() {
        assets.whiteFont.getData().setScale(0.5f);
        assets.whiteFont.setColor(Color.WHITE.r,Color.WHITE.g,Color.WHITE.b,alpha);
        // posX is the centre of the text, so the 400-wide wrap box starts 200 units to its left.
        assets.whiteFont.draw(main.batch, msg, posX - 200, posY, 400, Align.center,true);
        // The font is shared, so its alpha is put back to full for later draws.
        assets.whiteFont.setColor(Color.WHITE.r,Color.WHITE.g,Color.WHITE.b,1);
    }

}
