package com.talrerel.osmose.core.model.enums.api;

import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall;

import java.util.Locale;

/**
 * Endpoints of the API. Each one's server value is its path, relative to the API's base URL, and
 * the name the server gives it in its lists of files.
 */
public enum APIEndpoint {
  ACCESSORIES,
  ACCESSORY_CATEGORIES,
  ACCESSORY_CATEGORY_LINKS,
  ASSEMBLY_CONFIGURATIONS,
  ASSEMBLY_LINKS,
  ASSEMBLY_LOCATIONS,
  ASSEMBLY_LOCATION_LINKS,
  ASSEMBLY_THEMES,
  ASSEMBLY_THEME_LINKS,
  CATALOGS,
  CATALOG_ACCESSES,
  CATALOG_CONFIGURATIONS,
  CATALOG_LANG_LINKS,
  CATEGORIES,
  CATEGORY_CAPTURES_LINKS,
  COLLECTIONS,
  COMPANIES,
  DOCUMENTS,
  DRESSING_CONFIGURATION,
  DRESSING_SHADE_LINKS,
  DYNAMIC_FIELD_LINKS,
  FURNITURES,
  FURNITURE_VARIANTS,
  FURNITURE_VARIANT_LINKS,
  FURNITURE_VIDEO_LINKS,
  HOMEPAGES,
  LANGS,
  LOCATION_OVERRIDES,
  OPTIONS,
  OPTION_ITEM,
  PHOTO_VERSION,
  POIS,
  PPOIS,
  PREDEFINED_PROJECT,
  PRICE_CONFIGURATION,
  PRICE_CONFIGURATION_LINK,
  PRODUCT_SHEET_FIELDS,
  QUOTE_CONNECTOR,
  SECURITY,
  SERVER_CAPTURES,
  SHADES,
  SHADE_CATEGORIES,
  SHADE_CATEGORY_LINKS,
  STRUCTURES,
  TAGS,
  TAG_LINKS,
  THEMES,
  THEME_LINKS,
  TRENDS,
  USER_INFOS,
  VERSION,
  VIDEOS,
  VIDEO_VERSIONS,
  ZONES,
  ZONE_LINKS,
  ZONE_OVERRIDES;

  /** Path of an endpoint's removals, after its own path. */
  private static final String REMOVED_PATH = "/removed";

  /** @return The endpoint's path and name: its constant's name in lower case. */
  private String serverValue() {
    return name().toLowerCase(Locale.ENGLISH);
  }

  /** @return The endpoint named {value} (any case), null for a name it does not know. */
  public static APIEndpoint from(final String value) {
    if (value == null) return null;
    final String normalized = value.trim().toLowerCase(Locale.ENGLISH);
    for (final APIEndpoint endpoint : values())
      if (endpoint.serverValue().equals(normalized)) return endpoint;
    return null;
  }

  /** @return The endpoint's name in the server's lists of files and in logs. */
  public String getApiName() {
    return serverValue();
  }

  /** @return Whether a download cannot go on without this endpoint's data. */
  public boolean isRequired() {
    return this == VERSION || this == CATALOGS || this == CATEGORIES || this == FURNITURES;
  }

  /** @return The call that asks the endpoint's rows changed since {date} (epoch ms) for the application. */
  public ApiCall diffCall(final String applicationId, final Long date) {
    final java.util.Map<String, String> parameters = new java.util.HashMap<>();
    if (applicationId != null) parameters.put("application_id", applicationId);
    if (date != null) parameters.put("date", String.valueOf(date));
    return new ApiCall(ApiType.TALREREL, ApiCallMode.GET, serverValue(), null, null, null, parameters);
  }

  /** @return The call that asks the server which rows of the endpoint were removed. */
  public ApiCall toRemoveCall() {
    return new ApiCall(ApiType.TALREREL, ApiCallMode.POST, serverValue() + REMOVED_PATH, null,
        null, null, null);
  }
}
