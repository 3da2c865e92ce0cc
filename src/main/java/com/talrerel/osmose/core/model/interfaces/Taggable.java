package com.talrerel.osmose.core.model.interfaces;

import java.util.Locale;

/** An item that tags can be linked to. */
public interface Taggable {

  /** Kinds of items a server tag can be linked to. */
  enum TaggableType {
    FURNITURE("furniture"),
    ACCESSORY("accessory"),
    SHADE("shade");

    /** Value stored in the database, also the server's value. */
    public final String dbValue;

    TaggableType(final String dbValue) {
      this.dbValue = dbValue;
    }

    /**
     * @param value Server value, case-insensitive; null is handled as empty.
     * @return The matching type.
     * @throws IllegalArgumentException If {value} matches no type.
     */
    public static TaggableType safeFromValue(final String value) {
      final String normalized = value != null ? value.toLowerCase(Locale.ENGLISH) : "";
      for (final TaggableType type : values()) if (type.dbValue.equals(normalized)) return type;
      throw new IllegalArgumentException("Unrecognized taggable type : " + value);
    }
  }
}
