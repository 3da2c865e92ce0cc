package app.parsing;

/**
 * Parses float numbers out of a range of a string.
 */
public class FloatParser {

	/**
	 * Precomputed powers of ten used to scale the parsed value.
	 */
	public static final float[] positivePowers = {
		1f, 1e1f, 1e2f, 1e3f, 1e4f, 1e5f, 1e6f, 1e7f, 1e8f, 1e9f, 1e10f, 1e11f,
		1e12f, 1e13f, 1e14f, 1e15f, 1e16f, 1e17f, 1e18f, 1e19f, 1e20f, 1e21f, 1e22f, 1e23f,
		1e24f, 1e25f, 1e26f, 1e27f, 1e28f, 1e29f, 1e30f, 1e31f, 1e32f, 1e33f, 1e34f, 1e35f,
		1e36f, 1e37f, 1e38f
	};

	public static final float[] negativePowers = {
		1f, 1e-1f, 1e-2f, 1e-3f, 1e-4f, 1e-5f, 1e-6f, 1e-7f, 1e-8f, 1e-9f, 1e-10f, 1e-11f,
		1e-12f, 1e-13f, 1e-14f, 1e-15f, 1e-16f, 1e-17f, 1e-18f, 1e-19f, 1e-20f, 1e-21f, 1e-22f,
		1e-23f, 1e-24f, 1e-25f, 1e-26f, 1e-27f, 1e-28f, 1e-29f, 1e-30f, 1e-31f, 1e-32f, 1e-33f,
		1e-34f, 1e-35f, 1e-36f, 1e-37f, 1e-38f
	};

	/** The current index in the character array being read. */
	public int position;

