package com.talrerel.osmose.core.model.utils.parts;

import java.io.Serializable;
import java.util.List;

/** The result of rotating shades: their new rotation, and the materials turned with it. */
public class ShadeRotationData implements Serializable {

  /** A material turned, on the item of the given instance id (-1: the furniture). */
  public static class Rotation implements Serializable {
    public final String material;
    public final long parentId;

    public Rotation(final String material, final long parentId) {
      this.material = material;
      this.parentId = parentId;
    }
  }

  public final float newRotationOffset;
  public final List<Rotation> rotations;

  public ShadeRotationData(final float newRotationOffset, final List<Rotation> rotations) {
    this.newRotationOffset = newRotationOffset;
    this.rotations = rotations;
  }
}
