package com.talrerel.osmose.core.model.utils.parts;

import java.math.BigDecimal;

/** Laying tiles on a floor. */
public final class FloorLayout {

  /** Tiles are counted with 10% more than the surface needs, for cuts and breakage. */
  public static final BigDecimal EXTRA_TILES_FACTOR = new BigDecimal("1.1");

  private FloorLayout() {}
}
