package com.talrerel.osmose.core.model.objects.runtime.search.shades;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** What the user searches shades by: the tags selected in each group, and a text. */
public class ShadeSearch implements Serializable {

  private final Map<Integer, Set<Long>> selectedTags = new HashMap<>();
  private String searchString;

  /** @return The typed text, or null. */
  public String currentSearchString() {
    return searchString;
  }

  /** @return The tag ids selected in the group at {position}, empty when none. */
  public Set<Long> selectedTagIdsForGroup(final int position) {
    final Set<Long> ids = selectedTags.get(position);
    return ids != null ? ids : Collections.<Long>emptySet();
  }

  /** @return The search, every group's tags together. */
  public ShadeSearchOutput simplifiedOutput() {
    final Set<Long> tagIds = new LinkedHashSet<>();
    for (final Set<Long> ids : selectedTags.values()) tagIds.addAll(ids);
    return new ShadeSearchOutput(tagIds, Collections.<Long>emptySet(), Collections.<Long>emptySet(), searchString);
  }

  /**
   * A search as loaders apply it: shades with all the tags, in the categories and chooser
   * sections (each set empty: any), matching the text (null: any).
   */
  public static class ShadeSearchOutput implements Serializable {
    public final Set<Long> tagIds;
    public final Set<Long> categoryIds;
    public final Set<Long> sectionIds;
    public final String text;

    public ShadeSearchOutput(final Set<Long> tagIds, final Set<Long> categoryIds,
        final Set<Long> sectionIds, final String text) {
      this.tagIds = tagIds;
      this.categoryIds = categoryIds;
      this.sectionIds = sectionIds;
      this.text = text;
    }

    /** @return A search matching every shade. */
    public static ShadeSearchOutput empty() {
      return new ShadeSearchOutput(Collections.<Long>emptySet(), Collections.<Long>emptySet(),
          Collections.<Long>emptySet(), null);
    }

    /**
     * @param withTags Whether the selected tags count as categories too.
     * @return The category ids the shades must be in.
     */
    public Set<Long> categoryIds(final boolean withTags) {
      if (!withTags) return categoryIds;
      final Set<Long> ids = new LinkedHashSet<>(categoryIds);
      ids.addAll(tagIds);
      return ids;
    }

    public boolean hasCategories(final boolean withTags) {
      return !categoryIds(withTags).isEmpty();
    }

    /** @return Whether shades of the chooser section {sectionId} are searched. */
    public boolean matchesSection(final long sectionId) {
      return sectionIds.isEmpty() || sectionIds.contains(sectionId);
    }
  }
}
