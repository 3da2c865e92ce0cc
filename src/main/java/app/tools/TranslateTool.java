/*
 * Translates one polygon layer by offsetX and offsetY, which callers set before apply. revert
 * translates the same layer by the constructor's screen point, truncated to int.
 */
package app.tools;

import polygon.Polygon;

/**
 * Translate a polygon.
 */

public class TranslateTool extends Tool {

    public final int layer;
    public int offsetX;
    public int offsetY;

    public TranslateTool(int layer, int screenX, int screenY) {
        super(screenX, screenY);
        this.layer = layer;
    }

    @Override
    public boolean apply(Polygon polygon) {
        polygon.translate(layer, offsetX, offsetY);
        return true;
    }

    @Override
    public void revert(Polygon polygon) {
        polygon.translate(layer, (int) point.x, (int) point.y);
    }
}
