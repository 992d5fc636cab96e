/*
 * Keeps a list of numbered locations, each with an exit height derived from its y. A lookup
 * returns the first entry with the requested number.
 */
package com.galtarix.adventurerlumberjack.utils;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

// Stores portal locations and looks them up by portal number.
public class Points {

    private Array<Locations> locations;

    public Points() {
        locations = new Array<Locations>();
    }

    public void add(int value, Vector2 location) {
        locations.add(new Locations(value, location, 0));
    }
    public void add(int value, Vector2 location, boolean flip) {
        // flip true gives +70 and false gives -70; the two-argument add uses 0.
        float left = flip ? 70:-70;
        locations.add(new Locations(value, location, left));
    }

    /**
     * This is a linear search, so duplicate numbers shadow later entries. An unknown number throws
     * rather than returning null.
     */
    public Locations getLocation(int value) {
        for (Locations point : locations) {
            if (point.contain(value)) return point;
        }

        throw new RuntimeException("Missing Portal point, create Point with properties portal " + value);
    }

    public class Locations {
        private int id;
        public Vector2 location;
        public float outOffset;

        Locations(int id, Vector2 location, float left) {
            this.id = id;
            this.location = location;
            // outOffset holds an absolute y: location.y 300 with flip gives 370, without flip 230.
            this.outOffset = location.y + left;
        }

        private boolean contain(int value) {
            return id == value;
        }
    }
}
