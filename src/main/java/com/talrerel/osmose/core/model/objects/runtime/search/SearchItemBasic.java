package com.talrerel.osmose.core.model.objects.runtime.search;

import com.talrerel.osmose.core.model.objects.server.ServerTag;

import java.util.Collection;

/** A tag the user can select in a search panel. */
public class SearchItemBasic extends SearchItem {

  public final ServerTag tag;
  private boolean selected;

  public SearchItemBasic(final ServerTag tag, final int position) {
    super(position);
    this.tag = tag;
  }

  /** Selects the tag when {selectedTagIds} (null: none) holds it. */
  public void loadSelection(final Collection<Long> selectedTagIds) {
    selected = selectedTagIds != null && selectedTagIds.contains(tag.id());
  }

  @Override
  public void reset() {
    selected = false;
  }
}
