package com.talrerel.osmose.core.model.objects.runtime.views.configuration;

import com.talrerel.osmose.core.model.configuration.ModelConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The chooser of categories the configurator's top banner shows, over the categories listed in
 * ModelConfiguration.BANNER_CATEGORIES_FOR_CHOOSER, with the one selected (-1: none).
 */
public class ConfigurationViewCategoryChooser {

  public final String title;
  public final List<String> categories;
  public final int selectedIndex;

  public ConfigurationViewCategoryChooser(final String selectedCategory) {
    this.title = ModelConfiguration.bannerChooserTitle;
    this.categories = new ArrayList<>(ModelConfiguration.BANNER_CATEGORIES_FOR_CHOOSER);
    this.selectedIndex = categories.indexOf(selectedCategory);
  }
}
