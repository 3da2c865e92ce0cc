package com.talrerel.osmose.core.model.enums.documents;

import java.util.Locale;

/** Kinds of catalog files. */
public enum FileType {
  ANCHOR("anchor"),
  DATFILE("datfile"),
  MODEL("model"),
  PARAM("param"),
  PHOTO("photo"),
  TEXTURE("texture"),
  TTF("ttf"),
  XMLFILE("xmlfile");

  private final String serverValue;

  FileType(final String serverValue) {
    this.serverValue = serverValue;
  }

  /**
   * @param serverValue Value received from the server, any case; null is handled as empty.
   * @return The value as stored, once checked.
   * @throws IllegalArgumentException If the value matches no constant.
   */
  public static String safeFromValue(final String serverValue) {
    final String normalized =
        serverValue != null ? serverValue.trim().toLowerCase(Locale.ENGLISH) : "";
    for (FileType item : values())
      if (item.serverValue.equals(normalized)) return item.serverValue;
    throw new IllegalArgumentException("Unrecognized FileType : " + serverValue);
  }
}
