package com.talrerel.osmose.core.model.objects.server;

import java.io.Serializable;

/** A location of a part by which it fits on the assembly locations sharing its tags. */
public class AssemblyMaleLocation implements Serializable {

  private final long id;
  private final AssemblyTags tags;

  public AssemblyMaleLocation(final long id, final AssemblyTags tags) {
    this.id = id;
    this.tags = tags;
  }

  public long id() {
    return id;
  }

}
