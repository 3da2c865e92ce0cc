package com.talrerel.osmose.core.model.enums.shades;

import java.util.Locale;

/** Whether a shade on an accessory can be made opaque. */
public enum ShadeOpacityStyle {
  DEACTIVATED("deactivated"),
  ACTIVATED("activated");

  private final String serverValue;

  ShadeOpacityStyle(final String serverValue) {
    this.serverValue = serverValue;
  }

  /**
   * @param value Server value, compared exactly.
   * @throws IllegalArgumentException If the value matches no constant.
   */
  public static ShadeOpacityStyle fromValue(final String value) {
    for (ShadeOpacityStyle item : values())
      if (item.serverValue.equals(value)) return item;
    throw new IllegalArgumentException("Unrecognized ShadeOpacityStyle : " + value);
  }

  /**
   * @param serverValue Value received from the server, any case; null is handled as empty.
   * @throws IllegalArgumentException If the value matches no constant.
   */
  public static ShadeOpacityStyle safeFromValue(final String serverValue) {
    final String normalized = serverValue != null ? serverValue.trim() : "";
    return fromValue(normalized.toLowerCase(Locale.ENGLISH));
  }

  public String serverValue() {
    return serverValue;
  }
}
