package com.talrerel.osmose.core.model.objects.server;

import java.io.Serializable;
import java.util.List;

/** One part of a theme: the item (shade) it applies on one zone. */
public class ThemeLink implements Serializable {

  private final long id;
  private final long themeId;
  private final long itemId;
  private final long zoneId;
  private final String reference;
  private final List<String> categories;
  private final String family;

  public ThemeLink(final long id, final long themeId, final long itemId, final long zoneId,
      final String reference, final List<String> categories, final String family) {
    this.id = id;
    this.themeId = themeId;
    this.itemId = itemId;
    this.zoneId = zoneId;
    this.reference = reference;
    this.categories = categories;
    this.family = family;
  }

  /** @return Id of the item the theme applies. */
  public long itemId() {
    return itemId;
  }

  public long themeId() {
    return themeId;
  }

  /** @return Id of the zone the item is applied on. */
  public long zoneId() {
    return zoneId;
  }
}
