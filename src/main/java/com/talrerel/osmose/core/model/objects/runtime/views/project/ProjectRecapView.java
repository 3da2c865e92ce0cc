package com.talrerel.osmose.core.model.objects.runtime.views.project;

import com.talrerel.osmose.core.model.configuration.ModelConfiguration;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.Project;
import com.talrerel.osmose.core.model.objects.server.BasePart;
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.ConfigurationViewAccessoryHeader;
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.ConfigurationViewFurniture;
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.ConfigurationViewPart;
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.ConfigurationViewShadeHeader;
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.ConfigurationViewItem;
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.ConfigurationViewType;
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.TopBannerMode;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A configuration of a project as a recap shows it: rows for its furniture, then its accessories
 * and shades (each kind under a header, identical parts counted once), and how many times it is
 * ordered.
 */
public class ProjectRecapView implements Serializable {

  /** Place of a configuration among those of its project. */
  public enum ProjectRecapItemPosition {
    ALONE,
    BOTTOM,
    MIDDLE
  }

  public final Configuration configuration;
  public final List<ConfigurationViewItem> items = new ArrayList<>();
  public int quantity = 1;
  /** Id of the entry that holds it in the cart; 0 when it is not in the cart. */
  public long id;
  private final Project project;

  private ProjectRecapView(final Configuration configuration, final Project project) {
    this.configuration = configuration;
    this.project = project;
  }

  /**
   * @return The classic recap of {configuration}: accessories as the settings allow, shown
   *     before or after the shades, and the shades.
   */
  public static ProjectRecapView classicUsage(final Configuration configuration, final Project project) {
    final ProjectRecapView view = new ProjectRecapView(configuration, project);
    final TopBannerMode mode = TopBannerMode.RECAP;
    view.items.add(new ConfigurationViewFurniture(mode, configuration));
    final List<ConfigurationViewItem> accessories = new ArrayList<>();
    if (ModelConfiguration.areAccessoriesDisplayedInRecap) {
      final List<ConfigurationViewPart> parts = parts(ConfigurationViewType.ACCESSORY, mode,
          configuration, configuration.accessories().values(),
          ModelConfiguration.areNonConfigurableAccessoriesDisplayedInRecap);
      if (!parts.isEmpty()) {
        accessories.add(new ConfigurationViewAccessoryHeader(mode, configuration, parts));
        accessories.addAll(parts);
      }
    }
    final List<ConfigurationViewItem> shades = new ArrayList<>();
    final List<ConfigurationViewPart> shadeParts = parts(ConfigurationViewType.SHADE, mode,
        configuration, configuration.shades().values(),
        ModelConfiguration.areNonConfigurableShadesDisplayedInRecap);
    if (!shadeParts.isEmpty()) {
      shades.add(new ConfigurationViewShadeHeader(mode, configuration, shadeParts));
      shades.addAll(shadeParts);
    }
    if (ModelConfiguration.areAccessoriesDisplayedBeforeShadesInRecap) {
      view.items.addAll(accessories);
      view.items.addAll(shades);
    } else {
      view.items.addAll(shades);
      view.items.addAll(accessories);
    }
    return view;
  }

  /**
   * @param withNonConfigurable Whether parts on targets the user cannot change are shown too.
   * @return One row a reference, counting the parts that share it, and one row a part without
   *     a reference, counting its copies, in the parts' order.
   */
  private static List<ConfigurationViewPart> parts(final ConfigurationViewType type,
      final TopBannerMode mode, final Configuration configuration,
      final Collection<? extends BasePart<?, ?>> parts, final boolean withNonConfigurable) {
    final Map<Object, List<BasePart<?, ?>>> byReference = new LinkedHashMap<>();
    for (final BasePart<?, ?> part : parts) {
      if (Boolean.FALSE.equals(part.isVisibleInRecap())) continue;
      if (!withNonConfigurable && part.parentTarget() != null && !part.parentTarget().overridable())
        continue;
      final String reference = part.reference();
      final Object key = reference == null || reference.isEmpty() ? (Object) part.id() : reference;
      List<BasePart<?, ?>> same = byReference.get(key);
      if (same == null) byReference.put(key, same = new ArrayList<>());
      same.add(part);
    }
    final List<ConfigurationViewPart> result = new ArrayList<>();
    for (final List<BasePart<?, ?>> same : byReference.values())
      result.add(new ConfigurationViewPart(type, mode, configuration, same.get(0), same.size()));
    return result;
  }

  public List<ConfigurationViewItem> items() {
    return items;
  }

  /** @return Local path or URL of the configuration's photo, or null. */
  public String mainPhoto() {
    return configuration.mainPhoto();
  }

  public Project project() {
    return project;
  }

  /** @return Where the configuration stands among the project's product configurations. */
  public ProjectRecapItemPosition projectPosition() {
    final List<Configuration> configurations = project.basicConfigurations();
    if (configurations.size() <= 1) return ProjectRecapItemPosition.ALONE;
    return configurations.get(configurations.size() - 1).instanceId() == configuration.instanceId()
        ? ProjectRecapItemPosition.BOTTOM
        : ProjectRecapItemPosition.MIDDLE;
  }

  public BigDecimal totalEcotax() {
    return configuration.prices().totalEcotax().multiply(BigDecimal.valueOf(quantity));
  }

  /** @return The configuration's price times its quantity. */
  public BigDecimal totalPrice() {
    return configuration.price().multiply(BigDecimal.valueOf(quantity));
  }

  /** @return The configuration's price, times its quantity when {@code withQuantity} is set. */
  public BigDecimal totalPrice(final boolean withQuantity) {
    return withQuantity ? totalPrice() : configuration.price();
  }
}
