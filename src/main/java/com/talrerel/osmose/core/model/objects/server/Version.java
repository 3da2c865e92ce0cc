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

  /*
   * The other settings of the version row. A setting the server leaves out keeps the value
   * already stored, else the default given here.
   */
  public String displayedMarkerUrl;
  public String markerUrl;
  public String videoUrl;
  public boolean displayAdvancedSettings;
  public boolean displayCart = true;
  public boolean displayMainCategories;
  public boolean displayPoic = true;
  public boolean displayPoii = true;
  public boolean displayPrimaryButton = true;
  public boolean displayWebLinkIn3d;
  public boolean displayWip;
  public boolean enableArOnRoom = true;
  public boolean enableDefaultShadeCategory;
  public boolean enableInteractiveMenu = true;
  public boolean enableMultimeuble;
  public boolean enableMultimeubleWithoutRoom = true;
  public boolean enablePoiHiding;
  public boolean enableProApp;
  public boolean enableUserCaptures;

  public Version(final boolean displayProjects, final boolean displaySecondaryButton,
      final boolean enableI3dbVersion) {
    this.displayProjects = displayProjects;
    this.displaySecondaryButton = displaySecondaryButton;
    this.enableI3dbVersion = enableI3dbVersion;
  }
}
