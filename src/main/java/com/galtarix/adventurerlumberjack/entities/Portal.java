/*
 * A map portal drawn as four 70-unit quarter sprites that spin around its centre. Once enter is
 * set, each update fades and shrinks the portal and the player together, and eases the player
 * toward the portal centre. When alpha falls below zero, the portal deactivates and starts the
 * game's transform overlay with the map's target value.
 */
package com.galtarix.adventurerlumberjack.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.galtarix.adventurerlumberjack.blueprints.DynamicObject;
import com.galtarix.adventurerlumberjack.screens.Game;

public class Portal extends DynamicObject {

    private TextureRegion[] textures;

    public Rectangle boundingBox;
    private float[] posX, posY, oriX, oriY;
    private float scale, alpha;
    private float rotation;

    public boolean enter;

    private int target;

    public Portal(Game game, TextureRegion[] tex, MapObject obj){
        super(game);
        this.textures = tex;
        Rectangle rect = ((RectangleMapObject) obj).getRectangle();

        boundingBox = new Rectangle();
        boundingBox.set(rect.x, rect.y, 140, 140);

        // The arrays hold four entries, so tex may have at most four regions. Indices 0 and 1 form
        // the top row and even indices the left column. Each origin sits on the sprite corner that
        // faces the box centre, so the quarters rotate around it.
        posX = new float[4]; posY = new float[4]; oriX = new float[4]; oriY = new float[4];

        for (int i = 0; i < tex.length; i++) {
            posX[i] = boundingBox.x + (i%2 == 0 ? boundingBox.width*0.0f : boundingBox.width*0.5f);
            posY[i] = boundingBox.y + (i < 2 ? boundingBox.height*0.5f : boundingBox.height*0.0f);
            oriX[i] = assets.getTextureWidth(tex[i])*(i%2 == 0 ? 1 : 0);
            oriY[i] = assets.getTextureHeight(tex[i])*(i < 2 ? 0 : 1);
        }

        // The map object needs a "target" property holding an integer string, or parsing fails
        // here.
        target = Integer.valueOf(obj.getProperties().get("target", String.class));

        alpha = 1;
        scale = 1;
    }

    @Override
    public void draw() {
        if (skipDraw(boundingBox))
            return;
        batch.setColor(1,1,1, alpha);

        for (int i = 0; i < textures.length; i++)
            batch.draw(textures[i], posX[i], posY[i], oriX[i], oriY[i], 70, 70, scale, scale, rotation);

    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }

    @Override
    public void update(float delta) {

        if (enter) {
            // At 2 per second, alpha drops from 1 below 0 in about half a second. Scale shrinks by
            // 0.9 per second over that time, ending near 0.55.
            if (alpha > 0) alpha -= delta * 2;
            if (alpha < 0) {
                alpha = 0;
                active = false;
                game.transformTarget = target;
                game.overlay.start(Game.TRANSFORM);
                game.transformDelta = -2f;
            }

            scale -= 0.9f * delta;
            rotation -= delta * 500;

            game.player.setAlpha(alpha);
            game.player.setScale(scale);

            Vector2 pos = new Vector2(game.player.getPosition());
            // Moving 10% of the remaining distance each frame eases the player into the portal
            // centre.
            pos.lerp(new Vector2(boundingBox.x + boundingBox.width/2, boundingBox.y + boundingBox.height/2), 0.1f);
            game.player.setPosition(pos.x, pos.y);

        } else
            rotation -= delta * 300;
    }
}
