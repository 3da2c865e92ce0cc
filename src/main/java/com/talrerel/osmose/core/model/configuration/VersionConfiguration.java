package com.talrerel.osmose.core.model.configuration;

import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d;

/** Settings of this version of the app, exposed as public static fields. */
public final class VersionConfiguration {

  /** 3D display mode of this version; SERVER_DEFAULT takes the catalog's. */
  public static Mode3d VISUALIZATION_MODE = Mode3d.SERVER_DEFAULT;

  private VersionConfiguration() {}
}
