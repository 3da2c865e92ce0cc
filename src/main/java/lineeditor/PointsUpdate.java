package lineeditor;

import java.util.List;

import math2d.Vector22;

/** The points of the line editor, as told to its listener once validated. */
public class PointsUpdate {
    public final List<Vector22> points;
    public final List<Vector22> segments;

    public PointsUpdate(List<Vector22> points, List<Vector22> segments) {
        this.points = points;
        this.segments = segments;
    }
}
