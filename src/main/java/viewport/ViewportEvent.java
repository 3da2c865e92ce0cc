package viewport;

/**
 * Told when a change of the 3D view (such as a render mode switch) has completed.
 */
public interface ViewportEvent {
    void onComplete();
}
