package com.talrerel.osmose.core.model.enums.prices;

import java.util.Locale;

/** How a price configuration applies its computed price. */
public enum Application {
  REPLACE("replace"),
  ADD("add");

  private final String serverValue;

  Application(final String serverValue) {
    this.serverValue = serverValue;
  }

  /**
   * @param serverValue Value received from the server, any case; null is handled as empty.
   * @throws IllegalArgumentException If the value matches no constant.
   */
  public static Application safeFromValue(final String serverValue) {
    final String normalized =
        serverValue != null ? serverValue.trim().toLowerCase(Locale.ENGLISH) : "";
    for (Application item : values())
      if (item.serverValue.equals(normalized)) return item;
    throw new IllegalArgumentException("Unrecognized Application : " + serverValue);
  }

  public String serverValue() {
    return serverValue;
  }
}
