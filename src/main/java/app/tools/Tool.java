package app.tools;

import math2d.Vector22;

import polygon.Polygon;

/**
 * Wrapping of polygon modifier.
 * With the ability to apply (modify) & revert.
 */

public abstract class Tool {

    /**
     * Subclasses use this differently: as the point to insert, as the translate-back coordinates,
     * or to hold the removed vertex for revert.
     */
    public Vector22 point;

    public Tool() {
        // Defaults to the origin.
        this(0, 0);
    }

    public Tool(float x, float y) {
        this.point = new Vector22(x, y);
    }

    /**
     * Apply polygon modification.
     * @param polygon polygon to be modified.
     * @return true if it can be reverted.
     */
    public abstract boolean apply(Polygon polygon);

    /**
     * Revert the polygon modification made with {@link Tool#apply(Polygon)} method.
     * @param polygon polygon to be modified.
     */
    public void revert(Polygon polygon) {
    }
}
