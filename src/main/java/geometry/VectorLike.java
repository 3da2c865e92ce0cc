package geometry;

/**
 * A point that can measure its distance to another.
 */
public interface VectorLike {
    float distanceSquared(VectorLike other);
}
