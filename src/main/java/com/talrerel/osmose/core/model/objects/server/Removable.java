package com.talrerel.osmose.core.model.objects.server;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** The ids of the rows of a table that the server removed. */
public class Removable implements Serializable {

  public final List<Long> ids;

  public Removable(final Collection<Long> ids) {
    this.ids = Collections.unmodifiableList(new ArrayList<>(ids));
  }
}
