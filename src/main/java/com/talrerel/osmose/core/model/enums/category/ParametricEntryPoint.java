package com.talrerel.osmose.core.model.enums.category;

import java.util.Locale;

/** How a category opens its parametric furniture search. */
public enum ParametricEntryPoint {
  NONE("none"),
  WIDTH("width");

  private final String serverValue;

  ParametricEntryPoint(final String serverValue) {
    this.serverValue = serverValue;
  }

  /**
   * @param serverValue Value received from the server, any case; may be null.
   * @return The matching constant, NONE when the value is null or unknown.
   */
  public static ParametricEntryPoint safeFromValue(final String serverValue) {
    if (serverValue == null) return NONE;
    final String normalized = serverValue.trim().toLowerCase(Locale.ENGLISH);
    for (ParametricEntryPoint item : values())
      if (item.serverValue.equals(normalized)) return item;
    return NONE;
  }

  public String serverValue() {
    return serverValue;
  }
}
