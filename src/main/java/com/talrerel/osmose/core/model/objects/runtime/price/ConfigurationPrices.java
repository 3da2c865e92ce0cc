package com.talrerel.osmose.core.model.objects.runtime.price;

import app.util.Pair;

import com.talrerel.osmose.core.model.application.Model;
import com.talrerel.osmose.core.model.interfaces.Priceable;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.server.Catalog;
import com.talrerel.osmose.core.model.utils.PriceUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Prices of a configuration: those of its furniture, accessories and shades, each multiplied by
 * the catalog's price coefficient. Ecotaxes are summed as they are.
 */
public class ConfigurationPrices {

  private final Configuration configuration;
  private final PartPrices parts;

  public ConfigurationPrices(final Configuration configuration) {
    this.configuration = configuration;
    this.parts = new PartPrices(configuration.hasFurniture() ? configuration.requireCatalog() : null);
  }

  /** @return The priced items: the furniture, then its accessories and shades. */
  private List<Priceable> priced() {
    final List<Priceable> items = new ArrayList<>();
    if (configuration.hasFurniture()) items.add(configuration.furniture());
    items.addAll(configuration.accessories().values());
    items.addAll(configuration.shades().values());
    return items;
  }

  public PartPrices parts() {
    return parts;
  }

  /** @return Sum of the prices, with the coefficient; zero without furniture. */
  public BigDecimal total() {
    BigDecimal total = BigDecimal.ZERO;
    if (!configuration.hasFurniture()) return total;
    for (final Priceable item : priced()) total = total.add(parts.price(item));
    return total;
  }

  public BigDecimal totalEcotax() {
    BigDecimal total = BigDecimal.ZERO;
    for (final Priceable item : priced()) if (item.ecotax() != null) total = total.add(item.ecotax());
    return total;
  }

  /** @return The total price text, or null without furniture or when its catalog hides prices. */
  public String totalAsString() {
    return configuration.hasFurniture()
        ? PriceUtils.priceAsString(configuration.requireCatalog(), total())
        : null;
  }

  /** @return The total ecotax text, or null. */
  public String totalEcotaxAsString() {
    return configuration.hasFurniture()
        ? PriceUtils.ecotaxAsString(configuration.requireCatalog(), totalEcotax())
        : null;
  }

  /**
   * @return The total price and ecotax texts of {configurations} with furniture, in the catalog
   *     of the first; texts are null when there is none or its catalog hides prices.
   */
  public static Pair<String, String> totalPriceAndEcotaxAsString(
      final List<Configuration> configurations) {
    BigDecimal price = BigDecimal.ZERO;
    BigDecimal ecotax = BigDecimal.ZERO;
    Catalog catalog = null;
    for (final Configuration configuration : configurations) {
      if (!configuration.hasFurniture()) continue;
      if (catalog == null) catalog = configuration.requireCatalog();
      final ConfigurationPrices prices = configuration.prices();
      price = price.add(prices.total());
      ecotax = ecotax.add(prices.totalEcotax());
    }
    if (catalog == null) return new Pair<>(null, null);
    return new Pair<>(
        PriceUtils.priceAsString(catalog, price), PriceUtils.ecotaxAsString(catalog, ecotax));
  }

  /** Prices of single items in one catalog. */
  public static class PartPrices {
    private final Catalog catalog;

    PartPrices(final Catalog catalog) {
      this.catalog = catalog;
    }

    /** @return The item's price with the catalog's coefficient, zero when it has none. */
    public BigDecimal price(final Priceable item) {
      final BigDecimal price = priceNoCoeff(item);
      return catalog == null ? price : price.multiply(Model.instance().correctedPriceCoefficient(catalog));
    }

    /** @return The item's own price, zero when it has none. */
    public BigDecimal priceNoCoeff(final Priceable item) {
      final BigDecimal price = item.price();
      return price != null ? price : BigDecimal.ZERO;
    }
  }
}
