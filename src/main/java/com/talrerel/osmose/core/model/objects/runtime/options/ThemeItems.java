/*
 * Gathers theme items per target, in the order targets are first added, and reads them as
 * OccurencesOfList counts of their categories, families or raw references. Each reading method
 * walks every item of every target and hands each value to addValue. addValue drops null or empty
 * values and applies the optional inclusion and exclusion sets. It counts each survivor with no
 * target, so equal values found on different targets add up under one key.
 */
package com.talrerel.osmose.core.model.objects.runtime.options;

import com.talrerel.osmose.core.model.objects.runtime.BaseThemeInstance.ThemeItem;
import com.talrerel.osmose.core.model.objects.server.BaseTarget;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Items grouped by the target they stand on, read as lists of references, categories or
 * families, optionally kept to an inclusion set or cleared of an exclusion set.
 */
public class ThemeItems implements Serializable {

  public final Map<BaseTarget, List<ThemeItem>> themeItems = new LinkedHashMap<>();

  public void add(final BaseTarget target, final ThemeItem item) {
    List<ThemeItem> list = themeItems.get(target);
    // The list is created on a target's first item, so no target maps to an empty list.
    if (list == null) themeItems.put(target, list = new ArrayList<>());
    list.add(item);
  }

  /**
   * Items are appended, not merged, so an item present in both collections is counted twice by the
   * reading methods.
   */
  public void add(final ThemeItems other) {
    for (final Map.Entry<BaseTarget, List<ThemeItem>> entry : other.themeItems.entrySet())
      for (final ThemeItem item : entry.getValue()) add(entry.getKey(), item);
  }

  /**
   * The inclusion set is checked before the exclusion set, so a value in both is dropped. Example:
   * categories "a" and "b" on one item and "a" on another give counts a=2, b=1.
   */
  private static void addValue(final OccurencesOfList list, final String value,
      final Set<String> included, final Set<String> excluded) {
    if (value == null || value.isEmpty()) return;
    if (included != null && !included.contains(value)) return;
    if (excluded != null && excluded.contains(value)) return;
    list.addElementFromOptionable(new ItemAndTarget(null, value));
  }

  /**
   * Both sets null means no filtering.
   */
  public OccurencesOfList categories() {
    return categories(null, null);
  }

  /** @return Every category of every item, kept to {included} and cleared of {excluded} (null: no filter). */
  public OccurencesOfList categories(final Set<String> included, final Set<String> excluded) {
    final OccurencesOfList list = new OccurencesOfList();
    for (final List<ThemeItem> items : themeItems.values())
      for (final ThemeItem item : items)
        for (final String category : item.categories()) addValue(list, category, included, excluded);
    return list;
  }

  public OccurencesOfList families() {
    return families(null, null);
  }

  public OccurencesOfList families(final Set<String> included, final Set<String> excluded) {
    final OccurencesOfList list = new OccurencesOfList();
    for (final List<ThemeItem> items : themeItems.values())
      for (final ThemeItem item : items) addValue(list, item.family(), included, excluded);
    return list;
  }

  public OccurencesOfList rawReferences() {
    return rawReferences(null, null);
  }

  /**
   * Null sets skip their filter, as in categories.
   */
  public OccurencesOfList rawReferences(final Set<String> included, final Set<String> excluded) {
    final OccurencesOfList list = new OccurencesOfList();
    for (final List<ThemeItem> items : themeItems.values())
      for (final ThemeItem item : items) addValue(list, item.rawReference(), included, excluded);
    return list;
  }
}
