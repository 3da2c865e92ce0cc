package ge;

import vecmath.Vector32;

/**
 * A number of sample points spread evenly (a Fibonacci spiral) on the sphere that encloses the
 * box from -0.5 to 0.5 on each axis; each call to next gives a fresh copy.
 */
public class Cursor {
    public final int count;
    public int position;

    public Cursor(int count) {
        this.count = count;
    }

    public boolean hasNext() {
        return position < count;
    }

    public Vector32 next() {
        float y = 1f - 2f * (position + 0.5f) / count;
        float ring = (float) Math.sqrt(1f - y * y);
        double angle = position * Math.PI * (3.0 - Math.sqrt(5.0));
        position++;
        float radius = (float) (Math.sqrt(3.0) / 2.0);
        return new Vector32((float) Math.cos(angle) * ring * radius, y * radius, (float) Math.sin(angle) * ring * radius);
    }
}
