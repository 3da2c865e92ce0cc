package com.talrerel.osmose.core.model.enums.fields;

import java.util.Locale;

/** How a product sheet field is offered in searches. */
public enum FieldSearchType {
  NONE("none"),
  EXACT("exact"),
  RANGE("range");

  private final String serverValue;

  FieldSearchType(final String serverValue) {
    this.serverValue = serverValue;
  }

  /**
   * @param serverValue Value received from the server, any case; null is handled as empty.
   * @throws IllegalArgumentException If the value matches no constant.
   */
  public static FieldSearchType safeFromValue(final String serverValue) {
    final String normalized =
        serverValue != null ? serverValue.trim().toLowerCase(Locale.ENGLISH) : "";
    for (FieldSearchType item : values())
      if (item.serverValue.equals(normalized)) return item;
    throw new IllegalArgumentException("Unrecognized FieldSearchType : " + serverValue);
  }

  public String serverValue() {
    return serverValue;
  }
}
