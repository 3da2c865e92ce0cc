package com.talrerel.osmose.core.model.enums.references;

/** How configuration references are built. */
public enum ReferencesMode {
  DEFAULT,
  STRESSLESS
}
