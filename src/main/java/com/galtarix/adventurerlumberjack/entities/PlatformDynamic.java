/*
 * Platforms that travel along a map path and carry the player. A polygon object makes the box's
 * centre visit each vertex in turn at constant speed, looping back to the first. An ellipse object
 * makes the box's centre circle the ellipse's centre. Every position change goes through setX and
 * then setY, each of which pushes the player's box out along that axis. When movePlayer is set,
 * update also carries the player by the frame's horizontal shift and places them on top.
 */
package com.galtarix.adventurerlumberjack.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.EllipseMapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.math.Ellipse;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.galtarix.adventurerlumberjack.blueprints.DynamicObject;
import com.galtarix.adventurerlumberjack.screens.Game;

public class PlatformDynamic extends DynamicObject {
    public Rectangle boundingBox = new Rectangle();
    float speed;
    private TextureRegion[] texture;
    public boolean moveRight, horizontal, movePlayer;
    private boolean moving, isEllipse, clockWise;
    /**
     * elapsed holds the latest frame time so calculatePath can scale the step; directionX and
     * directionY form a unit vector toward the current target vertex.
     */
    private float startX, startY, endY, endX, distance, directionX, directionY, elapsed = .02f;
    /**
     * Orbit state: the path centre for the box's corner, the radius, the current angle in degrees,
     * and the start angle subtracted from it.
     */
    private float centerX, centerY, distanceCenter, rotDegre, offset;
    /**
     * target indexes point, the flat x, y vertex array, and stays even so target and target + 1
     * are a pair.
     */
    private int target, tileWidth;
    private float[] point;
    private String type;

    public PlatformDynamic(Game game, MapObject object, TextureRegion[] texture, boolean isEllipse) {
        super(game);
        this.texture = texture;
        tileWidth = Integer.parseInt(object.getProperties().get("tile_width", String.class));
        // The box is tile_width texture widths across and half a texture's height tall.
        float width = assets.getTextureWidth(texture[0]) * tileWidth;
        float height = assets.getTextureHeight(texture[0]) / 2;
        this.isEllipse = isEllipse;

        if (!isEllipse) {
            speed = Float.parseFloat(object.getProperties().get("speed", String.class));
            point = ((PolygonMapObject) object).getPolygon().getTransformedVertices();
            target = 0;
            // The box starts centred on the first vertex, and newPoint then aims it at the second.
            boundingBox.set(point[target] - width / 2, point[target + 1] - height / 2, width, height);
            newPoint();
        } else {
            Ellipse ellipse = ((EllipseMapObject) object).getEllipse();
            // The radius is half the ellipse's width, so the path is a circle even when the
            // ellipse is not round.
            distanceCenter = ellipse.width / 2;
            // Subtracting half the box size makes the box's centre, not its corner, circle the
            // ellipse centre.
            centerX = (ellipse.x + ellipse.width / 2) - width / 2;
            centerY = (ellipse.y + ellipse.height / 2) - height / 2;
            boundingBox.set(centerX, centerY, width, height);
            // speed becomes degrees per second: the map value divided by the circumference, times
            // 280; a value of 100 on a circumference of 1400 gives 20.
            speed = Float.parseFloat(object.getProperties().get("speed", String.class)) / ellipse.circumference() * 280f;
            offset = Float.parseFloat(object.getProperties().get("start", String.class));
            clockWise = Boolean.parseBoolean(object.getProperties().get("clockwise").toString());
            // The starting angle is 90 minus the start property, because calculateOrbit subtracts
            // offset; with start 0 the box begins at the circle's largest y.
            rotDegre = 90;
        }
    }


    public void update(float dt) {
        // The x before moving is kept so the player can be carried by exactly the platform's
        // horizontal shift.
        float oldX = boundingBox.x;
        elapsed = dt;
        if (isEllipse) {
            rotDegre += dt * speed * (clockWise ? -1 : 1);
            moveCircle();
        } else moveInLine();

        // Carrying the player means zeroing its vertical speed, applying the same x shift, setting
        // its feet on the box's top and then running the player's own collision pass; the flag is
        // cleared so each set carries the player once.
        if (movePlayer) {
            float newX = boundingBox.x - oldX;
            game.player.velocityY = 0;
            game.player.boundingBox.x += newX;
            game.player.boundingBox.y = boundingBox.y + boundingBox.height;
            game.player.platformDynamicCollision();
            movePlayer = false;
        }
    }

