package ta;

import le.Pickable;

/** One pickable mesh part: its key (the part's id), its shape and its node. */
public class ShapeEntry implements Pickable.PickableEntry {
    public final String key;
    public final ShapeHolder shape;
    public final ShapeNode node;

    public ShapeEntry(String key, ShapeHolder shape, ShapeNode node) {
        this.key = key;
        this.shape = shape;
        this.node = node;
    }

    @Override
    public Object getShape() {
        return shape;
    }

    @Override
    public Object getNode() {
        return node;
    }
}
