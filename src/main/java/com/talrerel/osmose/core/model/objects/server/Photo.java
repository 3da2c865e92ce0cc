package com.talrerel.osmose.core.model.objects.server;

import java.io.Serializable;

/** The photo of an item: a photo document. */
public class Photo implements Serializable {

  private final Document document;

  public Photo(final Document document) {
    this.document = document;
  }

  public Document asDocument() {
    return document;
  }
}
