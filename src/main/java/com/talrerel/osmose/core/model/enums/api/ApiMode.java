package com.talrerel.osmose.core.model.enums.api;

/** Which API the app downloads its catalog from. */
public enum ApiMode {
  HOME_BY_ME,
  TALREREL
}
