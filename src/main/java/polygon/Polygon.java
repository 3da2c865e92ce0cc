package polygon;

import events.ChangeListener;

import math2d.Vector22;

import java.util.ArrayList;
import java.util.List;

/**
 * An editable polygon: an ordered list of vertices, closed from the last back to the first. Every
 * change through its methods is reported to the listeners.
 */
public class Polygon {
    public final List<Vector22> vertices = new ArrayList<>();
    public final List<ChangeListener> listeners = new ArrayList<>();

    /** Replaces all vertices by copies of the given ones. */
    public void setVertices(List<Vector22> points) {
        final List<Vector22> copy = new ArrayList<>(points.size());
        for (Vector22 point : points) {
            copy.add(new Vector22(point.x, point.y));
        }
        vertices.clear();
        vertices.addAll(copy);
        notifyChanged();
    }

    /** Inserts a copy of point so that it becomes the vertex at index. */
    public void insertPoint(Vector22 point, int index) {
        vertices.add(index, new Vector22(point.x, point.y));
        notifyChanged();
    }

    /** Removes the vertex at index and returns it. */
    public Vector22 removePoint(int index) {
        final Vector22 removed = vertices.remove(index);
        notifyChanged();
        return removed;
    }

    /**
     * Moves the vertex at index layer by (dx, dy); a negative layer moves the whole polygon.
     */
    public void translate(int layer, int dx, int dy) {
        if (layer < 0) {
            for (Vector22 vertex : vertices) {
                vertex.add(dx, dy);
            }
        } else {
            vertices.get(layer).add(dx, dy);
        }
        notifyChanged();
    }

    /**
     * Distance from point to the edge start-end. With finite, the edge is the segment and the
     * distance is to its nearest point; otherwise it is the distance to the infinite line through
     * start and end. A zero-length edge gives the distance to start.
     */
    public double distanceToEdge(Vector22 point, Vector22 start, Vector22 end, boolean finite) {
        final double ex = end.x - start.x;
        final double ey = end.y - start.y;
        final double length2 = ex * ex + ey * ey;
        if (length2 == 0) {
            return Math.hypot(point.x - start.x, point.y - start.y);
        }
        double t = ((point.x - start.x) * ex + (point.y - start.y) * ey) / length2;
        if (finite) {
            t = Math.max(0, Math.min(1, t));
        }
        return Math.hypot(point.x - (start.x + t * ex), point.y - (start.y + t * ey));
    }

    private void notifyChanged() {
        for (ChangeListener listener : listeners) {
            listener.onChanged(this);
        }
    }
}
