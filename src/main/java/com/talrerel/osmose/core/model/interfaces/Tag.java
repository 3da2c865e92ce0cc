package com.talrerel.osmose.core.model.interfaces;

/** A tag that can be attached to an item, identified by its id and shown by its name. */
public interface Tag {

  /** @return Tag identifier, -1 when it has none yet. */
  long id();

  /** @return Tag name, or null. */
  String name();
}
