package selection;

/**
 * Component ids of the selection components (see {@link Selectable}); like the other fixed keys
 * (transform 1, position 2, view 3) they lie below the ids ComponentSystem hands to systems.
 */
public final class ComponentType {

    public static final int SELECTABLE = 4;

    private ComponentType() {
    }
}
