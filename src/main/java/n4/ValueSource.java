package n4;

/** A source of values that listeners subscribe to. */
public interface ValueSource<T> {

    /** Adds the listener; disposing the returned subscription removes it. */
    b_2 subscribe(ValueListener<T> listener);
}
