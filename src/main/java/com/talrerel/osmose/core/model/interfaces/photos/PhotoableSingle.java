package com.talrerel.osmose.core.model.interfaces.photos;

import app.util.Pair;

import com.talrerel.osmose.core.model.objects.server.Photo;

/** An item with one photo, stored as a document of the server table and id it names. */
public interface PhotoableSingle {

  /** @return The server table name and the item id its photo documents are filed under. */
  Pair<String, Long> getFileableInfo();

  Photo photo();

  void setPhoto(Photo photo);
}
