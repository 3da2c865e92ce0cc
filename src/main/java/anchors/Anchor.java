package anchors;

import transform.Transform;

/**
 * A fitting point of a model, where an accessory attaches: its id and name, its kind (accessories
 * attach to a slot of the same kind) and its transform in the model's space.
 */
public class Anchor {

    public final String id;
    public final String name;
    public final String kind;
    private final Transform transform;

    public Anchor(String id, String name, String kind, Transform transform) {
        this.id = id;
        this.name = name;
        this.kind = kind;
        this.transform = transform;
    }

    public Transform getTransform() {
        return transform;
    }
}
