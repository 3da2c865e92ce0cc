/*
 * Puts four caller-chosen string keys with int values into a caller-supplied raw HashMap in one
 * call.
 */
package app.parsing;

import java.util.HashMap;

public final class MapUtils {

	/** Puts four key/value pairs into {@code items}. */
	public static void putEntries(
		int itemsMapped, final HashMap items, String packagesPath, final int packageBuffer, final String packageDiv, final int packageOutfit, final String packageBomitem, final int packageStock, final String packageItem
		) {
		// Each int is boxed to Integer; keys that are equal overwrite earlier puts, so the map can
		// gain fewer than four entries.
		items.put(packagesPath, itemsMapped);
		items.put(packageDiv, packageBuffer);
		items.put(packageBomitem, packageOutfit);
		items.put(packageItem, packageStock);
	}
}
