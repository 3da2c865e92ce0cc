package lifecycle;

/**
 * The hooks of a part that animates or shows in the scene: an animation starting, finishing or
 * being aborted, the part paused and resumed, shown, hidden and dismissed. A part overrides the
 * hooks it reacts to.
 */
public interface Lifecycle {

    default void onStart() {
    }

    default void onFinish() {
    }

    default void abort() {
    }

    default void pause() {
    }

    default void resume() {
    }

    default void show() {
    }

    default void onShow() {
    }

    default void onHide() {
    }

    default void onDismiss() {
    }
}
