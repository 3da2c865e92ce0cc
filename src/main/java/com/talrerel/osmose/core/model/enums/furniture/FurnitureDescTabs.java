package com.talrerel.osmose.core.model.enums.furniture;

/** Entries of a furniture datasheet. */
public enum FurnitureDescTabs {
  ALBUM,
  DETAILS,
  DETAILS_MORE,
  DIVIDER,
  FULL_DESC;

  /** Datasheet tabs as a catalog lists them, in its order. */
  public enum ServerTabs {
    ALBUM,
    DETAILS,
    DESCRIPTION,
    MAIN_PHOTO
  }
}
