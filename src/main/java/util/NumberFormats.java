package util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

/** Number texts in the device's locale. */
public final class NumberFormats {

  private NumberFormats() {}

  /**
   * @param value Number to show.
   * @param unit Unit put after the number with a space, or null for the number alone.
   * @param decimalsCount Number of decimals shown, rounded half up: 2.5 with 2 gives "2.50".
   */
  public static String formatDecimal(final BigDecimal value, final String unit, final int decimalsCount) {
    final NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
    format.setGroupingUsed(false);
    format.setMinimumFractionDigits(decimalsCount);
    format.setMaximumFractionDigits(decimalsCount);
    final String number = format.format(value.setScale(decimalsCount, RoundingMode.HALF_UP));
    return unit == null ? number : number + " " + unit;
  }
}
