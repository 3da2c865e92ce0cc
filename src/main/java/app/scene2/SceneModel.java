package app.scene2;

import com.badlogic.gdx.graphics.g3d.ModelInstance;

import le.Pickable;
import transform.Transform;

/** A model instance in the scene: its world transform and its pickable shapes. */
public class SceneModel {
    public final ModelInstance instance;
    public final Transform transform = new Transform();
    public final Pickable pickables;

    public SceneModel(ModelInstance instance) {
        this.instance = instance;
        this.pickables = new Pickable(instance);
        transform.set(instance.transform);
    }

    /** Places the model: its transform and its instance's. */
    public void setTransform(Transform transformation) {
        transform.set(transformation);
        instance.transform.set(transformation);
    }
}
