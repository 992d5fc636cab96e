/*
 * Map platforms that move on their own and carry or block the player. The down property selects
 * one of two modes. A sinking platform drops while the player stands on it past a cliff edge and
 * rises back to its start; a shuttling platform runs back and forth between startPoint and
 * endPoint, either horizontally or vertically. Each update moves the collision box first and then
 * pushes the player's box out of it, so the push always uses the new position. When movePlayer is
 * true, the next update also drags the player sideways by the same step.
 */
package com.galtarix.adventurerlumberjack.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.galtarix.adventurerlumberjack.blueprints.DynamicObject;
import com.galtarix.adventurerlumberjack.screens.Game;

// Move player when it collides
public class Platform extends DynamicObject {
    public Rectangle boundingBox = new Rectangle();
    /**
     * Units per second from the map; actualSpeed is the per-frame step derived from it.
     */
    float speed;
    private int tileWidth;
    public boolean moveRight, moveUp, horizontal, movePlayer;
    private TextureRegion[] texture;
    private String type;
    private boolean down;
    /**
     * Whole-unit step for the current frame, rounded up from speed * dt and signed by direction in
     * shuttle mode; getSpeed exposes it.
     */
    private int actualSpeed;
    /**
     * startPoint and endPoint are the x or y limits of the box's travel, depending on the axis;
     * velocityY is used only by the sinking mode.
     */
    private float startPoint, endPoint, velocityY;


    public Platform(Game game, MapObject object, TextureRegion[] texture) {
        super(game);
        this.texture = texture;
        Rectangle rect = ((RectangleMapObject) object).getRectangle();

        if (object.getProperties().containsKey("type")) {
            type = String.valueOf(object.getProperties().get("type"));
        }
        // speed must be present as a string property or parseFloat throws, while a missing down
        // parses as false and selects shuttle mode.
        speed = Float.parseFloat(object.getProperties().get("speed", String.class));
        down = Boolean.parseBoolean(object.getProperties().get("down", String.class));

        if (down) {
            // Sinking mode ignores the map rectangle's size: the box is 140 wide and 35 high,
            // sitting 35 above the rectangle's y, and startPoint records that resting height.
            startPoint = rect.y + 35;
            boundingBox.set(rect.x, rect.y + 35, 140, 35);
        } else {
            tileWidth = object.getProperties().get("tile_width", Integer.class);
            horizontal = !object.getProperties().get("vertical", Boolean.class);
            int offset = Integer.parseInt(object.getProperties().get("offset", String.class));
            if (horizontal) {
                startPoint = rect.x;
                // endPoint leaves room for the platform's own width: for a 700-wide rectangle at x
                // = 0 with tile_width 2 and, say, 70-unit tiles, the box's left edge stops at 560
                // so its right edge reaches 700.
                endPoint = rect.x + rect.width - tileWidth * game.worldLayer.getTileWidth();
            } else {
                startPoint = rect.y;
                // Vertical travel runs from the rectangle's bottom to 35 below its top, 35 being
                // the box height.
                endPoint = rect.y + rect.height - 35;
            }

            if (horizontal) {
                // offset shifts the starting position by whole tiles along the travel axis; the
                // box spans tile_width tiles and is 35 high.
                boundingBox.set(rect.x + offset * game.worldLayer.getTileWidth(), rect.y + 35,
                        tileWidth * game.worldLayer.getTileWidth(), 35);
            } else {
                boundingBox.set(rect.x, rect.y + 35 + offset * game.worldLayer.getTileHeight(),
                        tileWidth * game.worldLayer.getTileWidth(), 35);
            }
            velocityY = 0;
        }
    }


