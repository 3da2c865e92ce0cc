package com.talrerel.osmose.core.model.objects.runtime.search.generic.projects;

import java.io.Serializable;

/** A search among the user's projects, by a text found in their names or tags. */
public class ProjectSearch implements Serializable {

  private String text;

  /** @return Whether a text is searched; an inactive search lists every project. */
  public boolean isActivated() {
    return text != null && !text.trim().isEmpty();
  }

  public void setText(final String text) {
    this.text = text;
  }

  /** @return The searched text, or null. */
  public String text() {
    return text;
  }
}
