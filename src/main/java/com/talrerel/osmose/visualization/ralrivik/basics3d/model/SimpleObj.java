package com.talrerel.osmose.visualization.ralrivik.basics3d.model;

import bounds.DimensionTracker;

/**
 * A leaf node of the scene: one model or marker, whose box in its own space is set by what it
 * shows.
 */
public class SimpleObj extends Pickable {

    private final DimensionTracker bounds = new DimensionTracker();

    public SimpleObj(BasicObj parent) {
        super(parent);
    }

    /** Sets the node's box, in its own space. */
    public void setObjectBoundingBox(DimensionTracker box) {
        bounds.set(box);
    }

    @Override
    public DimensionTracker getObjectBoundingBox() {
        return new DimensionTracker(bounds);
    }
}
