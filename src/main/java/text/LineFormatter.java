package text;

import app.runtime.RuntimeFlags;

import java.util.List;

/** Formats the cells of one row as a CSV line. */
public final class LineFormatter {
  private LineFormatter() {}

  /** One CSV line ending in a newline; cells holding a comma, quote or line break are quoted. */
  public static String format(final List<String> cells) {
    return RuntimeFlags.toCsvLine(cells);
  }
}
