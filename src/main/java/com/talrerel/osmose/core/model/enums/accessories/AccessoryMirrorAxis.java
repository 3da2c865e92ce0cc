package com.talrerel.osmose.core.model.enums.accessories;

/** Axes along which an accessory can be mirrored. */
public enum AccessoryMirrorAxis {
  MIRROR_X,
  MIRROR_Y,
  MIRROR_Z
}
