/*
 * A subtype of Accessory2 that adds no behaviour of its own. Its constructor passes the owner
 * furniture, id, type name, type, config and slot name straight to the superclass, and create is a
 * static factory that does the same.
 */
package animated;

import config.FurnitureConfig;
import furniture.Accessory2;
import furniture.Furniture2;

/** An accessory whose model carries animations. */
public class AnimatedAccessory extends Accessory2 {

    public AnimatedAccessory(final Furniture2 owner, final long id, final String typeName, final FurnitureType type,
                             final FurnitureConfig config, final String slotName) {
        super(owner, id, typeName, type, config, slotName);
    }

    public static AnimatedAccessory create(final Furniture2 owner, final long id, final String typeName,
                                           final FurnitureType type, final FurnitureConfig config, final String slotName) {
        return new AnimatedAccessory(owner, id, typeName, type, config, slotName);
    }
}
