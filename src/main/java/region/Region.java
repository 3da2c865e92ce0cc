package region;

import bounds.DimensionTracker;
import collections.Array2;
import furniture.Furniture2;
import vecmath.Vector32;

/** The area of the scene that a cluster covers. */
public class Region extends DimensionTracker {

    /**
     * Makes the region cover the world boxes of the furniture (added to what it covers when
     * keep is set); center receives the middle of the region.
     */
    public void fit(final Array2<Furniture2> models, final Vector32 center, final boolean keep) {
        if (!keep) {
            reset();
        }
        for (final Furniture2 model : models) {
            extend(model.getWorldBoundingBox());
        }
        center.set(getCenter());
    }
}
