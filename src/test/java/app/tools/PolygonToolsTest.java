/*
 * Builds a 10×10 square and checks three things: the nearest-edge tool's insertion, the stash tool
 * emptying and restoring the vertices, and the mode tool removing or moving one vertex. Every
 * revert must undo its apply on the same polygon.
 */
package app.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import math2d.Vector22;
import polygon.Polygon;

import java.util.Arrays;

import org.junit.Test;

public class PolygonToolsTest {

    private static Polygon square() {
        Polygon polygon = new Polygon();
        // The vertices are listed counter-clockwise from the origin, as indices 0 to 3.
        polygon.setVertices(Arrays.asList(new Vector22(0, 0), new Vector22(10, 0), new Vector22(10, 10), new Vector22(0, 10)));
        return polygon;
    }

    @Test
    public void nearestEdgeToolInsertsOnTheClosestEdgeAndRevertRemovesIt() {
        Polygon polygon = square();
        // The point (5, 12) on a closed polygon is nearest the top edge, from index 2 at (10,10)
        // to index 3 at (0,10).
        NearestEdgeTool tool = new NearestEdgeTool(5, 12, true);
        assertTrue(tool.apply(polygon));
        // The point lies by the top edge (10,10)-(0,10), so it goes between those two vertices.
        assertEquals(3, tool.index);
        assertEquals(new Vector22(5, 12), polygon.vertices.get(3));
        tool.revert(polygon);
        assertEquals(4, polygon.vertices.size());

        // An open polygon always appends.
        NearestEdgeTool open = new NearestEdgeTool(5, -1, false);
        open.apply(polygon);
        assertEquals(4, open.index);
    }

    @Test
    public void stashAndRemoveToolsRestoreWhatTheyTook() {
        Polygon polygon = square();
        // A one-element array lets the listener lambda increment a counter.
        int[] changes = {0};
        polygon.listeners.add(source -> changes[0]++);
        StashTool stash = new StashTool();
        stash.apply(polygon);
        assertTrue(polygon.vertices.isEmpty());
        stash.revert(polygon);
        assertEquals(4, polygon.vertices.size());
        // The stash's apply and its revert each notify the listeners once, which makes 2.
        assertEquals(2, changes[0]);

        // With a single index, the tool removes vertex 1. (10,10) then shifts down into slot 1,
        // and the revert puts (10,0) back.
        ModeTool remove = new ModeTool(1);
        remove.apply(polygon);
        assertEquals(new Vector22(10, 10), polygon.vertices.get(1));
        remove.revert(polygon);
        assertEquals(new Vector22(10, 0), polygon.vertices.get(1));

        // With an index and an offset, the tool moves vertex 2 by (3, 4): (10,10) becomes (13,14).
        // Its apply returns false.
        ModeTool translate = new ModeTool(2, 3, 4);
        assertFalse(translate.apply(polygon));
        assertEquals(new Vector22(13, 14), polygon.vertices.get(2));
    }
}
