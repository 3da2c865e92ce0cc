package com.talrerel.osmose.core.model.application;

import com.talrerel.osmose.core.model.enums.api.APIEndpoint;
import com.talrerel.osmose.core.model.enums.furniture.AccessoryConfig;
import com.talrerel.osmose.core.model.enums.furniture.ShadeConfig;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall;
import com.talrerel.osmose.core.model.objects.server.Catalog;

/**
 * The app's controller, installed by Model.initialize and reached through Model.controller(): API
 * calls, configuration lookups and the app's feature switches.
 */
public interface ControllerInterface {

  /** @return How an accessory is configured on the given assembly; NO_CONFIG without one. */
  AccessoryConfig accessoryConfigFor(long accessoryId, Long assemblyOfAccessoryId);

  /** Sends {call} to the handler of {apiEndpoint}. */
  void callApi(APIEndpoint apiEndpoint, ApiCall call, boolean strict);

  boolean isCachedJsonEnabled();

  boolean isCatalogAccessChooserEnabled();

  boolean isPreviewModeEnabled();

  boolean isStoreModeEnabled();

  boolean isUsing3DToolbar(Configuration configuration);

  Catalog mainCatalog();

  /** Drops what was built from the texts of the previous language. */
  void onLanguageChanged();

  void onUserIdChanged(String userId);

  /** @return Path of the quote endpoint on the server. */
  String quoteEndpoint();

  ShadeConfig shadeConfigFor(long dressingId);
}