    public void update(float dt) {
        // Platform collision check with player
        if (down) {
            // MathUtils.ceil keeps the step at 1 or more whenever speed * dt is positive: speed 60
            // at dt 0.016 gives 0.96, rounded up to 1.
            actualSpeed = MathUtils.ceil(speed * dt);
            moveVertical(dt);
            checkPlayerVerticalCollision();
        } else {
            // Moving right or moving up gives +1 and anything else -1, so moveHorizontal and
            // moveVertical can simply add actualSpeed in both directions.
            actualSpeed = MathUtils.ceil(speed * dt) * ((horizontal && moveRight || !horizontal && moveUp) ? 1 : -1);
            if (horizontal) {
                moveHorizontal();
                checkPlayerHorizontalCollision();
            } else {
                moveVertical(dt);
                checkPlayerVerticalCollision();
            }
            // The player is shifted by the platform's step and then resolved against walls on the
            // side it moved toward; clearing the flag means one shift for each time it is set.
            if (movePlayer) {
                game.player.boundingBox.x += actualSpeed;
                if (actualSpeed > 0) game.player.checkRightSideCollision();
                else game.player.checkLeftSideCollision();
                movePlayer = false;
            }
        }
    }

    /**
     * True when the player overlaps the box horizontally and the player's bottom lies above the
     * box's bottom and no more than 2 units above its top, so standing on top counts.
     */
    private boolean onLift() {
        Rectangle lift = boundingBox;
        Rectangle player = game.player.boundingBox;
        return (player.x < lift.x + lift.width &&
                player.x + player.width > lift.x &&
                player.y - 2 <= lift.y + lift.height &&
                player.y > lift.y);
    }

    private void moveVertical(float dt) {
        Rectangle lift = boundingBox;
        if (down) {
            // velocityY falls by 10 per second toward -3 while the player stands on it past a
            // cliff edge, and otherwise climbs by 5 per second toward 3; it is then scaled by
            // actualSpeed.
            if (onLift() && game.player.offCliff) {
                if (velocityY > -3) velocityY -= dt * 10;
            } else if (velocityY < 3) velocityY += dt * 5;
            // Once the box has gone above its resting height it is clamped back and stopped, so it
            // can sink below startPoint but not stay above it.
            if (lift.y > startPoint) {
                velocityY = 0;
                lift.y = startPoint;
            } else lift.y += velocityY * actualSpeed;
        } else {
            // actualSpeed already carries the sign, so both branches add it; reaching a limit
            // clamps the box and flips moveUp, which reverses the sign on the next frame.
            if (moveUp) {
                lift.y += actualSpeed;
                if (lift.y >= endPoint) {
                    lift.y = endPoint;
                    moveUp = false;
                }
            } else {
                lift.y += actualSpeed;
                if (lift.y <= startPoint) {
                    lift.y = startPoint;
                    moveUp = true;
                }
            }
        }
    }

    private void moveHorizontal() {
        // Same bounce as the vertical shuttle: reaching a limit clamps boundingBox.x and flips
        // moveRight.
        if (moveRight) {
            boundingBox.x += actualSpeed;
            if (boundingBox.x >= endPoint) {
                boundingBox.x = endPoint;
                moveRight = false;
            }
        } else {
            boundingBox.x += actualSpeed;
            if (boundingBox.x <= startPoint) {
                boundingBox.x = startPoint;
                moveRight = true;
            }
        }
    }


    private void checkPlayerVerticalCollision() {
        if (Intersector.overlaps(boundingBox, game.player.boundingBox)) {
            // When the player's centre is above the platform's centre, the player has landed: it
            // is placed on top and grounded, and its vertical speed is zeroed only while the
            // platform rises.
            if (game.player.boundingBox.y + game.player.boundingBox.height / 2 > boundingBox.y + boundingBox.height / 2) {
                game.player.boundingBox.y = boundingBox.y + boundingBox.height;
                if (moveUp) game.player.velocityY = 0;
                game.player.playerOnGround(); // Player collides platform
            } else {
                // Otherwise the player hit the platform from below and is placed 1 unit under the
                // box; an upward jump is cut off and its state reset, while a falling player keeps
                // its speed.
                game.player.boundingBox.y = boundingBox.y - game.player.boundingBox.getHeight() - 1;
                if (game.player.velocityY > 0) {
                    game.player.velocityY = 0;
                    game.player.jumping = false;
                    game.player.highJump = false;
                    game.player.highJumpFrame = 0;
                }
            }
        }
    }

