/*
 * A fireball that leaps upward under gravity and cycles through sprite frames. Its launch speed
 * comes from its rectangle's height, less 26 pixels. The sprite is drawn at 0.8 scale and turned
 * 180 degrees while falling. Destroying it awards 50 points and plays a sound.
 */
package com.galtarix.adventurerlumberjack.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.galtarix.adventurerlumberjack.blueprints.VerticalEnemy;
import com.galtarix.adventurerlumberjack.screens.Game;

public class Lava extends VerticalEnemy {

    float WIDTH = 26, HEIGHT = 26;

    public Lava(Game game, MapObject prop) {

        super(game);

        RectangleMapObject obj = (RectangleMapObject) prop;
        Rectangle rect = obj.getRectangle();

        startPoint = rect.getY();
        // The upper limit is the rectangle top minus 26 pixels.
        endPoint = rect.getY() + rect.getHeight() - WIDTH;

        boundingBox.set(rect.getX() + game.worldLayer.getTileWidth()/2f - WIDTH/2,
                rect.getY(), WIDTH, HEIGHT);

        final float GRAVITY = 60f;

        float distance = endPoint - startPoint;
        affectedByGravity = true;
        drawOrder = -1;

        // For example, a 266-pixel rectangle gives a distance of 240 and a launch speed of
        // sqrt(60*240) = 120.
        jumpSpeed = (float) Math.sqrt(GRAVITY * distance);
    }

    @Override
    public void destroyed(float mp, float playerX) {
        super.destroyed(mp, playerX);
        game.addScore(boundingBox.x + boundingBox.width/2, boundingBox.y + boundingBox.height/2, 50);
        game.playSound(assets.enemy_throwS, 1);
    }

    public void update(float delta) {

        super.update(delta);

        // While frozen, both movement and frame cycling stop.
        if(freeze()) return;

        if(!flying) moveGravity();

        // Frames advance every 0.05 s and wrap at the array length. Unlike movement, this keeps
        // running while flying.
        if(frameT > 0) frameT -= delta;
        else {
            frame++;
            if(frame == assets.lavaR.length) frame = 0;
            frameT = 0.05f;
        }

        // Recomputed every frame from velocity so draw knows which way to point the sprite.
        moveUp = velocityY > 0;
    }

    @Override
    public void draw() {

        if (skipDraw()) return;

        // The sprite is centred on the box horizontally. It pivots at 80% of its height, which
        // keeps the flame tip at the box centre whether it is drawn upright or flipped.
        batch.draw(assets.lavaR[frame], boundingBox.x + boundingBox.width/2 - assets.getTextureWidth(assets.lavaR[frame])/2f,
                boundingBox.y + boundingBox.height/2 - assets.getTextureHeight(assets.lavaR[frame])*0.8f,
                assets.getTextureWidth(assets.lavaR[frame])/2f, assets.getTextureHeight(assets.lavaR[frame])*0.8f,
                assets.getTextureWidth(assets.lavaR[frame]), assets.getTextureHeight(assets.lavaR[frame]),
                0.8f, 0.8f, moveUp ? 0 : 180);
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }
}
