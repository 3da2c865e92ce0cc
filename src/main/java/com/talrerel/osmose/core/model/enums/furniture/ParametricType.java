package com.talrerel.osmose.core.model.enums.furniture;

/** Kinds of parametric furniture. */
public enum ParametricType {
  OPTIMUM_OPTISSIME
}
