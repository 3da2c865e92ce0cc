package transform;

import com.badlogic.gdx.math.Matrix4;

import collections.Array2;

/**
 * The local transform of a scene object, relative to its parent. Listeners hear of every change.
 */
public class TransformComponent {

    /** Told after the transform of the component changed. */
    public interface Listener {
        void onTransformChanged(TransformComponent component);
    }

    public final Transform transform = new Transform();
    public final Array2<Listener> listeners = new Array2<>(2);

    public void setTransform(Matrix4 matrix) {
        transform.set(matrix);
        changed();
    }

    /** Tells the listeners that the transform was changed in place. */
    public void changed() {
        for (int i = 0; i < listeners.size; i++) {
            ((Listener) listeners.items[i]).onTransformChanged(this);
        }
    }
}
