package com.talrerel.osmose.core.model.utils.parts;

import com.talrerel.osmose.core.model.interfaces.ConfigurationCreator;
import com.talrerel.osmose.core.model.interfaces.Modifiable;
import com.talrerel.osmose.core.model.interfaces.Modifiable.ModifiableType;
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.configurationconverter.PartToDisplay;
import com.talrerel.osmose.core.model.objects.server.Accessory;
import com.talrerel.osmose.core.model.objects.server.BasePart;
import com.talrerel.osmose.core.model.objects.server.BaseTarget;
import com.talrerel.osmose.core.model.objects.server.Theme;
import com.talrerel.osmose.core.model.objects.server.ThemeLink;
import com.talrerel.osmose.core.model.objects.server.Zone;

import functional.TwoArgMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Rules on the parts of a configuration. */
public final class PartsUtils {

  private PartsUtils() {}

  /**
   * @param unloaded The accessory being replaced or removed.
   * @param selfExceptions Accessories to keep whatever happens.
   * @param currentPartChecker Gives the accessory standing at a part instance of a configuration.
   * @return The accessories to remove with {unloaded}: another accessory standing at its place,
   *     and every accessory placed on those, at any depth; the exceptions kept.
   */
  public static List<Accessory> accessoriesToRemoveOnAccessoryLoad(final Configuration configuration,
      final Accessory unloaded, final Collection<?> selfExceptions,
      final TwoArgMapper<Configuration, PartInstance, Accessory> currentPartChecker) {
    final List<Accessory> result = new ArrayList<>();
    final Accessory current = currentPartChecker.apply(configuration, unloaded.relationship());
    if (current != null && current != unloaded && !selfExceptions.contains(current)) {
      result.add(current);
      addChildren(configuration, current, selfExceptions, result);
    }
    addChildren(configuration, unloaded, selfExceptions, result);
    return result;
  }

  private static void addChildren(final Configuration configuration, final Accessory parent,
      final Collection<?> selfExceptions, final List<Accessory> result) {
    for (final Accessory child : configuration.accessoriesOnParent(parent.idAsParent())) {
      if (child == parent || selfExceptions.contains(child) || result.contains(child)) continue;
      result.add(child);
      addChildren(configuration, child, selfExceptions, result);
    }
  }

  /**
   * @return The shades of the theme applied to {configuration}: for each link of the theme, the
   *     linked shade on every overridable zone of the link's zone, made by {creator} when it has it.
   */
  public static List<BasePart<?, ?>> allShadesFromTheme(
      final Configuration configuration, final ConfigurationCreator creator) {
    final List<BasePart<?, ?>> shades = new ArrayList<>();
    final Theme theme = (Theme) configuration.themeInstance().theme();
    if (theme == null) return shades;
    for (final ThemeLink link : theme.links()) {
      for (final Modifiable modifiable : configuration.allModifiables()) {
        for (final BaseTarget target : modifiable.<BaseTarget>overridableTargets(ModifiableType.SHADES)) {
          if (target.id() != link.zoneId()) continue;
          final PartToDisplay part = new PartToDisplay(ModifiableType.SHADES, link.itemId(), null,
              false, PartInstance.from(configuration, modifiable, target),
              modifiable instanceof Accessory ? (Accessory) modifiable : null);
          if (creator.isPartAvailable(configuration, part))
            shades.add(creator.createPart(configuration, part));
        }
      }
    }
    return shades;
  }

  /**
   * @return Whether a shade placed on {zone} at {instance} also fits another overridable zone of
   *     the configuration: one of the same container (dressing).
   */
  public static boolean canAutoApplyOnOtherZone(
      final Configuration configuration, final Zone zone, final PartInstance instance) {
    for (final Modifiable modifiable : configuration.allModifiables()) {
      final Long containerId = modifiable.containerId(ModifiableType.SHADES);
      if (containerId == null || containerId != instance.compatibility().containerId) continue;
      for (final BaseTarget target : modifiable.<BaseTarget>overridableTargets(ModifiableType.SHADES))
        if (target.id() != zone.id()) return true;
    }
    return false;
  }
}
