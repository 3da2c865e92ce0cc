package com.talrerel.osmose.core.model.enums.fields;

import java.util.Locale;

/** Kinds of values of a product sheet field. */
public enum FieldType {
  NUMBER("number"),
  TEXT("text");

  private final String serverValue;

  FieldType(final String serverValue) {
    this.serverValue = serverValue;
  }

  /**
   * @param serverValue Value received from the server, any case; null is handled as empty.
   * @throws IllegalArgumentException If the value matches no constant.
   */
  public static FieldType safeFromValue(final String serverValue) {
    final String normalized =
        serverValue != null ? serverValue.trim().toLowerCase(Locale.ENGLISH) : "";
    for (FieldType item : values())
      if (item.serverValue.equals(normalized)) return item;
    throw new IllegalArgumentException("Unrecognized FieldType : " + serverValue);
  }

  public String serverValue() {
    return serverValue;
  }
}
