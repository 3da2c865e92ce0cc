/*
 * Wraps one row of a part chooser list: a section header carrying text, a part, or a theme, each
 * tagged with a PartChooserItemType and a section number. Rows can be grouped under a header item
 * that is attached afterwards through setSectionHeader. compareTo orders rows by section, then
 * header, then type, then the wrapped part or theme. The photo is kept as a raw Photo and turned
 * into a path or URL through Model.files() only when first requested. Equality and hashing use
 * type, section, header, text, part and theme, never the photos.
 */
package com.talrerel.osmose.core.model.objects.runtime;

import static app.util.ObjectUtils.combineHash;
import static app.util.ObjectUtils.compareNullsLast;
import static app.util.ObjectUtils.equalsNullSafe;

import com.talrerel.osmose.core.model.application.Model;
import com.talrerel.osmose.core.model.interfaces.Optionable;
import com.talrerel.osmose.core.model.objects.server.BasePart;
import com.talrerel.osmose.core.model.objects.server.Photo;
import com.talrerel.osmose.core.model.objects.server.Theme;

import java.io.Serializable;

public class PartChooserItem implements Serializable, Comparable<PartChooserItem> {
  public enum PartChooserItemType {
    /** Section header. */
    HEADER,
    /** Part item. */
    PART_ITEM,
    /** Theme item. */
    THEME_ITEM
  }

  // -----------------------------------------------------------------------------
  // Attributes
  // -----------------------------------------------------------------------------

  private PartChooserItem sectionHeader;
  /**
   * Theme items always get section 0 from their constructor.
   */
  private final long section;
  private final PartChooserItemType type;

  private String text;
  private BasePart<?, ?> part;
  private Theme theme;

  private String mainPhoto;
  private final Photo rawPhoto;

  // -----------------------------------------------------------------------------
  // Constructors
  // -----------------------------------------------------------------------------

  /** Header item constructor. */
  public PartChooserItem(final long sectionId, final String text) {
    // Headers are built without a photo, so photo() returns null for them unless setPhoto supplies
    // one.
    this(sectionId, PartChooserItemType.HEADER, null);
    this.text = text;
  }

  public PartChooserItem(
      final long sectionId,
      final PartChooserItemType type,
      final Photo photo) {
    this.section = sectionId;
    this.type = type;
    this.rawPhoto = photo;
  }

  /** Part item constructor. */
  public PartChooserItem(final long sectionId, final BasePart<?, ?> part) {
    // part must be non-null, because its photo is read before the field is set.
    this(sectionId, PartChooserItemType.PART_ITEM, part.photo());
    this.part = part;
  }

  /** Theme item constructor. */
  public PartChooserItem(final Theme theme) {
    this(0, PartChooserItemType.THEME_ITEM, theme.photo());
    this.theme = theme;
  }

  public Optionable asOptionable() {
    // Returns null for headers, for themes and for parts that do not implement Optionable.
    if (this.part != null && this.part instanceof Optionable) return (Optionable) this.part;
    return null;
  }

  @Override
  public boolean equals(final Object other) {
    // The exact-class check means a subclass instance is never equal to a PartChooserItem.
    if (other == null || other.getClass() != PartChooserItem.class) return false;
    final PartChooserItem that = (PartChooserItem) other;
    if (!this.type.equals(that.type)) return false;
    if (this.section != that.section) return false;
    // Headers are compared recursively through their own equals, so two rows match only if their
    // headers match as well.
    if (!equalsNullSafe(this.sectionHeader, that.sectionHeader)) return false;
    // -- Section header.
    if (!equalsNullSafe(this.text, that.text)) return false;
    // -- Part item.
    if (!equalsNullSafe(this.part, that.part)) return false;
    // -- Theme item.
    return equalsNullSafe(this.theme, that.theme);
  }

  @Override
  public int hashCode() {
    int result = 0;
    result = combineHash(result, this.type);
    result = combineHash(result, this.sectionHeader);
    result = combineHash(result, this.section);
    // -- Part item
    result = combineHash(result, this.part);
    // -- Theme item.
    result = combineHash(result, this.theme);
    // -- Header item.
    result = combineHash(result, this.text);
    return result;
  }

  /**
   * Only part items delegate to their part; headers and themes never need mirroring.
   */
  public final boolean isPhotoMirrorNeeded() {
    if (this.type == PartChooserItemType.PART_ITEM)
      return this.part.isPhotoMirrorNeeded();
    return false;
  }

  public BasePart<?, ?> part() {
    return this.part;
  }

  /** @return Main photo, if any, null otherwise. */
  public String photo() {
    // Resolves and caches the path on the first call; when rawPhoto is null nothing is cached, and
    // each call returns null again.
    if (this.mainPhoto == null)
      this.mainPhoto = rawPhoto != null
          ? Model.files().filePathOrUrl(this.rawPhoto.asDocument())
          : null;
    return this.mainPhoto;
  }

  /** @return Associated section header, if any, null otherwise. */
  public PartChooserItem sectionHeader() {
    return this.sectionHeader;
  }

  /** @return Associated section number. */
  public long sectionNumber() {
    return this.section;
  }

  /** @param photo Main photo to use. */
  public void setPhoto(final Photo photo) {
    // Replaces the cached path; passing null clears it, so the next photo() call resolves rawPhoto
    // again instead of staying empty.
    this.mainPhoto = photo != null ? Model.files().filePathOrUrl(photo.asDocument()) : null;
  }

  /** @param header Section header to use. */
  public void setSectionHeader(final PartChooserItem header) {
    this.sectionHeader = header;
  }

  public String text() {
    return this.text;
  }

  public Theme theme() {
    return this.theme;
  }

  @Override
  public String toString() {
    // The output is the type name directly followed by the part or theme; headers print only their
    // type name, not their text.
    final StringBuilder builder = new StringBuilder(this.type.name());
    switch (this.type) {
      case PART_ITEM:
        builder.append(this.part);
        break;
      case THEME_ITEM:
        builder.append(this.theme);
        break;
    }
    return builder.toString();
  }

  /** @return Associated part chooser item type. */
  public PartChooserItemType type() {
    return this.type;
  }

  @Override
  public int compareTo(final PartChooserItem other) {
    // --- Check section numbers if different.
    if (this.section != other.section) return Long.compare(this.section, other.section);
    // --- Check sub-sections if required.
    int result = compareNullsLast(this.sectionHeader, other.sectionHeader);
    // Items in the same section but under different headers are ordered by comparing the headers
    // themselves; compareNullsLast decides where items without a header fall.
    if (result != 0) return result;
    // --- Check general types.
    if (!this.type.equals(other.type)) {
      // Different types sort as HEADER, PART_ITEM, THEME_ITEM; for example a part item returns 1
      // against a header and -1 against a theme, and a theme item reaches the default branch and
      // always returns 1.
      switch (this.type) {
        case PART_ITEM:
          // Headers come first, then part items, then theme items.
          return other.type == PartChooserItemType.THEME_ITEM ? -1 : 1;
        case HEADER:
          return -1;
        default:
          return 1;
      }
    }
    // --- Same general type.
    switch (this.type) {
      case PART_ITEM:
        return this.part().compareTo(other.part());
      case THEME_ITEM:
        return this.theme().compareTo(other.theme());
      default:
        // Two headers with the same section and header compare as equal, so their texts do not
        // affect the order.
        return 0;
    }
  }
}
