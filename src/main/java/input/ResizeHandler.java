package input;

/** Tells the listener the new width of the 3D view when it is resized. */
public class ResizeHandler {

    /** Told of the view's new width. */
    public interface Listener {
        void onResize(int width);
    }

    public final Object owner;
    public final Listener listener;

    public ResizeHandler(Object owner, Listener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public void onResize(int width) {
        listener.onResize(width);
    }
}
