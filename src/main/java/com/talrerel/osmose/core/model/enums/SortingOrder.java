package com.talrerel.osmose.core.model.enums;

import java.util.Locale;

/** Sorting orders of catalog items; DEFAULT defers to the catalog's own order. */
public enum SortingOrder {
  DEFAULT("default"),
  POSITION("position"),
  FAMILY_ASC("family_asc"),
  FAMILY_DSC("family_dsc"),
  NAME_ASC("name_asc"),
  NAME_DSC("name_dsc"),
  PRICE_ASC("price_asc"),
  PRICE_DSC("price_dsc");

  private final String serverValue;

  SortingOrder(final String serverValue) {
    this.serverValue = serverValue;
  }

  /**
   * @param serverValue Value received from the server, any case; may be null.
   * @return The matching constant, DEFAULT when the value is null or unknown.
   */
  public static SortingOrder safeFromValue(final String serverValue) {
    if (serverValue == null) return DEFAULT;
    final String normalized = serverValue.trim().toLowerCase(Locale.ENGLISH);
    for (SortingOrder item : values())
      if (item.serverValue.equals(normalized)) return item;
    return DEFAULT;
  }

  public String serverValue() {
    return serverValue;
  }
}
