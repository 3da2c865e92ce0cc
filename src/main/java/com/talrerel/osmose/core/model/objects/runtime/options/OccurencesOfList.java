package com.talrerel.osmose.core.model.objects.runtime.options;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.BiPredicate;

/**
 * A list of item references where only the number of occurrences of each counts, not the order.
 * Its text form lists every occurrence in sorted order, separated by commas: "A,A,B".
 */
public class OccurencesOfList implements Serializable {

  /** Separates the elements in the text form. */
  static final String SEPARATOR = ",";

  private final TreeMap<String, Integer> counts = new TreeMap<>();

  /** @param text Elements separated by commas, each "item" or "target@item"; null gives null. */
  public static OccurencesOfList parse(final String text) {
    if (text == null) return null;
    final OccurencesOfList list = new OccurencesOfList();
    for (final String element : text.split(SEPARATOR)) {
      final String trimmed = element.trim();
      if (!trimmed.isEmpty()) list.addElementFromOptionable(ItemAndTarget.parse(trimmed));
    }
    return list;
  }

  /** Adds one occurrence of {element}. */
  public void addElementFromOptionable(final ItemAndTarget element) {
    counts.merge(element.key(), 1, Integer::sum);
  }

  /** @return How many times {key} ("item" or "target@item") occurs. */
  public int countOf(final String key) {
    final Integer count = counts.get(key);
    return count != null ? count : 0;
  }

  /** @return Whether {predicate} holds for every distinct element and its count. */
  public boolean isMatching(final BiPredicate<String, Integer> predicate) {
    for (final Map.Entry<String, Integer> entry : counts.entrySet())
      if (!predicate.test(entry.getKey(), entry.getValue())) return false;
    return true;
  }

  /** @return The distinct items, without their targets. */
  public Set<String> simplifiedElements() {
    final Set<String> items = new TreeSet<>();
    for (final String key : counts.keySet()) items.add(ItemAndTarget.parse(key).item);
    return items;
  }

  /** @return Number of distinct elements. */
  public int size() {
    return counts.size();
  }

  @Override
  public boolean equals(final Object other) {
    return other instanceof OccurencesOfList && counts.equals(((OccurencesOfList) other).counts);
  }

  @Override
  public int hashCode() {
    return counts.hashCode();
  }

  @Override
  public String toString() {
    final StringBuilder builder = new StringBuilder();
    for (final Map.Entry<String, Integer> entry : counts.entrySet()) {
      for (int i = 0; i < entry.getValue(); i++) {
        if (builder.length() > 0) builder.append(SEPARATOR);
        builder.append(entry.getKey());
      }
    }
    return builder.toString();
  }
}
