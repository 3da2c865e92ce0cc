package com.talrerel.osmose.core.model.objects.runtime.search.generic.furnitures;

import java.io.Serializable;

/** A search among the catalog's furniture, by a text found in their names or references. */
public class FurnitureSearch implements Serializable {

  private final String text;

  public FurnitureSearch(final String text) {
    this.text = text;
  }

  /** @return Whether a text is searched; an inactive search lists every furniture. */
  public boolean isActivated() {
    return text != null && !text.trim().isEmpty();
  }

  /** @return The searched text, or null. */
  public String text() {
    return text;
  }
}
