package com.talrerel.osmose.core.model.interfaces.parts;

import static app.util.ObjectUtils.combineHash;
import static app.util.ObjectUtils.equalsNullSafe;

import com.talrerel.osmose.core.model.interfaces.Modifiable;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.server.BasePart;
import com.talrerel.osmose.core.model.objects.server.BaseTarget;
import com.talrerel.osmose.core.model.objects.server.Zone;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Where a part instance stands: its instance id (null until placed), its location (level, parent
 * instance and targets) and its compatibility (container and target ids).
 */
public final class PartInstance implements Serializable {

  private final Long id;
  private final PartLocation location;
  private final PartCompatibility compatibility;

  private PartInstance(
      final Long id, final PartLocation location, final PartCompatibility compatibility) {
    this.id = id;
    this.location = location;
    this.compatibility = compatibility;
  }

  public static PartInstance from(
      final Long id, final PartLocation location, final PartCompatibility compatibility) {
    return new PartInstance(id, location, compatibility);
  }

  /**
   * @return The instance of a part to place on {target} of {modifiable}, an item of
   *     {configuration}: one level above the item, on the target's config targets.
   */
  public static PartInstance from(
      final Configuration configuration, final Modifiable modifiable, final BaseTarget target) {
    final Modifiable.ModifiableType type = target instanceof Zone
        ? Modifiable.ModifiableType.SHADES
        : Modifiable.ModifiableType.ACCESSORIES;
    final long level = modifiable instanceof BasePart
        ? ((BasePart<?, ?>) modifiable).relationship().location().level + 1
        : 1L;
    final long parentId = modifiable == configuration.structure()
        ? Configuration.FURNITURE_PARENT_ID
        : modifiable.idAsParent();
    final Long containerId = modifiable.containerId(type);
    return new PartInstance(null,
        new PartLocation(level, parentId, PartTarget.from(target.configTargets())),
        new PartCompatibility(containerId != null ? containerId : -1L, target.id()));
  }

  public PartCompatibility compatibility() {
    return compatibility;
  }

  /** @return Instance id, or null when the part is not placed yet. */
  public Long id() {
    return id;
  }

  public PartLocation location() {
    return location;
  }

  @Override
  public boolean equals(final Object other) {
    if (this == other) return true;
    if (!(other instanceof PartInstance)) return false;
    final PartInstance that = (PartInstance) other;
    return equalsNullSafe(id, that.id)
        && equalsNullSafe(location, that.location)
        && equalsNullSafe(compatibility, that.compatibility);
  }

  @Override
  public int hashCode() {
    return combineHash(combineHash(combineHash(0, id), location), compatibility);
  }

  /** Level and parent instance of a part, with the targets (model nodes) it is placed on. */
  public static final class PartLocation implements Serializable {
    public final long level;
    public final long parentId;
    public final List<PartTarget> targets;

    public PartLocation(final long level, final long parentId, final List<PartTarget> targets) {
      this.level = level;
      this.parentId = parentId;
      this.targets = targets != null ? targets : Collections.<PartTarget>emptyList();
    }

    /** @return The first target, which anchors the part, or an empty target when there is none. */
    public PartTarget firstTargetAsAnchor() {
      return targets.isEmpty() ? new PartTarget("", "") : targets.get(0);
    }

    @Override
    public boolean equals(final Object other) {
      if (!(other instanceof PartLocation)) return false;
      final PartLocation that = (PartLocation) other;
      return level == that.level && parentId == that.parentId && targets.equals(that.targets);
    }

    @Override
    public int hashCode() {
      return combineHash(combineHash(combineHash(0, level), parentId), targets);
    }
  }

  /** Container (assembly or dressing) and target (location or zone) a part is compatible with. */
  public static final class PartCompatibility implements Serializable {
    public final long containerId;
    public final long targetId;

    public PartCompatibility(final long containerId, final long targetId) {
      this.containerId = containerId;
      this.targetId = targetId;
    }

    @Override
    public boolean equals(final Object other) {
      if (!(other instanceof PartCompatibility)) return false;
      final PartCompatibility that = (PartCompatibility) other;
      return containerId == that.containerId && targetId == that.targetId;
    }

    @Override
    public int hashCode() {
      return combineHash(combineHash(0, containerId), targetId);
    }
  }

  /** A model node a part is placed on: its name and the suffix telling the instance's type. */
  public static final class PartTarget implements Serializable {
    /** The download joins config targets with '|' (a regular expression here). */
    private static final String SEPARATOR = "\\|";

    public final String target;
    private final String suffix;

    public PartTarget(final String target, final String suffix) {
      this.target = target;
      this.suffix = suffix;
    }

    /** @return One target a name, without suffix. */
    public static List<PartTarget> from(final Collection<String> targets) {
      return from(false, targets);
    }

    /**
     * @param useIncrementalLocators Whether each target gets its position (from 1) as suffix.
     * @return One target a name.
     */
    public static List<PartTarget> from(
        final boolean useIncrementalLocators, final Collection<String> targets) {
      final List<PartTarget> result = new ArrayList<>();
      if (targets == null) return result;
      for (final String target : targets)
        result.add(new PartTarget(
            target, useIncrementalLocators ? String.valueOf(result.size() + 1) : ""));
      return result;
    }

    /**
     * @param targets Names separated by '|', or null for none.
     * @param instanceType Suffix of every target.
     */
    public static List<PartTarget> fromAsList(final String targets, final String instanceType) {
      final List<PartTarget> result = new ArrayList<>();
      if (targets == null || targets.isEmpty()) return result;
      for (final String target : targets.split(SEPARATOR))
        if (!target.isEmpty()) result.add(new PartTarget(target, instanceType));
      return result;
    }

    public String suffix() {
      return suffix;
    }

    /** @return The name that compatibility rules know this target by: the name without suffix. */
    public String targetForCompatibility() {
      return target;
    }

    /** @return The name the 3D scene knows this target by: the name with its suffix. */
    public String targetFor3D() {
      return suffix == null ? target : target + suffix;
    }

    @Override
    public boolean equals(final Object other) {
      if (!(other instanceof PartTarget)) return false;
      final PartTarget that = (PartTarget) other;
      return equalsNullSafe(target, that.target) && equalsNullSafe(suffix, that.suffix);
    }

    @Override
    public int hashCode() {
      return combineHash(combineHash(0, target), suffix);
    }

    @Override
    public String toString() {
      return target;
    }
  }
}
