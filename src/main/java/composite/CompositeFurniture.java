package composite;

import com.talrerel.osmose.visualization.ralrivik.basics3d.model.ComposedObj;

import config.FurnitureConfig;
import furniture.Furniture2;

/**
 * A furniture grouped with a decoration (the dressing around it): the decoration shows in the
 * viewer and is hidden, and not selectable, in the editing modes.
 */
public class CompositeFurniture extends Furniture2 {

    public ComposedObj decoration;

    public CompositeFurniture(final Furniture2 owner, final long id, final String typeName, final FurnitureType type,
                              final FurnitureConfig config) {
        super(owner, id, typeName, type, config);
    }
}
