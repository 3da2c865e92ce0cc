package com.talrerel.osmose.core.model.objects.runtime.views.configuration;

import static app.util.ObjectUtils.combineHash;

import com.talrerel.osmose.core.model.configuration.ModelConfiguration;
import com.talrerel.osmose.core.model.enums.application.FormatType;
import com.talrerel.osmose.core.model.enums.application.Strings;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.ConfigurationViewItem;
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.ConfigurationViewType;
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.TopBannerMode;
import com.talrerel.osmose.core.model.objects.server.BasePart;
import com.talrerel.osmose.core.model.objects.server.Photo;
import com.talrerel.osmose.core.model.utils.PriceUtils;

import java.math.BigDecimal;

/**
 * An accessory or shade row: the part, with how many identical parts (same reference) the
 * configuration holds. Texts end with a line break in HTML and MAIL.
 */
public class ConfigurationViewPart extends ConfigurationViewItem {

  public final BasePart<?, ?> part;
  public final int count;

  public ConfigurationViewPart(final ConfigurationViewType type, final TopBannerMode usage,
      final Configuration configuration, final BasePart<?, ?> part, final int count) {
    super(type, usage, configuration);
    this.part = part;
    this.count = count;
  }

  private static String lineEnd(final Usage usage) {
    switch (usage) {
      case HTML: return "<br/>";
      case MAIL: return "\n";
      default: return "";
    }
  }

  private BigDecimal unitPrice() {
    return configuration.prices().parts().price(part);
  }

  @Override
  protected int compareToInternal(final ConfigurationViewItem other) {
    return part.compareTo(((ConfigurationViewPart) other).part);
  }

  public String description(final Usage usage) {
    return hasDescription() ? part.description() + lineEnd(usage) : "";
  }

  /** @return Whether the part's price is shown: prices are, and the part has a non-zero one. */
  public boolean displayPartPrice() {
    return displayPriceInternal() && !ModelConfiguration.arePriceDetailsHidden
        && unitPrice().signum() != 0;
  }

  @Override
  protected boolean equalsInternal(final ConfigurationViewItem other) {
    final ConfigurationViewPart that = (ConfigurationViewPart) other;
    return part.equals(that.part) && count == that.count;
  }

  public String family() {
    return part.family();
  }

  public boolean hasDescription() {
    return part.description() != null && !part.description().trim().isEmpty();
  }

  public boolean hasPhoto() {
    return part.photo() != null;
  }

  /** @return Whether more than one such part is placed. */
  public boolean hasQuantity() {
    return count > 1;
  }

  public boolean hasReference() {
    return part.reference() != null && !part.reference().isEmpty();
  }

  /** @return Whether the unit price is detailed: several parts with a shown price. */
  public boolean hasUnitDetails() {
    return hasQuantity() && displayPartPrice();
  }

  @Override
  protected int hashCodeInternal() {
    return combineHash(combineHash(0, part), count);
  }

  public boolean isPhotoMirrorNeeded() {
    return part.isPhotoMirrorNeeded();
  }

  public String name() {
    return part.name();
  }

  public Photo photo() {
    return part.photo();
  }

  /** @return The price of all these parts, or "" when it is not shown. */
  public String price(final Usage usage) {
    if (!displayPartPrice()) return "";
    final String price = PriceUtils.priceAsString(
        configuration.requireCatalog(), unitPrice().multiply(BigDecimal.valueOf(count)));
    return price != null ? price : "";
  }

  /** @return The number of parts, e.g. "x2". */
  public String quantity(final Usage usage) {
    return "x" + count;
  }

  public String reference(final Usage usage) {
    if (!hasReference()) return "";
    final String title = usage == Usage.RECAP || usage == Usage.CART
        ? ModelConfiguration.capitalizedWithColonAndFormat(Strings.RECAP_SHORT_REFERENCE, FormatType.BOLD)
        : ModelConfiguration.capitalizedWithColon(Strings.RECAP_REFERENCE);
    return " " + title + " " + part.reference() + lineEnd(usage);
  }

  /** @return The unit price times the number of parts, e.g. "2 × 10.00 €". */
  public String unitDetails(final Usage usage) {
    if (!hasUnitDetails()) return "";
    final String price = PriceUtils.priceAsString(configuration.requireCatalog(), unitPrice());
    return " " + count + " × " + price + lineEnd(usage);
  }
}
