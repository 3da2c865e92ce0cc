package com.talrerel.osmose.core.model.interfaces;

import java.math.BigDecimal;

/** An item with prices; each may be null when the item has none. */
public interface Priceable {

  BigDecimal costPrice();

  BigDecimal ecomobilier();

  BigDecimal ecotax();

  BigDecimal price();
}
