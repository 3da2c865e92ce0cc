/*
 * Walks the points of a spiral in index order, computing each one on demand with Spiral.point.
 */
package spiral;

import java.util.Iterator;

import math2d.Vector22;

/** Iteration over spirals. */
public final class SpiralIterators {

    private SpiralIterators() {
    }

    /** The points of a spiral, centre first. */
    public static class Cursor<T> implements Iterator<Vector22> {
        public final Spiral spiral;
        public int index;

        public Cursor(Spiral spiral) {
            this.spiral = spiral;
        }

        @Override
        public boolean hasNext() {
            return index < spiral.steps;
        }

        @Override
        public Vector22 next() {
            // The post-increment yields index 0 first. That is the centre, since its radius r *
            // sqrt(0 / n) is 0.
            return spiral.point(index++);
        }
    }
}
