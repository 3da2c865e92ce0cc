package com.talrerel.osmose.core.model.objects.runtime.options;

import java.io.Serializable;

/** An item reference, with the target it stands on when that matters (null otherwise). */
public class ItemAndTarget implements Serializable {

  /** Separates a target from its item in the text form, e.g. "door@OAK". */
  static final String TARGET_SEPARATOR = "@";

  public final String target;
  public final String item;

  public ItemAndTarget(final String target, final String item) {
    this.target = target;
    this.item = item;
  }

  /** @param text "item" or "target@item". */
  static ItemAndTarget parse(final String text) {
    final int index = text.indexOf(TARGET_SEPARATOR);
    return index < 0
        ? new ItemAndTarget(null, text)
        : new ItemAndTarget(text.substring(0, index), text.substring(index + 1));
  }

  /** @return The key this item is counted under in an OccurencesOfList. */
  String key() {
    return target == null ? item : target + TARGET_SEPARATOR + item;
  }

  @Override
  public String toString() {
    return key();
  }
}
