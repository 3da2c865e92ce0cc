package com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic;

/** What the configurator's top banner shows above the configuration. */
public enum TopBannerMode {
  /** The configuration's recap (name and price). */
  RECAP,
  /** A chooser of categories (see ModelConfiguration.BANNER_CATEGORIES_FOR_CHOOSER). */
  CHOOSER
}
