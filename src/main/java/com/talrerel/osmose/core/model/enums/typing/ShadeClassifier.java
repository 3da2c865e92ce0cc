package com.talrerel.osmose.core.model.enums.typing;

import java.util.Locale;

/** Shade classifiers: free server values, stored cleaned. */
public enum ShadeClassifier {
  ;

  /** @return The classifier trimmed and lower-cased, null when absent or blank. */
  public static String toCleanValue(final String serverValue) {
    if (serverValue == null) return null;
    final String cleaned = serverValue.trim().toLowerCase(Locale.ENGLISH);
    return cleaned.isEmpty() ? null : cleaned;
  }
}
