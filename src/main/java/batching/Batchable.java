package batching;

/**
 * A scene object whose meshes are drawn merged in one batch with others: the loader collects the
 * owners of the batches it touched and rebuilds each once the load is done.
 */
public interface Batchable {

    /** The object that holds the batch this one is drawn in (itself when it owns it). */
    Batchable getBatchOwner();

    /** Merges the meshes of the batch again. */
    void rebuild();
}