    private void checkPlayerHorizontalCollision() {
        if (Intersector.overlaps(boundingBox, game.player.boundingBox)) {
            // The centre comparison picks the side to push toward; an exact tie pushes the player
            // to the left.
            if (game.player.boundingBox.x + game.player.boundingBox.width / 2 <= boundingBox.x + boundingBox.width / 2) {
                game.player.boundingBox.x = boundingBox.x - game.player.boundingBox.width;
            } else {
                game.player.boundingBox.x = boundingBox.x + boundingBox.width;
            }
        }
    }


    public int getSpeed() {
        return actualSpeed;
    }

    public void draw() {
        // Every texture is drawn starting 35 units below the box's y.
        if (skipDraw(boundingBox)) return;
        batch.setColor(1, 1, 1, 1);
        if (down) {
            // Sinking platforms are always drawn as two copies of texture[1], one world tile
            // apart.
            batch.draw(texture[1], boundingBox.x, boundingBox.y - 35, assets.getTextureWidth(texture[1]),
                    assets.getTextureHeight(texture[1]));
            batch.draw(texture[1], boundingBox.x + game.worldLayer.getTileWidth(), boundingBox.y - 35, assets.getTextureWidth(texture[1]),
                    assets.getTextureHeight(texture[1]));
        } else {
            if (type != null) {
                switch (type) {
                    case "wood":
                        // Typed platforms draw a left cap, middle pieces and a right cap from the
                        // texture array, one per tile; with tile_width 1 only the left cap is
                        // drawn.
                        for (int i = 0; i < tileWidth; ++i) {
                            if (i == 0) {
                                batch.draw(texture[6], boundingBox.x, boundingBox.y - 35, assets.getTextureWidth(texture[1]),
                                        assets.getTextureHeight(texture[1]));
                            } else if (i < tileWidth - 1) {
                                batch.draw(texture[7], boundingBox.x + i * game.worldLayer.getTileWidth(), boundingBox.y - 35, assets.getTextureWidth(texture[2]),
                                        assets.getTextureHeight(texture[2]));
                            } else { // tile_width - 1
                                batch.draw(texture[8], boundingBox.x + i * game.worldLayer.getTileWidth(), boundingBox.y - 35, assets.getTextureWidth(texture[3]),
                                        assets.getTextureHeight(texture[3]));
                            }
                        }
                        break;
                    case "stone":
                        for (int i = 0; i < tileWidth; ++i) {
                            if (i == 0) {
                                batch.draw(texture[9], boundingBox.x, boundingBox.y - 35, assets.getTextureWidth(texture[1]),
                                        assets.getTextureHeight(texture[1]));
                            } else if (i < tileWidth - 1) { // 1 to tile_width - 2
                                batch.draw(texture[10], boundingBox.x + i * game.worldLayer.getTileWidth(), boundingBox.y - 35, assets.getTextureWidth(texture[2]),
                                        assets.getTextureHeight(texture[2]));
                            } else { // tile_width - 1
                                batch.draw(texture[11], boundingBox.x + i * game.worldLayer.getTileWidth(), boundingBox.y - 35, assets.getTextureWidth(texture[3]),
                                        assets.getTextureHeight(texture[3]));
                            }
                        }
                        break;
                }
            } else {
                // Untyped platforms repeat texture[0] once per tile across tile_width.
                if (tileWidth > 1) {
                    for (int i = 0; i < tileWidth; ++i) {
                        if (i == 0) {
                            batch.draw(texture[0], boundingBox.x, boundingBox.y - 35, assets.getTextureWidth(texture[0]),
                                    assets.getTextureHeight(texture[0]));
                        } else if (i < tileWidth - 1) {
                            batch.draw(texture[0], boundingBox.x + i * game.worldLayer.getTileWidth(), boundingBox.y - 35, assets.getTextureWidth(texture[0]),
                                    assets.getTextureHeight(texture[0]));
                        } else { // tile_width - 1
                            batch.draw(texture[0], boundingBox.x + i * game.worldLayer.getTileWidth(), boundingBox.y - 35, assets.getTextureWidth(texture[0]),
                                    assets.getTextureHeight(texture[0]));
                        }
                    }
                } else {
                    batch.draw(texture[0], boundingBox.x, boundingBox.y - 35, assets.getTextureWidth(texture[0]),
                            assets.getTextureHeight(texture[0]));
                }
            }
        }
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }
}
