package app.parsing;

/**
 * Holds a parsed integer value and the index where parsing stopped, as returned by
 * {@link #parseLong(String, int, int, boolean)}.
 */
public class LongParseResult {
	/** Index just after the last digit that was processed. */
	public int endIndex;
	/** Parsed long value. */
	public long value;

	/**
	 * Constructor.
	 *
	 * @param value Parsed long value.
	 * @param endIndex Index in the string where parsing stopped.
	 */
	public LongParseResult(final long value, final int endIndex) {
		this.value = value;
		this.endIndex = endIndex;
	}

	/**
	 * Parses a decimal integer from a string, doing the parsing manually. Does not support
	 * hexadecimal numbers.
	 *
	 * @param s The string to process, should not be null
	 * @param startIndex The start index to start scanning from
	 * @param endIndex The end index bound to scan for parsing the string into an int
	 * @param allowSign Whether the number can start with a (neg)sign character
	 * @return The parsed value, null if no digit was found or the value does not fit in an int.
	 */
	public static LongParseResult parseLong(
		final String s,
		int startIndex,
		final int endIndex,
		final boolean allowSign
	) {
		// An empty or inverted range has no digit to read, so it yields null.
		if (startIndex >= endIndex) {
			return null;
		}

		final boolean negative;
		if (allowSign) {
			// A sign is consumed only when allowSign is set; a lone sign leaves no digits, so the
			// result is null.
			switch (s.charAt(startIndex)) {
				case '+':
					++startIndex;
					negative = false;
					break;
				case '-':
					++startIndex;
					negative = true;
					break;
				default:
					negative = false;
					break;
			}
		} else {
			negative = false;
		}

		long result = 0L;
		// sign is 1 for a negative number, which is accumulated downward. This lets -2147483648
		// parse while 2147483648 is rejected.
		int sign = negative ? 1 : -1;
		// Performs the actual int computation.
		// The int limits are checked after each digit.

		int i = startIndex;
		// Scanning stops at the first non-digit; that index becomes the result's endIndex.
		for (; i < endIndex; i++) {
			final int intValue = s.charAt(i);
			if (intValue < '0' || intValue > '9') {
				break;
			}
			if (sign == 1) {
				result = result * 10L - (intValue - '0');
				if (result < Integer.MIN_VALUE) {
					return null;
				}
			} else {
				result = result * 10L + (intValue - '0');
				if (result > Integer.MAX_VALUE) {
					return null;
				}
			}
		}
		// If no characters were read, this number couldn't be parsed.
		if (i == startIndex) {
			// Reached when the range (after any sign) starts with a non-digit.
			return null;
		}
		// value always lies within the int range here.
		return new LongParseResult(result, i);
	}
}
