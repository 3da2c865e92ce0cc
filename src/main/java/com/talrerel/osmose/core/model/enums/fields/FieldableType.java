package com.talrerel.osmose.core.model.enums.fields;

import java.util.Locale;

/** Kinds of items a product sheet field value is linked to. */
public enum FieldableType {
  ACCESSORY("accessory"),
  FURNITURE("furniture"),
  SHADE("shade");

  private final String serverValue;

  FieldableType(final String serverValue) {
    this.serverValue = serverValue;
  }

  /**
   * @param serverValue Value received from the server, any case; null is handled as empty.
   * @throws IllegalArgumentException If the value matches no constant.
   */
  public static FieldableType safeFromValue(final String serverValue) {
    final String normalized =
        serverValue != null ? serverValue.trim().toLowerCase(Locale.ENGLISH) : "";
    for (FieldableType item : values())
      if (item.serverValue.equals(normalized)) return item;
    throw new IllegalArgumentException("Unrecognized FieldableType : " + serverValue);
  }

  public String serverValue() {
    return serverValue;
  }
}
