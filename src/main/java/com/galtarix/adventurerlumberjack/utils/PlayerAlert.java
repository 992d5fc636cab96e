/*
 * Shows a speech bubble with the map object's "text" property beside the player for two seconds
 * after hit is called, fading out at the end. The zone's bounds are copied from the map rectangle.
 * Each frame, update follows the player's position and facing, and draw renders the bubble and its
 * wrapped text.
 */
package com.galtarix.adventurerlumberjack.utils;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.galtarix.adventurerlumberjack.blueprints.DynamicObject;
import com.galtarix.adventurerlumberjack.screens.Game;

public class PlayerAlert extends DynamicObject {

    Assets assets;
    public float posX;
    public float posY;
    public Rectangle boundingBox;
    public float alpha;
    boolean flipX;
    String msg;

    public PlayerAlert(Game game, MapObject object) {
        super(game);
        assets = game.assets;
        boundingBox = new Rectangle();
        alpha = 0;
        // The map object must carry a "text" property, and must be a rectangle object for the cast
        // below.
        msg = object.getProperties().get("text").toString();

        Rectangle rect = ((RectangleMapObject)object).getRectangle();
        boundingBox.set(rect.x,rect.y,rect.width,rect.height);
    }

    /**
     * Seconds left on screen; zero means hidden and stops both update and draw.
     */
    private float timer;

    @Override
    public void update(float dt) {
        if(timer>0){
            timer-=dt;
            // Alpha starts at 0.8 here, so it reaches 0 about 0.32 seconds after the fade begins
            // and is clamped there.
            if(timer<=0.4F){
                alpha-=dt/0.4F;
            }
            if (timer<=0.0F) timer = 0;
            if(alpha<0) alpha = 0;

            Rectangle playerBox = game.player.boundingBox;
            flipX = game.player.skel.getFlipX();

            // The bubble sits 200 units to the side of the player's centre, switching side with
            // facing. Example: box x 100, width 40, not flipped gives 120 - 200 = -80.
            posX = playerBox.x + playerBox.width / 2  + (flipX ? 200: -200);
            posY = playerBox.y + playerBox.height + 20;
        }
    }

    public void hit(Rectangle overlap) {
        // While more than 0.5 s remains, a repeated overlap is ignored, so the bubble is refreshed
        // only in its last half second.
        if (timer > 0.5f) return;
        alpha = 0.8f;
        timer = 2.0f;
    }

    @Override
    public void draw() {
        if(timer<=0) return;
        batch.setColor(1,1,1,alpha);
        // A negative width mirrors the texture so it extends left from posX. The text x offset
        // below subtracts the width to stay inside it.
        batch.draw(assets.playerAlertR, posX, posY, assets.getTextureWidth(assets.playerAlertR)* (flipX?-1: 1), assets.getTextureHeight(assets.playerAlertR));
        assets.whiteFont.getData().setScale(0.4f);
        assets.whiteFont.setColor(1,1,1,alpha);
        assets.whiteFont.draw(batch, msg, posX + 10 - (flipX? assets.getTextureWidth(assets.playerAlertR): 0), posY + assets.getTextureHeight(assets.playerAlertR) * 0.8f, assets.getTextureWidth(assets.playerAlertR) - 20, Align.center,true);
        assets.whiteFont.setColor(1,1,1,1);
        batch.setColor(1,1,1,1);
    }

    @Override
    public void drawDebug() {

    }
}
