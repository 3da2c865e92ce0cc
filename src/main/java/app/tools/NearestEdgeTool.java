/*
 * Inserts the tool's point into a polygon as a new vertex and stores its index so revert can
 * remove it. Open polygons, or ones with fewer than three vertices, get the point appended.
 * Otherwise each edge, including the closing edge from the last vertex back to the first, is
 * scored against the infinite line through it. Ties are broken by distance to the finite segment,
 * and the vertex goes at the winning edge's end index.
 */
package app.tools;

import java.util.ArrayList;
import java.util.List;

import polygon.Polygon;

/**
 * Insert a new vertex on the closest edge to the new point.
 */

public class NearestEdgeTool extends Tool {

    public final boolean closed;
    public int index;

    public NearestEdgeTool(int screenX, int screenY, boolean closed) {
        super(screenX, screenY);
        this.closed = closed;
    }

    @Override
    public boolean apply(Polygon polygon) {
        final int targetIndex;
        if (!closed || polygon.vertices.size() < 3) { // if can't close the polygon, just append it
            targetIndex = polygon.vertices.size();
        } else {
            Double nearestDistance = Double.MAX_VALUE;
            final List<Integer> insertCandidate = new ArrayList<>();
            Double distance;
            int endIndex;
            // The end index wraps: with 4 vertices, edge 3→0 yields index 0, and inserting at 0
            // still places the point between vertex 3 and vertex 0.
            for (int index = 0; index < polygon.vertices.size(); index = index + 1) {
                // filter the projection only with infinite projected point
                endIndex = (index + 1) % polygon.vertices.size();
                distance = polygon.distanceToEdge(
                        point,
                        polygon.vertices.get(index),
                        polygon.vertices.get(endIndex),
                        false
                );
                // Exact equality collects ties, such as edges lying on one line, which the
                // infinite-line distance cannot separate.
                if (distance < nearestDistance) {
                    insertCandidate.clear();
                    insertCandidate.add(endIndex); // insert AFTER first vertex
                    nearestDistance = distance;
                } else if (distance.equals(nearestDistance)) {
                    insertCandidate.add(endIndex); // insert AFTER first vertex
                }
            }
            if (insertCandidate.isEmpty()) {
                targetIndex = polygon.vertices.size();
            } else if (insertCandidate.size() == 1) {
                targetIndex = insertCandidate.get(0);
            } else {
                Double finiteDistance;
                int finiteNearestIndex = -1;
                Double finiteNearest = Double.MAX_VALUE;
                for (int i = 0; i < insertCandidate.size(); i = i + 1) {
                    // Start vertex of the candidate edge, wrapped. Example: end 0 with 5 vertices
                    // gives (-1 % 5 + 5) % 5 = 4.
                    final int originIndex = ((insertCandidate.get(i) - 1) % polygon.vertices.size() +
                            polygon.vertices
                                    .size()) %
                            polygon.vertices.size();

                    finiteDistance = polygon.distanceToEdge(
                            point,
                            polygon.vertices.get(originIndex),
                            polygon.vertices.get(insertCandidate.get(i)),
                            true
                    );
                    // A strict comparison keeps the earliest candidate when finite distances are
                    // equal.
                    if (finiteDistance < finiteNearest) {
                        finiteNearest = finiteDistance;
                        finiteNearestIndex = insertCandidate.get(i);
                    }
                }
                if (finiteNearestIndex > -1) {
                    targetIndex = finiteNearestIndex;
                } else {
                    targetIndex = polygon.vertices.size();
                }
            }
        }
        polygon.insertPoint(point, targetIndex);
        // Remembered so revert removes exactly the inserted vertex.
        index = targetIndex;
        return true;
    }

    @Override
    public void revert(Polygon polygon) {
        polygon.removePoint(index);
    }
}
