package com.talrerel.osmose.core.model.enums.furniture;

/** Whether the shades of a dressing can be chosen by the user. */
public enum ShadeConfig {
  NO_CONFIG(false),
  CONFIGURABLE(true);

  private final boolean isConfigurable;

  ShadeConfig(final boolean isConfigurable) {
    this.isConfigurable = isConfigurable;
  }

  public boolean isConfigurable() {
    return isConfigurable;
  }
}
