/*
 * A spider enemy that either patrols a rectangle like other horizontal enemies or, when built from
 * a polygon, travels in straight lines from vertex to vertex in a loop. newPoint() picks the next
 * vertex and works out the unit direction and length of the leg. moveInLine() advances along the
 * leg until the distance travelled reaches that length, then snaps to the vertex and calls
 * newPoint() again. Movement is skipped while flying or frozen.
 */
package com.galtarix.adventurerlumberjack.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.galtarix.adventurerlumberjack.blueprints.HorizontalEnemy;
import com.galtarix.adventurerlumberjack.screens.Game;

public class Spider extends HorizontalEnemy {

    float WIDTH, HEIGHT;

    private AnimationState state;
    private boolean poly;
    private float startX, startY, endX, endY, distance, directionX, directionY;
    private float[] point;
    private boolean moving;

    private int target;
    private int offset;


    public Spider(Game game, MapObject obj, boolean poly){
        super(game);
        WIDTH = 50;
        HEIGHT = 50;

        Rectangle rect = new Rectangle();

        this.poly = poly;
        if (poly) {
            // Transformed vertices are a flat x,y array. The spider starts centred on the first
            // vertex.
            point = ((PolygonMapObject) obj).getPolygon().getTransformedVertices();
            target = 0;
            rect.set(point[target] - WIDTH/2, point[target + 1] - HEIGHT/2, WIDTH, HEIGHT);
        } else {
            if (obj.getProperties().containsKey("offset"))
                offset = Integer.parseInt(obj.getProperties().get("offset", String.class));
            else
                offset = 0;

            rect = ((RectangleMapObject) obj).getRectangle();
        }


        startPoint = rect.x;
        endPoint = rect.x + rect.width - WIDTH;

        // This centres the box vertically in the rectangle. For polygons the rect is 50 tall, so y
        // stays unchanged.
        boundingBox.set(rect.x, rect.y + rect.height/2 - HEIGHT/2, WIDTH, HEIGHT);
        // Speed is 80 plus 2 per level, and level 70 or higher reaches the 220 cap.
        speed = 80 + game.level*2;
        if (speed > 220)
            speed = 220;

        setSkel(new Skeleton(assets.spiderData));
        skel.setSlotsToSetupPose();

        skel.setX(boundingBox.x + boundingBox.width/2 + offset*70);
        skel.setY(boundingBox.y - boundingBox.height/2);

        state = new AnimationState(new AnimationStateData(assets.spiderData));
        state.setAnimation(0, "move", true);

        solid = true;

        if (poly)
            newPoint();
    }

    @Override
    public void update(float delta) {
        super.update(delta);

        if (freeze()) return;

        // The animation rate follows speed, e.g. speed 100 plays at the normal rate and speed 200
        // at double.
        state.update(Math.abs(speed) * delta*0.01f);

        if (!flying) {
            updateVelocity();
            if (poly)
                moveInLine();
            else
                moveHorizontal();
        }
    }


    private void newPoint() {
        // The index steps two floats to the next vertex. From the last x index it wraps to 0, e.g.
        // with 8 floats 6 becomes 6+2-8=0. The constructor's call therefore makes the second
        // vertex the first leg's end.
        target += (target >= point.length - 2 ? 2 + -point.length : 2); // If at limit go to the start of point

        startX = boundingBox.x + boundingBox.width/2;
        startY = boundingBox.y + boundingBox.height/2;

        endX = point[target];
        endY = point[target + 1];

        // E.g. a leg from (0,0) to (30,40) has distance 50 and direction (0.6, 0.8).
        distance = (float) Math.sqrt(Math.pow(endX - startX, 2) + Math.pow(endY - startY, 2)); // pythagoras - hypotenuse

        directionX = (endX - startX)/distance;
        directionY = (endY - startY)/distance;

        moving = true;
    }

    private void moveInLine(){
        if (moving) {
            boundingBox.x += directionX * speed * delta;
            boundingBox.y += directionY * speed * delta;

            double currentDistance =  Math.sqrt(Math.pow(boundingBox.x + boundingBox.width/2 - startX, 2) + Math.pow(boundingBox.y + boundingBox.height/2 - startY, 2));

            // Checking the distance from the leg start catches any overshoot in a frame, and the
            // box is then placed exactly on the vertex.
            if (currentDistance >= distance) {
                boundingBox.x = endX - boundingBox.width/2;
                boundingBox.y = endY - boundingBox.height/2;
                moving = false;
                newPoint();
            }
        }
    }

    public void destroyed(float mp, float playerX){
        super.destroyed(mp, playerX);

        game.addScore(boundingBox.x + boundingBox.width/2, boundingBox.y + boundingBox.height/2, 150);
        game.playSound(assets.enemy_throwS, 1);
    }

    public void updateDeathAnimation(){
        velocityY -= delta*60*15;
        boundingBox.y += velocityY*delta;

        if (boundingBox.y < -200)
            active = false;
    }

    public void draw(){
        if (skipDraw())
            return;

        // Spiders on a polygon path never flip; only rectangle patrollers face their direction.
        if (!poly) skel.setFlipX(moveRight);

        skel.setY(boundingBox.y +boundingBox.height/2);
        skel.setX(boundingBox.x + boundingBox.width/2);
        if (rotation > 0)
            skel.findBone("root").setRotation(rotation);

        state.apply(skel);
        skel.updateWorldTransform();
        game.main.renderer.draw(batch, skel);
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }
}
