package com.talrerel.osmose.core.model.objects.server;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A price line of an item, picked among its candidates by the OptionManager. The raw values are
 * the server's; the price and ecotax can be modified by the catalog's extra actions.
 */
public class Option implements Serializable {

  private final long id;
  public final BigDecimal rawPrice;
  public final BigDecimal rawEcotax;
  public final BigDecimal rawVat;
  public final String rawEcomobilierCode;
  public final BigDecimal rawEcomobilier;
  public final BigDecimal rawCostPrice;
  public final BigDecimal rawPromoPrice;
  public final String reference;
  public final String name;
  public final String url;

  private BigDecimal modifiedPrice;
  private BigDecimal modifiedEcotax;

  public Option(final long id, final BigDecimal price, final BigDecimal ecotax,
      final BigDecimal vat, final String ecomobilierCode, final BigDecimal ecomobilier,
      final BigDecimal costPrice, final BigDecimal promoPrice, final String reference,
      final String name, final String url) {
    this.id = id;
    this.rawPrice = price;
    this.rawEcotax = ecotax;
    this.rawVat = vat;
    this.rawEcomobilierCode = ecomobilierCode;
    this.rawEcomobilier = ecomobilier;
    this.rawCostPrice = costPrice;
    this.rawPromoPrice = promoPrice;
    this.reference = reference;
    this.name = name;
    this.url = url;
  }

  /** @return The ecotax, modified if it was, else the raw one, else {fallback}. */
  public BigDecimal ecotax(final BigDecimal fallback) {
    if (modifiedEcotax != null) return modifiedEcotax;
    return rawEcotax != null ? rawEcotax : fallback;
  }

  public long id() {
    return id;
  }

  public void modifyEcotax(final BigDecimal ecotax) {
    this.modifiedEcotax = ecotax;
  }

  public void modifyPrice(final BigDecimal price) {
    this.modifiedPrice = price;
  }

  /** @return The price, modified if it was, else the raw one, else {fallback}. */
  public BigDecimal price(final BigDecimal fallback) {
    if (modifiedPrice != null) return modifiedPrice;
    return rawPrice != null ? rawPrice : fallback;
  }

  /** Brings the price and ecotax back to the raw values. */
  public void resetModifications() {
    modifiedPrice = null;
    modifiedEcotax = null;
  }
}
