package furniture;

import app.poi2.ConfigPoint;
import vecmath.Vector32;

import java.util.function.Predicate;

/** Matches the config points at least the distance away from the position (see Furniture2.isFarFrom). */
public final class DistanceFilter implements Predicate<ConfigPoint> {

    public final Vector32 position;
    public final float distance;

    public DistanceFilter(Vector32 position, float distance) {
        this.position = position;
        this.distance = distance;
    }

    @Override
    public boolean test(ConfigPoint config) {
        return Furniture2.isFarFrom(position, distance, config);
    }
}
