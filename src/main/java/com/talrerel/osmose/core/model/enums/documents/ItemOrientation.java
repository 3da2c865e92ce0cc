package com.talrerel.osmose.core.model.enums.documents;

import java.util.Locale;

/** Screen orientations a photo or video version is made for. */
public enum ItemOrientation {
  LANDSCAPE("landscape"),
  PORTRAIT("portrait");

  private final String serverValue;

  ItemOrientation(final String serverValue) {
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
    for (ItemOrientation item : values())
      if (item.serverValue.equals(normalized)) return item.serverValue;
    throw new IllegalArgumentException("Unrecognized ItemOrientation : " + serverValue);
  }
}
