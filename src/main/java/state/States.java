package state;

/** Holders of a state shared by the parts of the scene. */
public final class States {

    private States() {
    }

    /** A state whose current value the owner sets and the readers look at. */
    public static class Value<T> {
        public T current;

        public Value(T current) {
            this.current = current;
        }
    }
}
