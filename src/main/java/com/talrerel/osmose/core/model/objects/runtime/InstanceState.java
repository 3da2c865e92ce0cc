/*
 * Holds two independent runtime flags, opacity and rotation, with value semantics: equals,
 * hashCode and compareTo all read exactly these two fields, so two states with the same flags
 * behave as the same key and sort together. Ordering compares opacity first and uses rotation only
 * to break ties.
 */
package com.talrerel.osmose.core.model.objects.runtime;

import static app.util.ObjectUtils.combineHash;
import static app.util.ObjectUtils.compareNullsLast;
import static app.util.ObjectUtils.equalsNullSafe;

import java.io.Serializable;

public class InstanceState implements Serializable, Comparable<InstanceState> {

  public static final float ROTATED_OFFSET_VALUE = 90f;

  // -----------------------------------------------------------------------------
  // Attributes
  // -----------------------------------------------------------------------------

  private boolean isOpaque;
  private boolean isRotated;

  // -----------------------------------------------------------------------------
  // Equality tests
  // -----------------------------------------------------------------------------

  @Override
  public boolean equals(final Object other) {
    // The exact-class check means a subclass instance never equals an InstanceState, even when
    // both flags match.
    if (other == null || other.getClass() != InstanceState.class)
      return false;
    final InstanceState that = (InstanceState) other;
    return equalsNullSafe(this.isOpaque, that.isOpaque)
        && equalsNullSafe(this.isRotated, that.isRotated);
  }

  /**
   * Mixes the same two fields as equals, in the same order, so equal states always hash alike;
   * changing a flag after the state is stored in a hashed collection changes its hash.
   */
  @Override
  public int hashCode() {
    int result = 0;
    result = combineHash(result, isOpaque);
    result = combineHash(result, isRotated);
    return result;
  }

  // -----------------------------------------------------------------------------
  // Getters
  // -----------------------------------------------------------------------------

  public boolean isOpaque() {
    return isOpaque;
  }

  public boolean isRotated() {
    return isRotated;
  }

  // -----------------------------------------------------------------------------
  // Setters
  // -----------------------------------------------------------------------------

  public void setOpaque(final boolean isOpaque) {
    this.isOpaque = isOpaque;
  }

  public void setRotated(final boolean isRotated) {
    this.isRotated = isRotated;
  }

  // -----------------------------------------------------------------------------
  // Comparator
  // -----------------------------------------------------------------------------

  @Override
  public int compareTo(final InstanceState other) {
    // Opacity decides first and rotation is compared only on a tie; for example two states that
    // are both non-opaque are ordered by isRotated alone.
    int result = compareNullsLast(this.isOpaque, other.isOpaque);
    if (result == 0) result = compareNullsLast(Boolean.valueOf(this.isRotated), Boolean.valueOf(other.isRotated));
    return result;
  }
}
