package com.talrerel.osmose.core.model.enums.assembly;

import java.util.Locale;

/** Kinds of assembly locations. */
public enum LocationType {
  FEMALE("female"),
  MALE("male");

  private final String serverValue;

  LocationType(final String serverValue) {
    this.serverValue = serverValue;
  }

  /**
   * @param serverValue Value received from the server, any case; null is handled as empty.
   * @throws IllegalArgumentException If the value matches no constant.
   */
  public static LocationType safeFromValue(final String serverValue) {
    final String normalized =
        serverValue != null ? serverValue.trim().toLowerCase(Locale.ENGLISH) : "";
    for (LocationType item : values())
      if (item.serverValue.equals(normalized)) return item;
    throw new IllegalArgumentException("Unrecognized LocationType : " + serverValue);
  }

  public String serverValue() {
    return serverValue;
  }
}
