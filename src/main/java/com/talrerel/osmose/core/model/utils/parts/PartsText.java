package com.talrerel.osmose.core.model.utils.parts;

/** Texts describing parts in recaps. */
public final class PartsText {

  private PartsText() {}

  /** @return A shade rotation in whole degrees, e.g. "90°". */
  public static String shadeRotationAsText(final float rotation) {
    return Math.round(rotation) + "°";
  }
}
