/*
 * Header over shade rows. It fixes the SHADE_HEADER type and the theme title key, and inherits its
 * title, total price and equality from ConfigurationViewPartsHeader.
 */
package com.talrerel.osmose.core.model.objects.runtime.views.configuration;

import com.talrerel.osmose.core.model.enums.application.Strings;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.ConfigurationViewType;
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.TopBannerMode;

import java.util.List;

/** The header above a configuration's shade rows. */
public class ConfigurationViewShadeHeader extends ConfigurationViewPartsHeader {

  public ConfigurationViewShadeHeader(final TopBannerMode usage,
      final Configuration configuration, final List<ConfigurationViewPart> shades) {
    // The shade rows list is kept as given, and its prices are summed again on each totalPrice
    // call.
    super(ConfigurationViewType.SHADE_HEADER, usage, configuration,
        Strings.PART_CHOOSER_THEME_TITLE, shades);
  }
}
