package com.talrerel.osmose.core.model.enums.prices;

import java.util.Locale;

/** Kinds of items a price configuration is linked to. */
public enum ConfigurableType {
  ACCESSORY("accessory"),
  FURNITURE("furniture"),
  SHADE("shade");

  private final String serverValue;

  ConfigurableType(final String serverValue) {
    this.serverValue = serverValue;
  }

  /**
   * @param serverValue Value received from the server, any case; null is handled as empty.
   * @throws IllegalArgumentException If the value matches no constant.
   */
  public static ConfigurableType safeFromValue(final String serverValue) {
    final String normalized =
        serverValue != null ? serverValue.trim().toLowerCase(Locale.ENGLISH) : "";
    for (ConfigurableType item : values())
      if (item.serverValue.equals(normalized)) return item;
    throw new IllegalArgumentException("Unrecognized ConfigurableType : " + serverValue);
  }

  public String serverValue() {
    return serverValue;
  }
}
