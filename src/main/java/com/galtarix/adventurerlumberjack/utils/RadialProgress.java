/*
 * Draws a fraction of a texture region as a pie wedge swept from 12 o'clock and clipped to the
 * region's rectangle. setPercent stores the fraction; draw turns it into angles and splits the
 * sweep at each corner of the square. That way every piece is a triangle whose far side lies on
 * one edge. All triangles are built in one shared vertices array and handed to the SpriteBatch, so
 * draw must be called between begin and end.
 */
package com.galtarix.adventurerlumberjack.utils;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;

public class RadialProgress {
    private TextureRegion region;
    private float x, y, width, height, percent;
    private static final float CORNER = 45f; // the sweep runs in the region's unit square
    private int dir;
    private float[] vertices = new float[20];

    public RadialProgress(TextureRegion region, float x, float y, float width, float height, boolean clockwise) {
        this.region = region;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        // Angles grow counter-clockwise with y up, so a clockwise sweep steps by -1.
        dir = clockwise ? -1 : 1;
    }

    public void setPercent(float percent) {
        this.percent = MathUtils.clamp(percent, 0f, 1f);
    }

    // the region's part swept from 12 o'clock by percent of a turn, one triangle for each side it crosses
    public void draw(SpriteBatch batch) {
        // The 0.001 margin keeps rounding from adding a zero-width last triangle. For example,
        // clockwise at 0.25 gives end 0 and draws 90→45, then 45→0.
        float angle = 90f, end = 90f + dir * 360f * percent;
        while (dir * (end - angle) > 0.001f) {
            float next = nextCorner(angle);
            if (dir * (next - end) > 0f) next = end;
            triangle(batch, angle, next);
            angle = next;
        }
    }

    private float nextCorner(float angle) {
        // Seen from the center, the unit square's corners lie at k·180 ± 45 degrees. This picks
        // the nearest one strictly past angle in the sweep direction, starting from a full turn
        // away.
        float best = angle + dir * 360f;
        for (int k = -3; k <= 3; k++) {
            for (int s = -1; s <= 1; s += 2) {
                float c = k * 180f + s * CORNER;
                if (dir * (c - angle) > 0.001f && dir * (c - best) < 0f) best = c;
            }
        }
        return best;
    }

    private void triangle(SpriteBatch batch, float from, float to) {
        float color = batch.getPackedColor();
        vertex(0, 0.5f, 0.5f, color);
        edgeVertex(1, from, color);
        edgeVertex(2, to, color);
        // SpriteBatch takes quads of four vertices, so repeating the end vertex collapses the quad
        // into the triangle.
        edgeVertex(3, to, color);
        batch.draw(region.getTexture(), vertices, 0, 20);
    }

    private void edgeVertex(int i, float angle, float color) {
        float cos = MathUtils.cosDeg(angle), sin = MathUtils.sinDeg(angle);
        // Stretches the ray from the center until it first meets a side. At 45° t≈0.707 reaches
        // the corner (1,1); at 0° the sine branch gives MAX_VALUE and t=0.5 lands on (1,0.5).
        float t = Math.min(Math.abs(cos) < 0.0001f ? Float.MAX_VALUE : 0.5f / Math.abs(cos),
                Math.abs(sin) < 0.0001f ? Float.MAX_VALUE : 0.5f / Math.abs(sin));
        vertex(i, 0.5f + cos * t, 0.5f + sin * t, color);
    }

    private void vertex(int i, float fx, float fy, float color) {
        vertices[i * 5] = x + fx * width;
        vertices[i * 5 + 1] = y + fy * height;
        vertices[i * 5 + 2] = color;
        vertices[i * 5 + 3] = region.getU() + fx * (region.getU2() - region.getU());
        // fy 0 maps to V2 and fy 1 to V, so the texture stays upright.
        vertices[i * 5 + 4] = region.getV2() + fy * (region.getV() - region.getV2());
    }
}
