package com.talrerel.osmose.core.model.enums.assembly;

import java.util.Locale;

/** Orientation of an assembly location, which tells how accessories lie on it. */
public enum LocationOrientation {
  HORIZONTAL("horizontal"),
  VERTICAL("vertical");

  public final String serverValue;

  LocationOrientation(final String serverValue) {
    this.serverValue = serverValue;
  }

  /**
   * @param value Server value, any case; null gives HORIZONTAL, the orientation of a location
   *     the server does not orient.
   * @param internalId Internal id of the location, named in the error.
   * @throws IllegalArgumentException If the value matches no constant.
   */
  public static LocationOrientation fromValue(final String value, final String internalId) {
    if (value == null) return HORIZONTAL;
    final String normalized = value.trim().toLowerCase(Locale.ENGLISH);
    for (LocationOrientation item : values())
      if (item.serverValue.equals(normalized)) return item;
    throw new IllegalArgumentException(
        "Unrecognized orientation : " + value + " for location " + internalId);
  }
}
