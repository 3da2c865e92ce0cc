package functional;

/**
 * Action run on each chunk of a list, invoked through call.
 */
public interface ChunkCallback<T> {
    void call(T t);
}
