/*
 * Moves every vertex of a polygon into a stash, empties the polygon and calls each listener with
 * null. revert restores the stash through setVertices. The stash is cleared on each apply, so only
 * the latest apply can be restored.
 */
package app.tools;

import events.ChangeListener;

import java.util.ArrayList;
import java.util.List;

import math2d.Vector22;

import polygon.Polygon;

/**
 * Save every points and remove them.
 */

public class StashTool extends Tool {

    public final List<Vector22> stash = new ArrayList<>(10);

    @Override
    public boolean apply(Polygon polygon) {
        stash.clear();
        stash.addAll(polygon.vertices);
        polygon.vertices.clear();
        // notify every listener of the polygon
        for (final ChangeListener listener : polygon.listeners) {
            listener.onChanged(null);
        }
        return true;
    }

    @Override
    public void revert(Polygon polygon) {
        polygon.setVertices(stash);
    }
}
