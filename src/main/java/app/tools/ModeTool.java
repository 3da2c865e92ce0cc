/*
 * Polygon tool whose behaviour is fixed by the constructor. The three-argument form translates a
 * layer by the stored point and reports that it cannot be reverted. The one-argument form removes
 * a vertex and keeps it for revert.
 */
package app.tools;

import polygon.Polygon;

/**
 * Translate the polygon or remove one of its points.
 */

public class ModeTool extends Tool {

    public final int mode;
    public final int value;

    public ModeTool(int layer, int screenX, int screenY) {
        super(screenX, screenY);
        mode = 0;
        value = layer;
    }

    public ModeTool(int mode) {
        super();
        // Mode is forced to 1, and the parameter is kept as the index of the vertex to remove and
        // later reinsert.
        this.mode = 1;
        this.value = mode;
    }

    @Override
    public boolean apply(Polygon polygon) {
        switch (mode) {
            case 0:
                polygon.translate(value, (int) point.x, (int) point.y);
                return false;
            default:
                point = polygon.removePoint(value);
        }
        return true;
    }

    @Override
    public void revert(Polygon polygon) {
        switch (mode) {
            case 0:
            default:
                break;
            case 1:
                // The removed point returns to its original index.
                polygon.insertPoint(point, value);
        }
    }
}
