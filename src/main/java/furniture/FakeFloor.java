package furniture;

import com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.SimpleObj;

import bounds.DimensionTracker;
import color.Color2;
import vecmath.Vector32;

/**
 * A floor slab added under a furniture that has none of its own (the loader hides it): a square of
 * the given width across the normal and of the given thickness along it, centred on the position.
 */
public class FakeFloor extends SimpleObj {
    public final Vector32 normal;
    public final Color2 color;

    public FakeFloor(BasicObj owner, Vector32 normal, Vector32 position, float thickness, float width,
                     Color2 color, String name) {
        super(owner);
        this.normal = normal;
        this.color = color;
        setName(name);
        final Vector32 size = new Vector32(
                normal.x != 0f ? thickness : width,
                normal.y != 0f ? thickness : width,
                normal.z != 0f ? thickness : width);
        setObjectBoundingBox(new DimensionTracker().setSize(size).setCenter(position));
    }
}
