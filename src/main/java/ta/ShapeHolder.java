package ta;

import com.badlogic.gdx.math.collision.BoundingBox;

/** The triangles of a pickable shape (x, y, z of each corner, three corners a triangle) and their bounds. */
public class ShapeHolder {

    /** The bounds of the triangles. */
    public static class Bounds extends BoundingBox {
        public BoundingBox toBox() {
            return new BoundingBox(this);
        }
    }

    public final float[] triangles;
    public final Bounds bounds = new Bounds();

    public ShapeHolder(float[] triangles) {
        this.triangles = triangles;
        bounds.inf();
        for (int i = 0; i + 2 < triangles.length; i += 3) {
            bounds.ext(triangles[i], triangles[i + 1], triangles[i + 2]);
        }
    }
}
