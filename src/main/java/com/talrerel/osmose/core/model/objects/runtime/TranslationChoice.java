/*
 * Holds two optional language codes. The has-methods treat null and the empty string alike as
 * unset, while the getters return the raw value, null or empty included, so test first when an
 * absent language matters.
 */
package com.talrerel.osmose.core.model.objects.runtime;

import java.io.Serializable;

/** Languages a catalog's texts are read in: the preferred one, then a fallback; each optional. */
public class TranslationChoice implements Serializable {

  private final String preferredLanguage;
  private final String fallbackLanguage;

  public TranslationChoice(final String preferredLanguage, final String fallbackLanguage) {
    this.preferredLanguage = preferredLanguage;
    this.fallbackLanguage = fallbackLanguage;
  }

  public String fallbackLanguage() {
    return fallbackLanguage;
  }

  public boolean hasFallbackLanguage() {
    return fallbackLanguage != null && !fallbackLanguage.isEmpty();
  }

  public boolean hasPreferredLanguage() {
    return preferredLanguage != null && !preferredLanguage.isEmpty();
  }

  public String preferredLanguage() {
    return preferredLanguage;
  }
}
