package modular;

import config.FurnitureConfig;
import furniture.Furniture2;

/**
 * A furniture made of modules placed side by side: its POIs turn with the whole furniture (its
 * root) rather than with one module.
 */
public class ModularFurniture extends Furniture2 {

    public ModularFurniture(final Furniture2 owner, final long id, final String typeName, final FurnitureType type,
                            final FurnitureConfig config) {
        super(owner, id, typeName, type, config);
    }
}
