/*
 * Zone holds the material ids a shade target covers and an optional rotation increment. The ids
 * are parsed once, at construction, from the stored ';'-separated string into a list. A static
 * helper writes ids back into that stored form. Overridable filtering is left to BaseTarget.
 */
package com.talrerel.osmose.core.model.objects.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** A zone of a furniture that shades are applied to; it covers the materials it names. */
public class Zone extends BaseTarget {

  private static final String MATERIALS_SEPARATOR = ";";

  private final List<String> materialIds;
  private final Integer rotationIncrement;

  public Zone(final long id, final String name, final String guidance, final String configTarget,
      final String materialIds, final Integer rotationIncrement, final boolean isRemovable,
      final boolean autoApplyEverywhere, final boolean filterable) {
    super(id, name, guidance, configTarget, isRemovable, autoApplyEverywhere, filterable);
    // Parsing here means materialIds() is never null; a null or empty string gives an empty list.
    this.materialIds = materialIdsFromString(materialIds);
    this.rotationIncrement = rotationIncrement;
  }

  /** @return Material ids as stored: each one's string form, ';' between them; null for none. */
  public static String materialIdsToString(final Collection<?> materialIds) {
    if (materialIds == null || materialIds.isEmpty()) return null;
    final List<String> ids = new ArrayList<>();
    // Null entries are skipped, so [3, null, 8] gives "3;8".
    for (final Object id : materialIds) if (id != null) ids.add(String.valueOf(id));
    return String.join(MATERIALS_SEPARATOR, ids);
  }

  private static List<String> materialIdsFromString(final String materialIds) {
    if (materialIds == null || materialIds.isEmpty()) return Collections.emptyList();
    final List<String> ids = new ArrayList<>();
    // Empty pieces are dropped, so "4;;7;" gives ["4", "7"].
    for (final String id : materialIds.split(MATERIALS_SEPARATOR)) if (!id.isEmpty()) ids.add(id);
    return ids;
  }

  /** @see BaseTarget#filterOverridable */
  public static List<Zone> filterOverridableTargets(
      final Collection<Zone> zones, final Collection<String> targetNames) {
    return filterOverridable(zones, targetNames);
  }

  public boolean hasRotationIncrement() {
    // A null, zero or negative increment counts as none.
    return rotationIncrement != null && rotationIncrement > 0;
  }

  public List<String> materialIds() {
    return materialIds;
  }

}
