package com.talrerel.osmose.core.model.enums.documents;

import java.util.Locale;

/** Kinds of items that catalog files are filed under. */
public enum FileableType {
  ACCESSORY("accessory"),
  CATALOG("catalog"),
  CATEGORY("category"),
  FURNITURE("furniture"),
  MARKERSET("markerset"),
  SERVER_CAPTURE("server_capture"),
  SHADE("shade"),
  STRUCTURE("structure"),
  THEME("theme"),
  VIDEO("video");

  private final String serverValue;

  FileableType(final String serverValue) {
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
    for (FileableType item : values())
      if (item.serverValue.equals(normalized)) return item.serverValue;
    throw new IllegalArgumentException("Unrecognized FileableType : " + serverValue);
  }
}
