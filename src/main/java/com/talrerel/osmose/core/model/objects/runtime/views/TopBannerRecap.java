package com.talrerel.osmose.core.model.objects.runtime.views;

import com.talrerel.osmose.core.model.objects.runtime.Configuration;

/** The recap the configurator's top banner shows: the configuration's name and price. */
public class TopBannerRecap {

  public final String name;
  /** Price text, or null when prices are not shown. */
  public final String price;

  public TopBannerRecap(final Configuration configuration) {
    this.name = configuration.name();
    this.price = configuration.displayPrice() ? configuration.prices().totalAsString() : null;
  }
}
