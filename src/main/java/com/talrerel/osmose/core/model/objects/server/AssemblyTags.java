package com.talrerel.osmose.core.model.objects.server;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** Tags of an assembly location, matched against the tags of the male locations of parts. */
public final class AssemblyTags implements Serializable {

  private static final String SEPARATOR = ";";

  private final Set<String> tags;

  private AssemblyTags(final Set<String> tags) {
    this.tags = Collections.unmodifiableSet(tags);
  }

  /** @param stored Tags in their stored form, or null for none. */
  public static AssemblyTags tagsFromString(final String stored) {
    final Set<String> tags = new LinkedHashSet<>();
    if (stored != null)
      for (final String tag : stored.split(SEPARATOR)) if (!tag.isEmpty()) tags.add(tag);
    return new AssemblyTags(tags);
  }

  /** @return Tags in their stored form, null when there are none. */
  public static String tagsToString(final Collection<String> tags) {
    if (tags == null || tags.isEmpty()) return null;
    return String.join(SEPARATOR, tags);
  }

  @Override
  public boolean equals(final Object other) {
    return other instanceof AssemblyTags && tags.equals(((AssemblyTags) other).tags);
  }

  @Override
  public int hashCode() {
    return tags.hashCode();
  }

  @Override
  public String toString() {
    return String.valueOf(tagsToString(tags));
  }
}
