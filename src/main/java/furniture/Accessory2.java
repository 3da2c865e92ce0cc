package furniture;

import config.FurnitureConfig;
import constraints.Constraint;

/**
 * A furniture part attached to a slot of another furniture: the slot it takes by name (or none,
 * to take the first slot of a matching kind), its depth in the accessory tree, and the edits it
 * allows (its constraints). A standalone accessory is not expanded with its parent; a hidden one does not show.
 */
public class Accessory2 extends Furniture2 {

    public final String slotName;
    public int depth;
    public boolean standalone;
    public boolean hidden;
    public final actions.AllowedActions allowedActions = new actions.AllowedActions();
    /** The layer the accessory shows in, and its sort key and index among its siblings. */
    public int layer;
    public int sortKey;
    public int sortIndex;

    public Accessory2(final Furniture2 owner, final long id, final String typeName, final FurnitureType type,
                      final FurnitureConfig config, final String slotName) {
        super(owner, id, typeName, type, config);
        this.slotName = slotName;
    }

    /** The accessory this one is attached to, or null when its parent is a plain furniture. */
    @Override
    public Accessory2 getParentAccessory() {
        return getParent() instanceof Accessory2 ? (Accessory2) getParent() : null;
    }

    /** The furniture this accessory belongs to: the root of its tree. */
    public Furniture2 resolve() {
        return getRootParent();
    }

    /** Places the accessory on its slot again after its root moved: its base point is computed anew. */
    public void resetPlacement() {
        computePosToCn(getOrientation());
    }

    /** Places the config points of the accessories attached to this one again. */
    public void updateLayout() {
        for (final Accessory2 accessory : accessorySlots) {
            if (accessory != null) {
                updateConfigFor(accessory);
            }
        }
    }

    /**
     * Brings the allowed edits to the edit handles: bit 0 move, bit 1 rotate, bit 2 up (see
     * PhysicBody.mask).
     */
    public void refreshConstraints() {
        int handles = 0;
        if (constraints.has(Constraint.MOVE)) handles |= 1;
        if (constraints.has(Constraint.ROTATE)) handles |= 2;
        if (constraints.has(Constraint.UP)) handles |= 4;
        mask = handles;
    }
}
