package com.talrerel.osmose.core.model.enums.prices;

import java.util.Locale;

/** Quantity a price configuration multiplies the unit price by. */
public enum Variable {
  SURFACE("surface"),
  WIDTH("width"),
  HEIGHT("height"),
  DEPTH("depth");

  private final String serverValue;

  Variable(final String serverValue) {
    this.serverValue = serverValue;
  }

  /**
   * @param serverValue Value received from the server, any case; null is handled as empty.
   * @throws IllegalArgumentException If the value matches no constant.
   */
  public static Variable safeFromValue(final String serverValue) {
    final String normalized =
        serverValue != null ? serverValue.trim().toLowerCase(Locale.ENGLISH) : "";
    for (Variable item : values())
      if (item.serverValue.equals(normalized)) return item;
    throw new IllegalArgumentException("Unrecognized Variable : " + serverValue);
  }

  public String serverValue() {
    return serverValue;
  }
}
