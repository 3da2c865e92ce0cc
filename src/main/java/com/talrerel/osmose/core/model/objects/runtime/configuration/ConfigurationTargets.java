/*
 * Builds the lists of targets of a configuration that parts can be chosen for, each wrapped as a
 * ConfigurableTarget. allOverridableTargets walks every modifiable the configuration returns and
 * lets addTargets append its accessory targets, then its shade targets. The private targets method
 * may append each modifiable's filtered targets after all overridable ones. commonTargetsOf calls
 * targets on each configuration's own ConfigurationTargets and intersects the results through
 * ConfigurableTarget equality, which compares kind and target id only.
 */
package com.talrerel.osmose.core.model.objects.runtime.configuration;

import com.talrerel.osmose.core.model.interfaces.Modifiable;
import com.talrerel.osmose.core.model.interfaces.Modifiable.ModifiableType;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.server.Accessory;
import com.talrerel.osmose.core.model.objects.server.BaseTarget;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The targets of a configuration that parts can be chosen for. */
public class ConfigurationTargets implements Serializable {

  private final Configuration configuration;

  public ConfigurationTargets(final Configuration configuration) {
    this.configuration = configuration;
  }

  /**
   * Appends to the caller's list rather than returning one, so one list collects the targets of
   * many modifiables; for a modifiable, accessory targets always come before its shade targets.
   */
  private static void addTargets(final List<ConfigurableTarget> result, final Modifiable modifiable,
      final boolean includeAccessories, final boolean includeShades) {
    if (includeAccessories)
      for (final BaseTarget target : modifiable.<BaseTarget>overridableTargets(ModifiableType.ACCESSORIES))
        result.add(new ConfigurableTarget(ModifiableType.ACCESSORIES, modifiable, target));
    if (includeShades)
      for (final BaseTarget target : modifiable.<BaseTarget>overridableTargets(ModifiableType.SHADES))
        result.add(new ConfigurableTarget(ModifiableType.SHADES, modifiable, target));
  }

  /** @return The overridable targets of every item of the configuration, of the kinds asked. */
  public List<ConfigurableTarget> allOverridableTargets(
      final boolean includeAccessories, final boolean includeShades) {
    final List<ConfigurableTarget> result = new ArrayList<>();
    for (final Modifiable modifiable : configuration.allModifiables())
      addTargets(result, modifiable, includeAccessories, includeShades);
    return result;
  }

  private List<ConfigurableTarget> targets(final boolean includeAccessories,
      final boolean includeShades, final boolean includeFiltered) {
    // The list is new on each call, so appending to it is harmless; filtered targets therefore
    // follow every overridable target rather than sitting beside their own modifiable.
    final List<ConfigurableTarget> result = allOverridableTargets(includeAccessories, includeShades);
    if (!includeFiltered) return result;
    for (final Modifiable modifiable : configuration.allModifiables()) {
      if (includeAccessories)
        for (final BaseTarget target : modifiable.<BaseTarget>filteredTargets(ModifiableType.ACCESSORIES))
          result.add(new ConfigurableTarget(ModifiableType.ACCESSORIES, modifiable, target));
      if (includeShades)
        for (final BaseTarget target : modifiable.<BaseTarget>filteredTargets(ModifiableType.SHADES))
          result.add(new ConfigurableTarget(ModifiableType.SHADES, modifiable, target));
    }
    return result;
  }

  /**
   * @param includeFiltered Whether the targets that are not overridable count too.
   * @return The targets every configuration has (same kind and target id), as the first has them;
   *     empty for no configuration.
   */
  public static List<ConfigurableTarget> commonTargetsOf(final List<Configuration> configurations,
      final boolean includeAccessories, final boolean includeShades, final boolean includeFiltered) {
    if (configurations.isEmpty()) return new ArrayList<>();
    // The LinkedHashSet keeps the first configuration's order and drops repeats, including equal
    // targets on different modifiables; for example, A1, S2, A1 becomes A1, S2.
    final Set<ConfigurableTarget> common = new LinkedHashSet<>(
        configurations.get(0).targets.targets(includeAccessories, includeShades, includeFiltered));
    // With a single configuration, this sublist is empty, so the result is that configuration's
    // targets without repeats. For example, if a second configuration yields only S2, then A1, S2
    // narrows to S2.
    for (final Configuration configuration : configurations.subList(1, configurations.size()))
      common.retainAll(configuration.targets.targets(includeAccessories, includeShades, includeFiltered));
    return new ArrayList<>(common);
  }

  /** @return The overridable targets of {accessory} alone, accessories then shades. */
  public List<ConfigurableTarget> targetsForModifiableSelectionForMobile(final Accessory accessory) {
    final List<ConfigurableTarget> result = new ArrayList<>();
    // Reads only the given accessory; this object's configuration is not consulted.
    addTargets(result, accessory, true, true);
    return result;
  }
}
