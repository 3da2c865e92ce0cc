package com.talrerel.osmose.core.model.objects.runtime;

import com.talrerel.osmose.core.model.enums.furniture.ParametricType;

import java.io.Serializable;

/**
 * Dimensions of a parametric furniture, in centimeters, with its door panel count. A depth of 0
 * or less means the furniture has none.
 */
public class ParametricInformation implements Serializable {

  public ParametricType type;
  public float width;
  public float height;
  public float depth;
  public int doorPanelCount;
  /** Door width fixed by the catalog, or 0 when it is computed. */
  public float fixedIndividualDoorWidth;
  /** Width of one door: the fixed one, else the width shared between the door panels. */
  public float computedIndividualDoorWidth;

  public ParametricInformation(final ParametricType type, final float width, final float height,
      final float depth, final int doorPanelCount, final float fixedIndividualDoorWidth) {
    this.type = type;
    this.width = width;
    this.height = height;
    this.depth = depth;
    this.doorPanelCount = doorPanelCount;
    this.fixedIndividualDoorWidth = fixedIndividualDoorWidth;
    this.computedIndividualDoorWidth = fixedIndividualDoorWidth > 0
        ? fixedIndividualDoorWidth
        : doorPanelCount > 0 ? width / doorPanelCount : width;
  }
}
