package lines;

/** A line in polar form: the foot of the normal from the origin at angle, distance away. */
public class LinePolar {
    public double angle;
    public double distance;

    public LinePolar() {
    }
}
