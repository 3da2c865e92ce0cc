package com.talrerel.osmose.core.model.enums.api;

/** Source and shape of an API call's answer. */
public enum ApiType {
  HBM_CATEGORIES,
  HBM_CATEGORIES_TRANSLATIONS,
  HBM_FURNITURES,
  TALREREL
}
