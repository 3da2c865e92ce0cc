package com.talrerel.osmose.core.model.enums.enums_3d;

/** Kinds of parts that hold 3D models. */
public enum ModelType {
  accessory,
  furniture,
  shade
}
