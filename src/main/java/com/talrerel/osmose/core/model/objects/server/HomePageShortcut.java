package com.talrerel.osmose.core.model.objects.server;

import java.io.Serializable;

/** A shortcut of a home slide: what tapping it opens. */
public class HomePageShortcut implements Serializable {

  /** What a shortcut opens. */
  public enum ShortcutType {
    AR,
    CATEGORY,
    EXTERNAL_CATEGORY,
    FURNITURE,
    NEXT_PAGE,
    QR_CODES,
    WHITEPAGE
  }

  private final long id;
  private final ShortcutType type;
  private final long targetId;
  private final String targetReference;
  private final String title;

  public HomePageShortcut(final long id, final ShortcutType type, final long targetId,
      final String targetReference, final String title) {
    this.id = id;
    this.type = type;
    this.targetId = targetId;
    this.targetReference = targetReference;
    this.title = title;
  }

  /** @return Id of the category or furniture opened. */
  public long targetId() {
    return targetId;
  }

  /** @return Reference of the external category opened. */
  public String targetReference() {
    return targetReference;
  }

  /** @return The title its button shows. */
  public String title() {
    return title;
  }

  public ShortcutType type() {
    return type;
  }
}
