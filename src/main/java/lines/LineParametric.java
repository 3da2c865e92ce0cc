package lines;

import coords.Coordinate2F;

/** A line in parametric form: point + t·slope. */
public class LineParametric {
    public final Coordinate2F point = new Coordinate2F();
    public final Coordinate2F slope = new Coordinate2F();
}
