package state;

/**
 * A piece of engine state that others read; {@link Value} holds the current value.
 */
public abstract class Observable<T> {

    /** A state holding one value. */
    public static class Value<T> extends Observable<T> {
        public T value;

        public Value(T value) {
            this.value = value;
        }
    }
}
