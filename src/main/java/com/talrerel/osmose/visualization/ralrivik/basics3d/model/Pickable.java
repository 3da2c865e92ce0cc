package com.talrerel.osmose.visualization.ralrivik.basics3d.model;

import com.talrerel.osmose.visualization.ralrivik.interfaces.Model3D;

import java.util.HashMap;
import java.util.Map;

import bounds.DimensionTracker;
import vecmath.Vector32;

/**
 * A scene node that is placed as a whole: it has a base position (the point it stands on, in its
 * own space) and the boxes used for picking and collisions.
 */
public abstract class Pickable extends BasicObj {

    private final Vector32 basePos = new Vector32();
    private Model3D.Orientation orientation = Model3D.Orientation.floor;

    protected Pickable(BasicObj parent) {
        super(parent);
    }

    public Vector32 getBasePos() {
        return new Vector32(basePos);
    }

    /** Sets the point the node stands on (the origin it is placed by). */
    public void setPosToCn(Vector32 position) {
        basePos.set(position);
    }

    public void setOffsetBasePos(float x, float y, float z) {
        basePos.add(x, y, z);
    }

    public Model3D.Orientation getOrientation() {
        return orientation;
    }

    public void setOrientation(Model3D.Orientation orientation) {
        this.orientation = orientation;
    }

    /** The box of the node and what hangs from it. */
    public DimensionTracker getExternalModelBB() {
        return getWorldBoundingBox();
    }

    /** The boxes used for collisions, by node. */
    public Map<Pickable, DimensionTracker> getInnerOBBs() {
        Map<Pickable, DimensionTracker> boxes = new HashMap<>();
        boxes.put(this, getWorldBoundingBox());
        return boxes;
    }

    /** The base position is the bottom centre of the box, or the back centre on a wall. */
    public void computePosToCn(Model3D.Orientation orientation) {
        DimensionTracker box = getObjectBoundingBox();
        if (box.isValid()) {
            Vector32 position = box.getCenter();
            if (orientation == Model3D.Orientation.wall) {
                position.add(box.getAxisZ().scale(0.5f));
            } else {
                position.add(box.getAxisY().scale(-0.5f));
            }
            setPosToCn(position);
        }
    }

    /** Moves the node so that its base position lies on its origin. */
    public void centerInstanceToPos(Model3D.Orientation orientation) {
        computePosToCn(orientation);
        setPosition(-basePos.x, -basePos.y, -basePos.z, true);
        basePos.setZero();
    }
}
