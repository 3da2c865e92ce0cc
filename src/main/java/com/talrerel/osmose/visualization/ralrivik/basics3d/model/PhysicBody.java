package com.talrerel.osmose.visualization.ralrivik.basics3d.model;

/**
 * A pickable node that is moved by the user's edit handles: mask holds the handles it allows
 * (bit 0 move, bit 1 rotate, bit 2 up), all of them by default.
 */
public abstract class PhysicBody extends Pickable {

    public static final int ALL_HANDLES = 7;

    public int mask = ALL_HANDLES;

    protected PhysicBody(BasicObj parent) {
        super(parent);
    }
}
