package com.talrerel.osmose.core.model.objects.runtime.search;

import java.io.Serializable;

/** A row of a chooser's search panel, at its position in the panel. */
public abstract class SearchItem implements Serializable {

  public final int position;

  protected SearchItem(final int position) {
    this.position = position;
  }

  /** Drops what the user chose or typed in the row. */
  public abstract void reset();
}
