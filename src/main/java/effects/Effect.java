package effects;

/** A point of an effect's outline, in the plane. */
public class Effect {
    public double x;
    public double y;

    public Effect() {
    }

    public Effect(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /** Euclidean distance to other. */
    public double distanceTo(Effect other) {
        return Math.hypot(other.x - x, other.y - y);
    }
}
