package com.talrerel.osmose.core.model.objects.server;

import java.io.Serializable;
import java.util.Locale;

/** A tag offered in searches: a simple tag, or a group of tags of one category. */
public abstract class ServerTagBase implements Comparable<ServerTagBase>, Serializable {

  /** Kinds of search tags. */
  public enum ServerTagType {
    SIMPLE,
    CATEGORIZED
  }

  public abstract ServerTagType type();

  /** @return The text the tag is sorted and shown by. */
  protected abstract String sortingText();

  /** Ordered by text, ignoring case. */
  @Override
  public int compareTo(final ServerTagBase other) {
    return String.valueOf(sortingText()).toLowerCase(Locale.ROOT)
        .compareTo(String.valueOf(other.sortingText()).toLowerCase(Locale.ROOT));
  }
}
