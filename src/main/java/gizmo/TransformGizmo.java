package gizmo;

import com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.SimpleObj;

import bounds.DimensionTracker;
import ed.PointBuffer;
import vecmath.Vector32;

/** The edit gizmo drawn around the objects being handled: its box covers the points it is fitted to. */
public class TransformGizmo extends SimpleObj {

    public TransformGizmo(BasicObj parent) {
        super(parent);
    }

    /** Fits the gizmo to the points of the buffer; an empty buffer gives an empty box. */
    public void setPoints(PointBuffer buffer) {
        DimensionTracker box = new DimensionTracker();
        if (buffer.box.isValid()) {
            box.setBounds(new Vector32(buffer.box.min), new Vector32(buffer.box.max));
        }
        setObjectBoundingBox(box);
    }
}
