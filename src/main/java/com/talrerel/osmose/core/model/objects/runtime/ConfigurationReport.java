package com.talrerel.osmose.core.model.objects.runtime;

import com.talrerel.osmose.core.model.objects.server.Accessory;
import com.talrerel.osmose.core.model.objects.server.Shade;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A report of one configuration for a CSV file: its reference and name, then, when detailed, one
 * row a part (accessory or shade) with its reference, name and parent instance; prices on demand.
 */
public class ConfigurationReport {

  private static final String SEPARATOR = ";";
  private static final String LINE_END = "\n";

  private final Configuration configuration;
  private final List<String[]> partRows = new ArrayList<>();
  private boolean detailed;
  private BigDecimal price;

  public ConfigurationReport(final Configuration configuration) {
    this.configuration = configuration;
  }

  /**
   * Reads the configuration.
   *
   * @param accessoryDetails Non-null for a detailed report (one row a part).
   * @param shadeDetails Non-null for a detailed report with the shades too.
   * @param withPrices Whether the configuration's price is reported.
   */
  public void generateData(final Object accessoryDetails, final Object shadeDetails, final boolean withPrices) {
    partRows.clear();
    detailed = accessoryDetails != null;
    if (detailed) {
      for (final Accessory accessory : configuration.accessories().values())
        partRows.add(new String[] {"accessory", accessory.reference(), accessory.name(),
            String.valueOf(accessory.relationship().location().parentId)});
      if (shadeDetails != null)
        for (final Shade shade : configuration.shades().values())
          partRows.add(new String[] {"shade", shade.reference(), shade.name(),
              String.valueOf(shade.relationship().location().parentId)});
    }
    price = withPrices && configuration.hasFurniture() ? configuration.price() : null;
  }

  private static String cell(final Object value) {
    if (value == null) return "";
    final String text = value.toString();
    return text.contains(SEPARATOR) || text.contains("\"") || text.contains(LINE_END)
        ? "\"" + text.replace("\"", "\"\"") + "\""
        : text;
  }

  /**
   * @param detailed Whether the part rows are written (when the report has them).
   * @param withHeader Whether the column names come first.
   * @param withPrices Whether the price column is written.
   * @return The report as CSV lines, separated by ';'.
   */
  public static String toCSV(final ConfigurationReport report, final boolean detailed,
      final boolean withHeader, final boolean withPrices) {
    final StringBuilder builder = new StringBuilder();
    if (withHeader) {
      builder.append("Type").append(SEPARATOR).append("Reference").append(SEPARATOR).append("Name")
          .append(SEPARATOR).append("Parent");
      if (withPrices) builder.append(SEPARATOR).append("Price");
      builder.append(LINE_END);
    }
    builder.append("configuration").append(SEPARATOR).append(cell(report.configuration.reference()))
        .append(SEPARATOR).append(cell(report.configuration.name())).append(SEPARATOR);
    if (withPrices) builder.append(SEPARATOR).append(cell(report.price));
    builder.append(LINE_END);
    if (detailed && report.detailed) {
      for (final String[] row : report.partRows) {
        for (int i = 0; i < row.length; i++) {
          if (i > 0) builder.append(SEPARATOR);
          builder.append(cell(row[i]));
        }
        if (withPrices) builder.append(SEPARATOR);
        builder.append(LINE_END);
      }
    }
    return builder.toString();
  }
}
