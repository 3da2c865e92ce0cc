package com.talrerel.osmose.core.model.enums.enums_3d;

/** How dimensions are drawn in the 3D scene and its screenshots. */
public enum DimensionDisplayMode {
  BOX,
  CITY_FURNITURE,
  CITY_SCREENSHOT,
  DEFAULT,
  PRETTY_LINE_CONFIG
}
