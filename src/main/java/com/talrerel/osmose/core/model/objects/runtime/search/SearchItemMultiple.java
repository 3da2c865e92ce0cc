/*
 * Groups the tags of one category under a single panel row, numbering each tag from this row's
 * position onward. Selection and reset are delegated to every tag row in the order the tags were
 * added.
 */
package com.talrerel.osmose.core.model.objects.runtime.search;

import com.talrerel.osmose.core.model.objects.server.Catalog;
import com.talrerel.osmose.core.model.objects.server.ServerTag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The tags of one category, offered together with an "all" choice; each tag takes the position
 * after the previous one.
 */
public class SearchItemMultiple extends SearchItem {

  public final Catalog catalog;
  public final String allValue;
  public final String category;
  private final List<SearchItemBasic> subItems = new ArrayList<>();

  public SearchItemMultiple(
      final Catalog catalog, final String allValue, final String category, final int position) {
    super(position);
    this.catalog = catalog;
    this.allValue = allValue;
    this.category = category;
  }

  /**
   * Positions continue from the tags already held. Example: at position 5, a first call with two
   * tags gives 6 and 7, and a later call's first tag gets 8.
   */
  public void addChoices(final List<ServerTag> tags) {
    for (final ServerTag tag : tags)
      subItems.add(new SearchItemBasic(tag, position + subItems.size() + 1));
  }

  /**
   * A null collection clears every tag's selection.
   */
  public void loadSelection(final Collection<Long> selectedTagIds) {
    for (final SearchItemBasic item : subItems) item.loadSelection(selectedTagIds);
  }

  @Override
  public void reset() {
    for (final SearchItemBasic item : subItems) item.reset();
  }

  public List<SearchItemBasic> subItems() {
    return subItems;
  }
}
