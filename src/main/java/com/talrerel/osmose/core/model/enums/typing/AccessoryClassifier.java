package com.talrerel.osmose.core.model.enums.typing;

import java.util.Locale;

/**
 * Accessory classifiers. The server value is stored cleaned; a stored value that names no
 * classifier known to the app is read as none.
 */
public enum AccessoryClassifier {
  ;

  /** @return The classifier stored as {storedValue}, null when absent or unknown. */
  public static AccessoryClassifier fromValue(final String storedValue) {
    for (AccessoryClassifier item : values())
      if (item.name().toLowerCase(Locale.ENGLISH).equals(storedValue)) return item;
    return null;
  }

  /** @return The classifier trimmed and lower-cased, null when absent or blank. */
  public static String toCleanValue(final String serverValue) {
    if (serverValue == null) return null;
    final String cleaned = serverValue.trim().toLowerCase(Locale.ENGLISH);
    return cleaned.isEmpty() ? null : cleaned;
  }
}
