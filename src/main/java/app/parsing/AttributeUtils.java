package app.parsing;

import org.xml.sax.Attributes;

/**
 * A utility class for finding the ordinal of the attribute at a certain index of a vector. The
 * ordinal is computed by converting an attribute {@link String} to its associated attribute enum
 * constant.
 */
public final class AttributeUtils {

	/**
	 * Computes the ordinal of an attribute.
	 *
	 * @param attributes The vector of attributes of an element.
	 * @param index The index to process (between [0, attributes.getLength()]).
	 *
	 * @return The ordinal of the attribute.
	 */
	public static int attributeOrdinal(final Attributes attributes, final int index) {
		// The local name carries no namespace prefix. index must be below attributes.getLength().
		final String attributeString = attributes.getLocalName(index);
		return com.caverock.androidsvg.f_2.g_2.fromString(attributeString).ordinal();
	}

}
