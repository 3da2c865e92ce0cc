package geometry;

/** A 3D point, or a 2D point in homogeneous coordinates, in double precision. */
public class Point3D {
    public double x;
    public double y;
    public double z;

    public Point3D() {
    }

    public Point3D createNewInstance() {
        return new Point3D();
    }
}
