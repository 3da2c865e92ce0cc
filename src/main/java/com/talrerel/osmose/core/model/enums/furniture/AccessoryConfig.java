package com.talrerel.osmose.core.model.enums.furniture;

/** Whether the accessories of an assembly can be chosen by the user. */
public enum AccessoryConfig {
  NO_CONFIG(false),
  CONFIGURABLE(true);

  private final boolean isConfigurable;

  AccessoryConfig(final boolean isConfigurable) {
    this.isConfigurable = isConfigurable;
  }

  public boolean isConfigurable() {
    return isConfigurable;
  }
}
