package com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic;

/** Kinds of rows a configuration is shown as, in the order they are listed. */
public enum ConfigurationViewType {
  FURNITURE,
  ACCESSORY_HEADER,
  ACCESSORY,
  ACCESSORY_CHOOSER,
  SHADE_HEADER,
  SHADE,
  SHADE_CATEGORY_CHOOSER,
  PRODUCT_CHOOSER
}
