package com.talrerel.osmose.core.model.objects.server;

import com.talrerel.osmose.core.model.objects.runtime.Project;

import java.io.Serializable;

/**
 * A project the catalog ships with a furniture (a scene): its json file, downloaded and read when
 * the furniture is opened.
 */
public class PredefinedProject implements Serializable {

  private final long id;
  private final Document projectFile;

  /** The project read from the file, once it is. */
  public Project loadedProject;

  public PredefinedProject(final long id, final Document projectFile) {
    this.id = id;
    this.projectFile = projectFile;
  }

  /** @return The json document of the project. */
  public Document projectFile() {
    return projectFile;
  }
}
