/*
 * Pipe entrance on the map: a 140-square trigger zone that pulls the player in and sends them to
 * another pipe. While the player's enterPipe flag is set and the player overlaps the zone, update
 * nudges them along the pipe's direction. Once triggered() has been called, update eases the
 * player toward the centre, hands the linked pipe's centre to the player as targetPosition and
 * starts the Game.PIPE overlay. The link is the target property, matched against the id of another
 * Pipe in game.objects.
 */
package com.galtarix.adventurerlumberjack.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.galtarix.adventurerlumberjack.blueprints.DynamicObject;
import com.galtarix.adventurerlumberjack.screens.Game;

public class Pipe extends DynamicObject {

    /**
     * Unit direction taken from the type property; at most one axis is non-zero, and types other
     * than right, left, up and down leave both at zero.
     */
    private float forceX, forceY;
    Rectangle bounds = new Rectangle();
    public boolean movePlayer, triggered;
    private int target, id;

    public Pipe(Game game, MapObject object) {
        super(game);
        Rectangle rect = ((RectangleMapObject) object).getRectangle();
        bounds.set(rect.x, rect.y, 140, 140);
        String type = object.getProperties().get("type", String.class);
        // target arrives as a string property and is parsed, so a missing or non-numeric value
        // throws here; id is read directly as an Integer.
        target = Integer.parseInt(object.getProperties().get("target", String.class));
        id = object.getProperties().get("id", Integer.class);

        switch (type) {
            case "right":
                forceX = 1;
                break;
            case "left":
                forceX = -1;
                break;
            default:
                forceX = 0;
                break;
        }

        switch (type) {
            case "up":
                forceY = 1;
                break;
            case "down":
                forceY = -1;
                break;
            default:
                forceY = 0;
                break;
        }
    }

    public void triggered() {
        triggered = true;
    }


    public boolean isTrigger() {
        return triggered;
    }

    public void draw() {
    }

    @Override
    public void drawDebug() {
        debug.rect(bounds.x, bounds.y, bounds.width, bounds.height);
    }

    @Override
    public void update(float dt) {
        // Triggered phase: the flag stays set until the player's box stops overlapping the zone.
        if (triggered) {
            if (movePlayer) {
                Vector2 posit = new Vector2(game.player.getPosition());
                // Lerp moves the player a fraction dt * 3 of the remaining gap toward the centre;
                // at dt = 0.016 that is 0.048, about 5% per frame, so the motion slows as it
                // closes in.
                posit.lerp(new Vector2(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2), dt * 3);
                game.player.setPosition(posit.x, posit.y);
            }
            // Arrival is judged on the vertical axis only, within 1 unit of the centre's y.
            if (Math.abs(game.player.getPosition().y - (bounds.y + bounds.height / 2)) < 1) {
                movePlayer = false;
                game.player.targetPosition = getPosition();
                game.overlay.start(Game.PIPE);
            }

            if (!Intersector.overlaps(game.player.boundingBox, bounds)) {
                triggered = false;
            }
        } else {
            // Entry phase: on each frame the player overlaps while enterPipe is set, they are
            // pushed 3 units along forceX/forceY.
            if (game.player.enterPipe) {
                if (Intersector.overlaps(game.player.boundingBox, bounds)) {
                    Vector2 position = new Vector2(game.player.getPosition());
                    position.x += forceX * 3;
                    position.y += forceY * 3;
                    game.player.setPosition(position.x, position.y);
                    movePlayer = true;
                } else if (movePlayer) {
                    movePlayer = false;
                    game.player.enterPipe = false;
                }
            } else movePlayer = false;
        }
    }

    // Center of the pipe whose id matches this pipe's target
    private Vector2 getPosition() {
        // Linear scan: the first Pipe whose id equals target wins, and null comes back when none
        // matches; that result becomes the player's targetPosition.
        for (Object object : game.objects) {
            if (object instanceof Pipe) {
                Pipe pipe = (Pipe) object;
                if (pipe.getId() == target) {
                    return new Vector2(pipe.bounds.x + pipe.bounds.width / 2, pipe.bounds.y + pipe.bounds.height / 2);
                }
            }
        }
        return null;
    }

    public int getId() {
        return id;
    }
}
