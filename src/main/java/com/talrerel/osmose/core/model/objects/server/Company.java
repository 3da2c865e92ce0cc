package com.talrerel.osmose.core.model.objects.server;

import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d;

import java.io.Serializable;

/** The company owning catalogs; it gives their 3D mode when they defer to it. */
public class Company implements Serializable {

  private final long id;
  private final Mode3d visualizationMode;

  /** @param visualizationMode Stored mode value; unknown values give SERVER_DEFAULT. */
  public Company(final long id, final String visualizationMode) {
    this.id = id;
    this.visualizationMode = Mode3d.fromValue(visualizationMode);
  }

  public Mode3d getVisualizationMode() {
    return visualizationMode;
  }
}
