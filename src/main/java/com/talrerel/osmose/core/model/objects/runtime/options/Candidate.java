package com.talrerel.osmose.core.model.objects.runtime.options;

import com.talrerel.osmose.core.model.objects.server.Option;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Comparator;

/**
 * An option line with its conditions. The natural order is by price, lowest first, prices missing
 * last, then by option id.
 */
public class Candidate implements Serializable, Comparable<Candidate> {

  /** Highest price first, prices missing last. */
  public static final Comparator<Candidate> HIGHEST_PRICE_COMPARATOR =
      (left, right) -> {
        final int result = compareNullsLast(right.option.rawPrice, left.option.rawPrice, true);
        return result != 0 ? result : Long.compare(left.option.id(), right.option.id());
      };

  /** Lowest promo price first, promo prices missing last. */
  public static final Comparator<Candidate> LOWER_PROMO_PRICE_COMPARATOR =
      (left, right) -> {
        final int result = compareNullsLast(left.option.rawPromoPrice, right.option.rawPromoPrice, false);
        return result != 0 ? result : left.compareTo(right);
      };

  public final Option option;
  public final OptionParams params;

  public Candidate(final Option option, final OptionParams params) {
    this.option = option;
    this.params = params;
  }

  /** Compares {left} and {right}, a null always after a value whatever {swapped} says. */
  private static int compareNullsLast(
      final BigDecimal left, final BigDecimal right, final boolean swapped) {
    if (left == null) return right == null ? 0 : (swapped ? -1 : 1);
    if (right == null) return swapped ? 1 : -1;
    return left.compareTo(right);
  }

  @Override
  public int compareTo(final Candidate other) {
    final int result = compareNullsLast(option.rawPrice, other.option.rawPrice, false);
    return result != 0 ? result : Long.compare(option.id(), other.option.id());
  }
}
