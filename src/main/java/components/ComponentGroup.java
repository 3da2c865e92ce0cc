package components;

/** The components of an entity, by component id. */
public final class ComponentGroup {

    private ComponentGroup() {
    }

    /** One component of a group with the id it is held under. */
    public static final class Entry {
        public final int id;
        public final Object component;

        public Entry(int id, Object component) {
            this.id = id;
            this.component = component;
        }
    }
}
