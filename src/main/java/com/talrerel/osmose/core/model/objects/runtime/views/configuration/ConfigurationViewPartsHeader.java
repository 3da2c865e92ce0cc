/*
 * Shared base of the accessory and shade headers. It holds a title key and the part rows below it,
 * renders the title for each usage and sums the rows' prices. Headers of one class and type are
 * equal when they share the same configuration object. Within a type, every header sorts the same.
 */
package com.talrerel.osmose.core.model.objects.runtime.views.configuration;

import static app.util.ObjectUtils.combineHash;

import com.talrerel.osmose.core.model.application.Model;
import com.talrerel.osmose.core.model.configuration.ModelConfiguration;
import com.talrerel.osmose.core.model.enums.application.FormatType;
import com.talrerel.osmose.core.model.enums.application.Strings;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.ConfigurationViewItem;
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.ConfigurationViewType;
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.TopBannerMode;
import com.talrerel.osmose.core.model.utils.PriceUtils;

import java.math.BigDecimal;
import java.util.List;

/** The header above a configuration's accessory or shade rows, with their total price. */
abstract class ConfigurationViewPartsHeader extends ConfigurationViewItem {

  private final Strings titleKey;
  private final List<ConfigurationViewPart> parts;

  ConfigurationViewPartsHeader(final ConfigurationViewType type, final TopBannerMode usage,
      final Configuration configuration, final Strings titleKey,
      final List<ConfigurationViewPart> parts) {
    super(type, usage, configuration);
    this.titleKey = titleKey;
    this.parts = parts;
  }

  @Override
  protected int compareToInternal(final ConfigurationViewItem other) {
    // Every header of one type ties here, so only the type decides ordering.
    return 0;
  }

  @Override
  protected boolean equalsInternal(final ConfigurationViewItem other) {
    // Compares the configuration by identity only; the rows and the title key are ignored. Equal
    // headers are of one subclass, and so have one fixed title key, which keeps hashCodeInternal
    // consistent.
    return configuration == other.configuration;
  }

  @Override
  protected int hashCodeInternal() {
    return combineHash(0, titleKey);
  }

  /**
   * HTML gets email bold plus "<br/>", MAIL gets plain text plus a newline, and CART and RECAP get
   * bold formatting with no line end.
   */
  public String title(final Usage usage) {
    switch (usage) {
      case HTML:
        return Model.instance().formatText(FormatType.BOLD_EMAIL,
            ModelConfiguration.capitalizedWithColon(titleKey)) + "<br/>";
      case MAIL:
        return ModelConfiguration.capitalizedWithColon(titleKey) + "\n";
      default:
        return ModelConfiguration.capitalizedWithColonAndFormat(titleKey, FormatType.BOLD);
    }
  }

  /** @return The total price of the rows below, or null when prices are not shown. */
  public String totalPrice(final Usage usage) {
    // Each row adds its unit price, catalog coefficient included, times its count. Example: rows
    // at 10.00 x2 and 5.00 x1 total 25.00.
    if (!displayPriceInternal() || ModelConfiguration.arePriceDetailsHidden) return null;
    BigDecimal total = BigDecimal.ZERO;
    for (final ConfigurationViewPart part : parts)
      total = total.add(configuration.prices().parts().price(part.part)
          .multiply(BigDecimal.valueOf(part.count)));
    // A zero total gives null rather than a zero price text.
    if (total.signum() == 0) return null;
    return PriceUtils.priceAsString(configuration.requireCatalog(), total);
  }
}
