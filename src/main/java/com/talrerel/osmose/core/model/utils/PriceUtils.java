package com.talrerel.osmose.core.model.utils;

import com.talrerel.osmose.core.model.application.Model;
import com.talrerel.osmose.core.model.configuration.ModelConfiguration;
import com.talrerel.osmose.core.model.objects.server.Catalog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

/** Price arithmetic and price texts in a catalog's currency. */
public final class PriceUtils {

  private static final int PRICE_DECIMALS = 2;

  private PriceUtils() {}

  /** @return {value} / {divisor}, with at least the two decimals of a price, rounded half up. */
  public static BigDecimal divide(final BigDecimal value, final BigDecimal divisor) {
    return value.divide(divisor, Math.max(value.scale(), PRICE_DECIMALS), RoundingMode.HALF_UP);
  }

  /**
   * @return The ecotax text, e.g. "incl. ecotax 12.00 €", or null when the catalog hides prices or
   *     there is no ecotax.
   */
  public static String ecotaxAsString(final Catalog catalog, final BigDecimal ecotax) {
    if (ecotax == null || ecotax.signum() == 0) return null;
    final String amount = priceAsString(catalog, ecotax);
    return amount == null ? null : ModelConfiguration.sentenceEcotax + " " + amount;
  }

  /**
   * @return {price} with two decimals and the catalog's currency, e.g. "1 234.50 €", or null when
   *     the price is null or the catalog hides prices.
   */
  public static String priceAsString(final Catalog catalog, final BigDecimal price) {
    if (price == null || !Model.rawPriceDisplay(catalog)) return null;
    final NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
    format.setMinimumFractionDigits(PRICE_DECIMALS);
    format.setMaximumFractionDigits(PRICE_DECIMALS);
    final String amount = format.format(price.setScale(PRICE_DECIMALS, RoundingMode.HALF_UP));
    final String currency = Model.instance().correctedCurrency(catalog);
    return currency == null || currency.isEmpty() ? amount : amount + " " + currency;
  }
}
