/*
 * Header over accessory rows. It fixes the ACCESSORY_HEADER type and the accessory title key, and
 * inherits its title, total price and equality from ConfigurationViewPartsHeader.
 */
package com.talrerel.osmose.core.model.objects.runtime.views.configuration;

import com.talrerel.osmose.core.model.enums.application.Strings;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.ConfigurationViewType;
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.TopBannerMode;

import java.util.List;

/** The header above a configuration's accessory rows. */
public class ConfigurationViewAccessoryHeader extends ConfigurationViewPartsHeader {

  public ConfigurationViewAccessoryHeader(final TopBannerMode usage,
      final Configuration configuration, final List<ConfigurationViewPart> accessories) {
    // The accessory rows list is kept as given, and its prices are summed again on each totalPrice
    // call.
    super(ConfigurationViewType.ACCESSORY_HEADER, usage, configuration,
        Strings.PART_CHOOSER_ACCESSORY_TITLE, accessories);
  }
}
