package com.talrerel.osmose.visualization.ralrivik.basics3d.model;

import com.badlogic.gdx.graphics.g3d.Attribute;

/** Marks a scene node whose materials take shades (a furniture's mesh, not its markers). */
public interface Shadable {

    /** Sets the value of the attribute on the materials whose name matches the filter. */
    <Data> void updateAttribute(String objectFilter, Attribute model, Data attribute);

    /** Adds the attribute, with the value, to the materials whose name matches the filter. */
    <Data> void createAttribute(String objectFilter, Attribute model, Data data);

    /** Adds the attribute, with the value, to every material. */
    <Data> void createAttribute(Attribute model, Data data);

    /**
     * Applies the shade to the materials of the given names (all when none); a null shade gives them
     * their own materials back. False when it could not.
     */
    boolean applyShade(descriptors.ImageAsset shade, collections.Array2<String> names);
}
