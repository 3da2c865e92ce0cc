package com.talrerel.osmose.core.model.objects.server;

import com.talrerel.osmose.core.model.interfaces.Modifiable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * A place of a furniture that parts go on: an assembly location for accessories, a zone for
 * shades. Its config targets are the names of the model nodes it covers.
 */
public abstract class BaseTarget implements Serializable {

  /** Separator of the config targets in their stored form. */
  public static final String TARGETS_SEPARATOR = "|";

  private final long id;
  private final String name;
  private final String guidance;
  private final List<String> configTargets;
  private final boolean isRemovable;
  private final boolean autoApplyEverywhere;
  private final boolean filterable;
  private boolean overridable;

  protected BaseTarget(final long id, final String name, final String guidance,
      final String configTarget, final boolean isRemovable, final boolean autoApplyEverywhere,
      final boolean filterable) {
    this.id = id;
    this.name = name;
    this.guidance = guidance;
    this.configTargets = splitTargets(configTarget);
    this.isRemovable = isRemovable;
    this.overridable = isRemovable;
    this.autoApplyEverywhere = autoApplyEverywhere;
    this.filterable = filterable;
  }

  private static List<String> splitTargets(final String configTarget) {
    if (configTarget == null || configTarget.isEmpty()) return Collections.emptyList();
    final List<String> targets = new ArrayList<>();
    for (final String target : configTarget.split("\\" + TARGETS_SEPARATOR))
      if (!target.isEmpty()) targets.add(target);
    return targets;
  }

  /**
   * @param targetNames Config targets to keep, or null or empty to keep every overridable target.
   * @return The overridable targets of {targets} covering one of {targetNames} at least.
   */
  protected static <T extends BaseTarget> List<T> filterOverridable(
      final Collection<T> targets, final Collection<String> targetNames) {
    final List<T> result = new ArrayList<>();
    for (final T target : targets) {
      if (!target.overridable()) continue;
      if (targetNames == null || targetNames.isEmpty()
          || !Collections.disjoint(target.configTargets(), targetNames))
        result.add(target);
    }
    return result;
  }

  public boolean autoApplyEverywhere() {
    return autoApplyEverywhere;
  }

  public List<String> configTargets() {
    return configTargets;
  }

  public boolean filterable() {
    return filterable;
  }

  public String guidance() {
    return guidance;
  }

  public long id() {
    return id;
  }

  /** @return Whether the server lets the parts on this target be removed or replaced. */
  public boolean isRemovable() {
    return isRemovable;
  }

  public String name() {
    return name;
  }

  /** @return Whether the parts on this target can be changed in the current configuration. */
  public boolean overridable() {
    return overridable;
  }

  public void setOverridable(final boolean overridable) {
    this.overridable = overridable;
  }

  /** @return The config targets in their stored form. */
  public String targetAsString() {
    return String.join(TARGETS_SEPARATOR, configTargets);
  }

  @Override
  public boolean equals(final Object other) {
    if (this == other) return true;
    if (other == null || other.getClass() != getClass()) return false;
    return id == ((BaseTarget) other).id;
  }

  @Override
  public int hashCode() {
    return Long.hashCode(id);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + id + ", " + targetAsString() + ")";
  }

  /** The targets of a modifiable item, by type, as the data layer saves them on it. */
  public static final class SavedTargets implements Serializable {

    private final Map<Modifiable.ModifiableType, List<BaseTarget>> targets =
        new EnumMap<>(Modifiable.ModifiableType.class);

    /** Saves {target}, replacing the one of same id. */
    public void save(final Modifiable.ModifiableType type, final BaseTarget target) {
      List<BaseTarget> list = targets.get(type);
      if (list == null) targets.put(type, list = new ArrayList<>());
      list.remove(target);
      list.add(target);
    }

    /**
     * @param targetNames Config targets to keep, none to keep all.
     * @return The saved targets of {type} that are overridable or not, as {overridable} asks.
     */
    @SuppressWarnings("unchecked")
    public <T extends BaseTarget> List<T> targets(final Modifiable.ModifiableType type,
        final boolean overridable, final String... targetNames) {
      final List<T> result = new ArrayList<>();
      final List<BaseTarget> list = targets.get(type);
      if (list == null) return result;
      for (final BaseTarget target : list) {
        if (target.overridable() != overridable) continue;
        if (targetNames.length == 0
            || !Collections.disjoint(target.configTargets(), Arrays.asList(targetNames)))
          result.add((T) target);
      }
      return result;
    }
  }
}
