package com.talrerel.osmose.core.model.enums.application;

/** Directories the app provides to the model through FileApp. */
public enum DirectoryType {
  CACHE,
  PROJECT_SCREENSHOT,
  SCRIPT_RESULTS,
  USER_CAPTURE,
  USER_CAPTURE_MASK
}
