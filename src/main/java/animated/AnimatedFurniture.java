/*
 * A subtype of Furniture2 whose constructor hands its owner, id, type name, type and config
 * straight to the superclass.
 */
package animated;

import config.FurnitureConfig;
import furniture.Furniture2;

/** A furniture whose model carries animations. */
public class AnimatedFurniture extends Furniture2 {

    public AnimatedFurniture(final Furniture2 owner, final long id, final String typeName, final FurnitureType type,
                             final FurnitureConfig config) {
        super(owner, id, typeName, type, config);
    }
}
