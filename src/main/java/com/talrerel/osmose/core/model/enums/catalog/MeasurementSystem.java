/*
 * Maps measurement-system strings received from the server to the imperial or metric unit set, and
 * formats dimensions with the matching localized unit label. Each constant carries its lowercased
 * server value and the string keys for its dimension, max-load and weight units. dimensionAsString
 * reads the global meters-display flag and the Model singleton's text lookup, so Model must be
 * initialized before units are requested.
 */
package com.talrerel.osmose.core.model.enums.catalog;

import util.NumberFormats;

import com.talrerel.osmose.core.model.application.Model;
import com.talrerel.osmose.core.model.configuration.ModelConfiguration;
import com.talrerel.osmose.core.model.enums.application.Strings;

import java.math.BigDecimal;
import java.util.Locale;

public enum MeasurementSystem {
  IMPERIAL("imperial", Strings.FURNITURE_DIMENSION_UNIT_INCH, Strings.FURNITURE_MAX_LOAD_TITLE_LB,
      Strings.FURNITURE_WEIGHT_UNIT_LB),
  METRIC("metric", Strings.FURNITURE_DIMENSION_UNIT_CM, Strings.FURNITURE_MAX_LOAD_TITLE_KG,
      Strings.FURNITURE_WEIGHT_UNIT_KG);

  /**
   * Multiplying a centimeter value by this gives meters; it is used only for METRIC when meters
   * display is on.
   */
  static private final BigDecimal CM_TO_M = new BigDecimal(0.01);

  private final String serverValue;
  private final Strings dimensionsString;
  private final Strings maxLoadString;
  private final Strings weightString;

  MeasurementSystem(
      String serverValue, Strings dimensionString, Strings maxLoadString, Strings weightString) {
    // Stored lowercased so it matches the lowercased input passed on by safeFromValue.
    this.serverValue = serverValue.toLowerCase(Locale.ENGLISH);
    this.dimensionsString = dimensionString;
    this.maxLoadString = maxLoadString;
    this.weightString = weightString;
  }

  /**
   * The comparison is exact and case-sensitive: "Metric" fails here but succeeds through
   * safeFromValue, and a null or unmatched value throws.
   */
  public static MeasurementSystem fromValue(String value) {
    for (MeasurementSystem measurementSystem : values())
      if (measurementSystem.serverValue.equals(value)) return measurementSystem;
    throw new IllegalArgumentException("Unrecognized measurement system : " + value);
  }

  /**
   * @param serverValue Value for the unit received from the server. May be {null}, which is
   *     handled as an empty value.
   * @return The corresponding measurement system.
   * @throws IllegalArgumentException If {serverValue} cannot be recognized.
   */
  public static MeasurementSystem safeFromValue(String serverValue) {
    // Null becomes "", which matches no constant, so fromValue throws.
    String normalizedServerValue = serverValue != null ? serverValue : "";
    normalizedServerValue = normalizedServerValue.toLowerCase(Locale.ENGLISH);
    return fromValue(normalizedServerValue);
  }

  public String dimensionAsString(BigDecimal dimension, boolean withUnit, int decimalsCount) {
    Strings dimensionString = dimensionsString;
    // A null dimension is formatted as zero.
    dimension = dimension != null ? dimension : BigDecimal.ZERO;
    // Only METRIC switches to meters; IMPERIAL always keeps its own unit key.
    if ((this == METRIC) && ModelConfiguration.areDimensionsDisplayedInMeters) {
      dimensionString = Strings.FURNITURE_DIMENSION_UNIT_M;
      dimension = dimension.multiply(CM_TO_M);
    }
    String unit = null;
    // Without a unit, the text lookup is skipped and formatDecimal receives a null unit.
    if (withUnit) unit = Model.instance().text(dimensionString);
    return NumberFormats.formatDecimal(dimension, unit, decimalsCount);
  }

  public Strings dimensionString() {
    return dimensionsString;
  }

  public Strings maxLoadString() {
    return maxLoadString;
  }

  public String serverValue() {
    return serverValue;
  }

  public Strings weightString() {
    return weightString;
  }
}
