package app.util;

/** Makes a B from an A (such as a render mode for an engine). */
public interface Factory<A, B> {
    B create(A input);
}