    private void newPoint() {
        // Advances to the next vertex pair and wraps after the last: with 4 vertices (length 8),
        // target 6 becomes 6 + (2 - 8) = 0.
        target += (target >= point.length - 2) ? (2 - point.length) : 2;
        startX = boundingBox.x + boundingBox.width / 2; // center of object
        startY = boundingBox.y + boundingBox.height / 2;

        endX = point[target]; // x of point to go
        endY = point[target + 1]; // y of point to go

        // The segment starts from the box's current centre, so distance and direction are measured
        // from where the box really is.
        distance = (float) Math.sqrt(Math.pow(endX - startX, 2) + Math.pow(endY - startY, 2)); // line distance between 2 points
        directionX = (endX - startX) / distance; // direction of x
        directionY = (endY - startY) / distance; // dir of y
        moving = true;
    }


    private void moveInLine() {
        if (moving) {
            Vector2 position = calculatePath();
            setX(position.x);
            setY(position.y);
            Rectangle p = boundingBox;
            // Arrival is detected when the distance travelled from the segment's start reaches its
            // length, which also catches a step that overshoots; the box is then snapped so its
            // centre sits on the vertex.
            if (Math.sqrt(Math.pow(p.x + p.width / 2 - startX, 2) +
                    Math.pow(p.y + p.height / 2 - startY, 2)) >= distance) { // if distance from start line point >= actual distance
                setX(endX - p.width / 2);
                setY(endY - p.height / 2);
                moving = false;
                newPoint();
            }
        }
    }

    private Vector2 calculatePath() {
        // Step length is speed * elapsed: speed 100 at dt 0.02 moves 2 units along the unit
        // direction.
        float newX = directionX * speed * elapsed + boundingBox.x;
        float newY = directionY * speed * elapsed + boundingBox.y;
        return new Vector2(newX, newY);
    }

    private void moveCircle() {
        Vector2 position = calculateOrbit();
        setX(position.x);
        setY(position.y);
    }

    private Vector2 calculateOrbit() {
        // Angle in radians after removing the start offset; cos gives x and sin gives y around the
        // centre.
        double rad = (float) Math.toRadians(rotDegre - offset);
        float newX = (float) (Math.cos(rad) * distanceCenter + centerX);
        float newY = (float) (Math.sin(rad) * distanceCenter + centerY);
        return new Vector2(newX, newY);
    }

    /**
     * Each setter resolves the player only on its own axis; callers set x before y, so the
     * horizontal push uses the box's old y.
     */
    private void setY(float y) {
        boundingBox.y = y;
        checkPlayerVertical();
    }

    private void setX(float x) {
        boundingBox.x = x;
        checkPlayerHorizontal();
    }


    private void checkPlayerVertical() {
        Rectangle lift = boundingBox;
        Rectangle player = game.player.boundingBox;
        if (Intersector.overlaps(lift, player)) {
            // The centre comparison picks the side: the player goes on top when their centre is
            // higher and directly below otherwise, with velocity left untouched.
            if (player.y + player.height / 2 > lift.y + lift.height / 2) {
                player.y = lift.y + lift.height;
            } else {
                player.y = lift.y - player.height;
            }
        }
    }

    private void checkPlayerHorizontal() {
        Rectangle lift = boundingBox;
        Rectangle player = game.player.boundingBox;
        if (Intersector.overlaps(lift, player)) {
            // An exact tie sends the player to the right here.
            if (player.x + player.width / 2 < lift.x + lift.width / 2) {
                player.x = lift.x - player.width;
            } else {
                player.x = lift.x + lift.width;
            }
        }
    }


    public void draw() {
        if (skipDraw(boundingBox)) return;
        // Tiles are drawn from the box's x, one world tile width apart and 35 units below its y;
        // typed variants use cap and middle pieces, while untyped ones repeat texture[0].
        if (type != null) {
            switch (type) {
                case "wood":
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

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }
}
