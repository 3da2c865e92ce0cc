package com.talrerel.osmose.core.model.enums;

import java.util.Locale;

/** Kinds of items whose targets can be overridden. */
public enum TargetOverrideType {
  ACCESSORY("accessory"),
  FURNITURE("furniture");

  private final String serverValue;

  TargetOverrideType(final String serverValue) {
    this.serverValue = serverValue;
  }

  /**
   * @param serverValue Value received from the server, any case; null is handled as empty.
   * @return The value as stored, once checked.
   * @throws IllegalArgumentException If the value matches no constant.
   */
  public static String safeFromValue(final String serverValue) {
    final String normalized =
        serverValue != null ? serverValue.trim().toLowerCase(Locale.ENGLISH) : "";
    for (TargetOverrideType item : values())
      if (item.serverValue.equals(normalized)) return item.serverValue;
    throw new IllegalArgumentException("Unrecognized TargetOverrideType : " + serverValue);
  }
}
