package com.talrerel.osmose.core.model.objects.server;

import java.io.Serializable;

/** The server's settings for this version of the app. */
public class Version implements Serializable {

  /** Whether the projects screen is shown. */
  public final boolean displayProjects;
  /** Whether the home shows its second button. */
  public final boolean displaySecondaryButton;
  /** Whether the compressed (i3db) models are downloaded. */
  public final boolean enableI3dbVersion;

  public Version(final boolean displayProjects, final boolean displaySecondaryButton,
      final boolean enableI3dbVersion) {
    this.displayProjects = displayProjects;
    this.displaySecondaryButton = displaySecondaryButton;
    this.enableI3dbVersion = enableI3dbVersion;
  }
}
