package coords;

/** A point or vector in the plane, in single precision. */
public class Coordinate2F {
    public float x;
    public float y;

    public Coordinate2F() {
    }

    public Coordinate2F(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
