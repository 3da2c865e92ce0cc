package app.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Text Util class. */
public final class TextUtils {

  /** Special characters with explicit replacement. */
  public static final Map<Character, Character> replacements = new HashMap<>();

  /**
   * Formats a {@link java.math.BigDecimal} to the requested precision.
   *
   * @param number {@link java.math.BigDecimal} that needs to be formatted
   * @param unit the unit that needs to be appended to the end of the string output
   * @param scale number of decimals needed for result
   * @return The formatted result with eventually a determined number of decimals and the {@code unit}
   *     if specified
   */
  public static String formatDecimal(BigDecimal number, String unit, int scale) {
    number = number == null ? BigDecimal.ZERO : number;

    final StringBuilder strValue =
        new StringBuilder(
            number.setScale(scale, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());

    if (unit != null) {
      strValue.append(" ").append(unit);
    }
    return strValue.toString();
  }

  /**
   * Truncate a sequence to the desired limit. If {@code truncateFirst} is true, the start is dropped
   * and {@code prefix} is prepended; otherwise the end is dropped and {@code prefix} is appended.
   *
   * @param text the {@link String} to truncate
   * @param prefix the string to add
   * @param limit the text limit
   * @param truncateFirst whether to drop the start of the string or the end.
   * @return The truncated sequence.
   */
  public static CharSequence ellipsize(
      CharSequence text, String prefix, final int limit, final boolean truncateFirst) {

    if (text.length() > limit) {

      final StringBuilder truncated = new StringBuilder(text);

      if (truncateFirst) {
        truncated.delete(0, truncated.length() - limit);
        truncated.insert(0, prefix);
      } else {
        truncated.delete(limit, truncated.length());
        truncated.append(prefix);
      }
      text = truncated;
    }
    return text;
  }

  /**
   * Split a string into the given set, ignoring empty strings
   *
   * @param set the set to update
   * @param base the base string
   * @param separator the reg exp
   */
  public static void splitInto(Collection<String> set, String base, String separator) {
    final String[] splitted = base.split(separator);
    for (String s : splitted) {
      if (!s.isEmpty()) {
        set.add(s.trim());
      }
    }
  }

  /**
   * Avoid creating an empty list if the base is {@code null}.
   *
   * @param base the base string
   * @return a {@link Set} or {@code null} if the base was {@code null}.
   */
  public static Set<String> splitToSet(final String base) {
    if (base == null) {
      return null;
    }

    final Set<String> toR = new HashSet<>();
    splitInto(toR, base, "\\|");
    return toR;
  }

  /**
   * Replace the white space and the characters that file systems forbid in names with underscores.
   *
   * @param toReplace the {@link String} in which to replace.
   * @return the {@link String} with the matches replaced by underscores.
   */
  public static String insertUnderscores(final String toReplace) {
    return toReplace.replaceAll("[\\s\\\\/:*?\"<>|]", "_");
  }

  /** The text made usable as a file name (see {@link #insertUnderscores(String)}). */
  public static String toFileSystemCompatibleString(final String text) {
    return insertUnderscores(text);
  }
}
