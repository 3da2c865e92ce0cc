package coords;

/** A point or vector in the plane, in double precision. */
public class Coordinate2D {
    public double x;
    public double y;

    public Coordinate2D() {
    }

    public Coordinate2D(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