	/**
	 * Parses a floating point out of a string.
	 *
	 * @param s The char sequence parse.
	 * @param startIndex The index of the string to start scanning.
	 * @param endIndex The index of the string to scan to.
	 *
	 * @return The value, NaN if no number could be parsed anywhere.
	 */
	public float parseFloat(final String s, final int startIndex, final int endIndex) {
		int i = startIndex;
		// position tracks progress; after a successful parse it is the index just past the
		// consumed text.
		this.position = i;

		// Whether a sign was read.
		final boolean negative;
		// An empty range yields NaN.
		if (this.position >= endIndex) {
			return Float.NaN;
		}
		switch (s.charAt(this.position)) {
			case '-':
				negative = true;
				++this.position;
				break;
			case '+':
				negative = false;
				++this.position;
				break;
			default:
				negative = false;
		}

		float value;
		// Whether a '.' was found in the number being parsed.
		boolean foundDot = false;
		// Where was the dot found.
		int dotIndex = 0;
		// At which index was the number effectively parsed.
		final int firstIndex = this.position;

		// Holds the significant digits only. Leading zeros are skipped and trailing zeros are
		// deferred: "1200" is kept as 12.
		long tmpValue = 0;

		// Read the integer part of the number being parsed.
		// Ignore left '0', and stop when more digits that can be contained in a long are being parsed.
		int significantEnd = 0;
		// zeroCount counts zeros after a nonzero digit that are not yet multiplied in. zeroSum
		// counts zeros before the first nonzero digit, including those after a dot.
		int zeroCount = 0;
		int zeroSum = 0;

		for (;this.position < endIndex; ++this.position) {
			final char d = s.charAt(this.position);

			if (d == '0') {
				if (significantEnd != 0) {
					++zeroCount;
				} else {
					++zeroSum;
				}
				continue;
			}
			if (d >= '1' && d <= '9') {
				// Pending zeros become significant once a later nonzero digit arrives: "102"
				// multiplies 1 by 10 before adding 2.
				final int tmpDigitEnd = significantEnd + zeroCount;
				while (zeroCount > 0) {
					if (tmpValue > Long.MAX_VALUE / 10) {
						return Float.NaN;
					}
					tmpValue *= 10;
					--zeroCount;
				}

				if (tmpValue > (Long.MAX_VALUE / 10)) {
					return Float.NaN;
				}
				final int digit = d - '0';
				tmpValue = (tmpValue * 10) + digit;
				// A negative sum means the long wrapped, so the number is rejected.
				if (tmpValue < 0) {
					return Float.NaN;
				}
				significantEnd = tmpDigitEnd + 1;
			} else if (d == '.' && !foundDot) {
				// Cache the position of the dot.
				dotIndex = this.position - firstIndex;
				foundDot = true;
			} else {
				break;
			}
		}

		if (foundDot && this.position - firstIndex == dotIndex + 1) {
			return Float.NaN;
		}

		// Only zeros were read, as in "000". Treating them as one significant digit gives 0.
		if (significantEnd == 0) {
			if (zeroSum == 0) {
				return Float.NaN;
			}

			significantEnd = 1;
		}

		// Without a dot, the pending trailing zeros make up the scale.
		int scale = foundDot ? (dotIndex - zeroSum - significantEnd) : zeroCount;

		// If a 'e' is found, this is an exponent notation.
		if (this.position < endIndex) {
			// Worked scale: "0.0120" has dotIndex 1, zeroSum 2 and significantEnd 2, so scale is
			// -3 and 12 * 1e-3 = 0.012. Without a dot, "1200" gives scale 2.
			final char currentChar = s.charAt(this.position);
			if (currentChar == 'E' || currentChar == 'e') {
				boolean skipExp = false;

				++this.position;
				if (this.position == endIndex) {
					return Float.NaN;
				}

				// Is there a '+'/'-' character after 'e'?
				final boolean negativeExp;
				final char currentCharExp = s.charAt(this.position);
				switch (currentCharExp) {
					case '-':
						negativeExp = true;
						++this.position;
						break;
					case '+':
						negativeExp = false;
						++this.position;
						break;
					case '0':
					case '1':
					case '2':
					case '3':
					case '4':
					case '5':
					case '6':
					case '7':
					case '8':
					case '9':
						negativeExp = false;
						break;
					// An 'e' not followed by a sign or digit is not an exponent. Stepping back
					// leaves position on the 'e', and the mantissa alone is returned.
					default:
						negativeExp = false;
						skipExp = true;
						--this.position;
				}

				// If there is no number after 'e', this is not an exponent notation, just abort
				// the exponent parsing and return the fixed point.
				if (!skipExp) {
					int k = 0;
					int ep = this.position;

					for (;this.position < endIndex; ++this.position) {
						final char charExp =  s.charAt(this.position);

						if (charExp >= '0' && charExp <= '9') {
							if (k > Integer.MAX_VALUE / 10) {
								return Float.NaN;
							}

							final int digitExp = charExp - '0';
							k = k * 10 + digitExp;
						} else {
							break;
						}
					}

					// If no exponent was found, this is an invalid character.
					if (this.position == ep) {
						// A sign after 'e' with no digits following makes the whole number
						// invalid.
						return Float.NaN;
					}

					// Add the exponent string to the scale.
					if (negativeExp) {
						scale -= k;
					} else {
						scale += k;
					}
				}
			}
		}

		// totalScale is the decimal magnitude of the number: "12.5" has scale -1 and
		// significantEnd 3, giving 2. Values too far outside the float range give NaN.
		final int totalScale = scale + significantEnd;

		// Prevents too big number from being considered as infinite.
		if (totalScale > 39 || totalScale < -44) {
			return Float.NaN;
		}

		// Converting to float keeps only about 24 bits, so long mantissas are rounded here.
		value = tmpValue;

		// Scale the value with the precomputed powers of ten.
		if (value != 0) {
			if (scale > 0) {
				// totalScale <= 39 with significantEnd >= 1 keeps scale at most 38, the last table
				// index.
				value *= positivePowers[scale];
			} else if (scale < 0) {
				// Below 1e-38, apply 1e-20 first so the table index stays in range.
				if (scale >= -38) {
					value *= negativePowers[-scale];
				} else {
					// For scale -45, value is multiplied by 1e-20, then by negativePowers[25].
					while (scale < -38) {
						value *= 1e-20;
						scale += 20;
					}
					value *= negativePowers[-scale];
				}
			}
		}

		// Apply the sign.
		return negative ? -value : value;
	}
}
