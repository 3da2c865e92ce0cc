package collision;

import vecmath.Vector32;

/**
 * The outcome of a collision test: whether it hit, and where (or by how much) it did.
 */
public class RayHit {

    public final boolean hit;
    public final Vector32 position;

    public RayHit(boolean hit, Vector32 position) {
        this.hit = hit;
        this.position = position;
    }

    public boolean isHit() {
        return hit;
    }
}
