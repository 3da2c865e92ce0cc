package spiral;

import math2d.Vector22;

/**
 * Points spread evenly over a disc of the given radius, from its centre outward (a Fermat
 * spiral: the i-th of n points at radius r * sqrt(i / n), turned by the golden angle each step).
 */
public class Spiral {
    public final float radius;
    public final int steps;

    public Spiral(float radius, int steps) {
        this.radius = radius;
        this.steps = steps;
    }

    public Vector22 point(int index) {
        float r = radius * (float) Math.sqrt(index / (double) steps);
        double angle = index * Math.PI * (3.0 - Math.sqrt(5.0));
        return new Vector22((float) Math.cos(angle) * r, (float) Math.sin(angle) * r);
    }
}
