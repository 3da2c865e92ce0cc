package com.talrerel.osmose.core.model.objects.runtime.search;

/** A line between groups of a search panel. */
public class SearchItemSeparator extends SearchItem {

  public SearchItemSeparator(final int position) {
    super(position);
  }

  @Override
  public void reset() {}
}
