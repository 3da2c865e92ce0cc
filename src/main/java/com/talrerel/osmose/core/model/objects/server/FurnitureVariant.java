/*
 * Holds one variant of a furniture as fixed values, set once by the constructor. Its sorting
 * methods let ItemSorting order variants by name or position; they offer no family or price.
 * Equality and hashing rest on the id alone.
 */
package com.talrerel.osmose.core.model.objects.server;

import com.talrerel.osmose.core.model.objects.runtime.ItemSorting;

import java.io.Serializable;
import java.math.BigDecimal;

/** A variant of a furniture (a size, a finish), with its own reference. */
public class FurnitureVariant implements ItemSorting.Sortable, Serializable {

  /**
   * Only this id decides equality: two variants with the same id but different names are equal.
   */
  private final long id;
  private final Catalog catalog;
  private final String name;
  private final String reference;
  private final long position;
  private final boolean isDisplayable;

  public FurnitureVariant(final long id, final Catalog catalog, final String name,
      final String reference, final long position, final boolean isDisplayable) {
    this.id = id;
    this.catalog = catalog;
    this.name = name;
    this.reference = reference;
    this.position = position;
    this.isDisplayable = isDisplayable;
  }

  public boolean isDisplayable() {
    return isDisplayable;
  }

  public String name() {
    return name;
  }

  public String reference() {
    return reference;
  }

  @Override
  public String sortingFamily() {
    // Variants have no family to sort by.
    return null;
  }

  @Override
  public String sortingName() {
    return name;
  }

  @Override
  public long sortingPosition() {
    return position;
  }

  @Override
  public BigDecimal sortingPrice() {
    // Variants have no price to sort by.
    return null;
  }

  @Override
  public boolean equals(final Object other) {
    return other instanceof FurnitureVariant && ((FurnitureVariant) other).id == id;
  }

  @Override
  public int hashCode() {
    return Long.hashCode(id);
  }

  /** The name, as lists of variants show it. */
  @Override
  public String toString() {
    // Falls back to the reference; when both are null, String.valueOf gives the text "null".
    return name != null ? name : String.valueOf(reference);
  }
}
