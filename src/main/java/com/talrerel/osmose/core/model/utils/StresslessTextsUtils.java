package com.talrerel.osmose.core.model.utils;

import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.server.Accessory;

/** Description texts of the recap mails' product lines. */
public final class StresslessTextsUtils {

  private StresslessTextsUtils() {}

  private static String nonBlank(final String text) {
    return text == null || text.trim().isEmpty() ? null : text.trim();
  }

  /** @return The accessory's description, or null when it has none. */
  public static String stresslessDescription(final Accessory accessory) {
    return nonBlank(accessory.description());
  }

  /** @return The description of the configuration's furniture, or null when it has none. */
  public static String stresslessDescription(final Configuration configuration) {
    return configuration.hasFurniture() ? nonBlank(configuration.furniture().description()) : null;
  }
}
