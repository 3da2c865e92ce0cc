package components;

/**
 * A component system: it decides whether an entity may take a component from a config, makes the
 * component, and names the component ids an entity must already have. Registered with
 * ComponentSystem, which gives it its id.
 */
public abstract class ComponentMessage {

    /** The config of a component, naming the system that makes it. */
    public static class ZIndexMessage {
        public final Integer typeId;

        public ZIndexMessage(int typeId) {
            this.typeId = typeId;
        }
    }

    /** Errors of the component system. */
    public static final class Error {

        private Error() {
        }

        /** A component could not be added to an entity. */
        public static class Failure extends RuntimeException {
            public Failure(String message) {
                super(message);
            }
        }
    }

    public abstract boolean accepts(Entity entity, ZIndexMessage componentConfig);

    /** The component ids this system's components work with. */
    public abstract int[] getComponentTypes();

    public abstract int getComponentId();

    public abstract ComponentInstance createInstance(Entity entity, ZIndexMessage componentConfig);

    public abstract void onAttach();

    public abstract void onDetach();
}
