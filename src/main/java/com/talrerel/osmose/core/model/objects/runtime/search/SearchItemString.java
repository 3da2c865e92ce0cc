package com.talrerel.osmose.core.model.objects.runtime.search;

/** A text the user types to search, with its label. */
public class SearchItemString extends SearchItem {

  public final String label;
  private String value;

  public SearchItemString(final String label, final int position) {
    super(position);
    this.label = label;
  }

  @Override
  public void reset() {
    value = null;
  }

  public void setValue(final String value) {
    this.value = value;
  }
}
