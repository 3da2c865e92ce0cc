package com.talrerel.osmose.core.model.objects.runtime;

import static app.util.ObjectUtils.combineHash;
import static app.util.ObjectUtils.compareNullableStrings;
import static app.util.ObjectUtils.compareNullsLast;
import static app.util.ObjectUtils.equalsNullSafe;

import com.talrerel.osmose.core.model.interfaces.Tag;

/**
 * Identity is id, category and name together. equals, hashCode and compareTo all use all three.
 */
public class LocalTag implements Tag, Comparable<LocalTag> {

  /**
   * Categories of project tags.
   */
  public enum ProjectTagCategory {
    /**
     * Category associated to a project customer name.
     */
    CUSTOMER_NAME("customer_name"),
    /**
     * Category associated to a user login.
     */
    USER_LOGIN("user_login"),
    /**
     * Project tag user defined.
     */
    CUSTOM("custom");

    /**
     * Value defined in DB.
     */
    public final String dbValue;

    ProjectTagCategory(final String dbValue) {
      this.dbValue = dbValue;
    }
  }

  private long id;
  private final String tagCategory;
  private String name;

  /**
   * Creates a tag without identifier.
   */
  public LocalTag(final String name, final String tagCategory) {
    // An id of -1 marks a tag that has no identifier yet.
    this(-1L, name, tagCategory);
  }

  /**
   * Category associated to tag.
   */
  public final String category() {
    return this.tagCategory;
  }

  // -----------------------------------------------------------------------------
  // Equeality and comparition
  // -----------------------------------------------------------------------------

  @Override
  public boolean equals(final Object other) {
    if (this == other) return true;
    // Requires the exact class, so a subclass tag never equals a LocalTag.
    if (other == null || this.getClass() != other.getClass()) return false;
    final LocalTag thatTag = (LocalTag) other;
    // setId and setName change the result of equals and hashCode. A tag changed while it is a hash
    // key or set member can no longer be found there.
    if (this.id != thatTag.id()) return false;
    if (!equalsNullSafe(this.tagCategory, thatTag.tagCategory)) return false;
    return equalsNullSafe(this.name, thatTag.name);
  }

  @Override
  public int hashCode() {
    int result = 0;
    result = combineHash(result, this.id);
    result = combineHash(result, this.tagCategory);
    result = combineHash(result, this.name);
    return result;
  }

  /**
   * @return Tag identifier.
   */
  @Override
  public final long id() {
    return this.id;
  }

  /**
   * @return Tag name, if one exists, otherwise null;
   */
  @Override
  public final String name() {
    return this.name;
  }

  /**
   * @param id Tag identifier.
   */
  public final void setId(final long id) {
    this.id = id;
  }

  /**
   * @param name Tag name.
   */
  public final void setName(final String name) {
    this.name = name;
  }

  public LocalTag(final long id, final String name, final String tagCategory) {
    this.id = id;
    this.tagCategory = tagCategory;
    this.name = name;
  }

  @Override
  public int compareTo(final LocalTag other) {
    // Sorted by category, then name, then id. For example, two "custom" tags both named "x" are
    // ordered by their ids.
    int result = compareNullableStrings(this.tagCategory, other.tagCategory);
    if (result == 0)
      result = compareNullableStrings(this.name, other.name);
    if (result == 0)
      result = compareNullsLast(Long.valueOf(this.id), Long.valueOf(other.id));
    return result;
  }
}
