package history;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

/**
 * The history of a scene's saved states (object placements, selections), oldest first, with the
 * latest state and whether it is not yet handed on.
 */
public class SnapshotStore<T> implements Disposable {

    public T current;
    public boolean dirty;
    private final Array<T> history = new Array<>();

    /** Told of each state pushed, when set. */
    public n4.Signal<T> onPush;

    public void push(T snapshot) {
        history.add(snapshot);
        if (onPush != null) {
            onPush.set(snapshot);
        }
    }

    @Override
    public void dispose() {
        history.clear();
        current = null;
        dirty = false;
    }
}
