package lines;

import coords.Coordinate2F;

/** The segment between start and end. */
public class LineSegment {
    public final Coordinate2F start = new Coordinate2F();
    public final Coordinate2F end = new Coordinate2F();
}
