package com.talrerel.osmose.core.model.objects.runtime;

import com.talrerel.osmose.core.model.interfaces.Modifiable;
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance;
import com.talrerel.osmose.core.model.objects.server.Accessory;
import com.talrerel.osmose.core.model.objects.server.BasePart;
import com.talrerel.osmose.core.model.objects.server.BaseTheme;
import com.talrerel.osmose.core.model.objects.server.Shade;
import com.talrerel.osmose.core.model.objects.server.Theme;
import com.talrerel.osmose.core.model.objects.server.Zone;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The theme applied to a configuration, and the parts applied on its targets since. Applying a
 * single part breaks the theme: theme() is then null, while lastFullyLoadedTheme() keeps it.
 */
public class BaseThemeInstance implements Serializable {

  private BaseTheme theme;
  private Theme lastFullyLoadedTheme;
  private final List<ThemeItem> items = new ArrayList<>();

  /**
   * Applies {part} on its target, replacing the item that stood there.
   *
   * @return Whether a theme was loaded, so the other targets of the part's section must be
   *     cleared of it.
   */
  public boolean applyPart(final BasePart<?, ?> part) {
    final PartInstance instance = part.relationship();
    clearTarget(null, instance);
    items.add(ThemeItem.of(part));
    final boolean hadTheme = theme != null;
    theme = null;
    return hadTheme;
  }

  /** Removes the item applied on the target of {instance}; {type} is not needed to find it. */
  public void clearTarget(final Modifiable.ModifiableType type, final PartInstance instance) {
    final long parentId = instance.location().parentId;
    final long targetId = instance.compatibility().targetId;
    items.removeIf(item -> item.parentId == parentId && item.targetId == targetId);
  }

  BaseThemeInstance copy() {
    final BaseThemeInstance copy = new BaseThemeInstance();
    copy.theme = theme;
    copy.lastFullyLoadedTheme = lastFullyLoadedTheme;
    copy.items.addAll(items);
    return copy;
  }

  /**
   * @return The item applied on {zone} for the item of instance {parentId}, else the one applied
   *     on {zone} for every item (parent -1), else null.
   */
  public ThemeItem itemOnTargetIdsOnly(final Zone zone, final long parentId) {
    ThemeItem any = null;
    for (final ThemeItem item : items) {
      if (item.targetId != zone.id()) continue;
      if (item.parentId == parentId) return item;
      if (item.parentId == Configuration.FURNITURE_PARENT_ID && any == null) any = item;
    }
    return any;
  }

  public Theme lastFullyLoadedTheme() {
    return lastFullyLoadedTheme;
  }

  /** Applies {theme} as a whole, dropping the parts applied one by one before. */
  public void loadFrom(final Theme theme) {
    this.theme = theme;
    this.lastFullyLoadedTheme = theme;
    items.clear();
  }

  /**
   * Drops the theme and the parts applied.
   *
   * @param forgetLastTheme Whether the last fully loaded theme is forgotten too.
   */
  public void reset(final boolean forgetLastTheme) {
    theme = null;
    if (forgetLastTheme) lastFullyLoadedTheme = null;
    items.clear();
  }

  /** @return The theme applied as a whole, or null when none is, or it was broken since. */
  public BaseTheme theme() {
    return theme;
  }

  /** What a part applied on a target brings to option matching: reference, categories, family. */
  public static final class ThemeItem implements Serializable {
    private final String rawReference;
    private final List<String> categories;
    private final String family;
    final long parentId;
    final long targetId;

    private ThemeItem(final String rawReference, final List<String> categories,
        final String family, final PartInstance instance) {
      this.rawReference = rawReference != null ? rawReference : "";
      this.categories = categories != null ? categories : Collections.<String>emptyList();
      this.family = family;
      this.parentId = instance != null ? instance.location().parentId : Configuration.FURNITURE_PARENT_ID;
      this.targetId = instance != null ? instance.compatibility().targetId : -1L;
    }

    private static ThemeItem of(final BasePart<?, ?> part) {
      return new ThemeItem(part.reference(), part.categoriesAsList(), part.family(), part.relationship());
    }

    public static ThemeItem of(final Shade shade) {
      return of((BasePart<?, ?>) shade);
    }

    public static ThemeItem of(final Accessory accessory) {
      return of((BasePart<?, ?>) accessory);
    }

    public List<String> categories() {
      return categories;
    }

    /** @return Family, or null. */
    public String family() {
      return family;
    }

    /** @return Reference, empty when the part has none. */
    public String rawReference() {
      return rawReference;
    }
  }
}
