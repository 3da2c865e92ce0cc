/*
 * Builds a category from one CategoryTempData row, copying its id, catalog, names, reference,
 * furniture flag and photo style. The listed children and the photo are attached later, through
 * addCategoryChildren and setPhoto. Equality and hashing use the id alone.
 */
package com.talrerel.osmose.core.model.objects.server;

import app.util.Pair;
import app.util.PhotoScalePolicy;

import com.talrerel.osmose.core.model.enums.SortingOrder;
import com.talrerel.osmose.core.model.enums.category.ParametricEntryPoint;
import com.talrerel.osmose.core.model.interfaces.photos.PhotoableSingle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A category of a catalog; it lists furniture, captures or sub-categories. */
public class Category implements CategoryChild, PhotoableSingle, Serializable {

  /** Server table name the category's documents are filed under. */
  private static final String FILEABLE_TYPE = "category";

  private final long id;
  private final Catalog catalog;
  private final String name;
  private final String shortName;
  private final String reference;
  private final boolean hasFurnitures;
  private final PhotoScalePolicy photoStyle;
  /**
   * Starts empty and grows only through addCategoryChildren; final fixes the list, not its
   * contents.
   */
  private final List<CategoryChild> children = new ArrayList<>();
  private Photo photo;

  /**
   * Reads the current values of data, and the temp object is overwritten row after row. So each
   * Category must be built before the next row is read. The catalog is kept by reference, not
   * copied.
   */
  public Category(final CategoryTempData data) {
    this.id = data.id;
    this.catalog = data.catalog;
    this.name = data.name;
    this.shortName = data.shortName;
    this.reference = data.reference;
    this.hasFurnitures = data.hasFurnitures;
    this.photoStyle = data.photoStyle;
  }

  /** Adds the items listed in the category, as loaded. */
  public void addCategoryChildren(final Collection<? extends CategoryChild> children) {
    // Appends in the given order with no duplicate check, so adding the same items twice lists
    // them twice.
    this.children.addAll(children);
  }

  public Catalog catalog() {
    return catalog;
  }

  @Override
  public Pair<String, Long> getFileableInfo() {
    return new Pair<>(FILEABLE_TYPE, id);
  }

  public boolean hasFurnitures() {
    return hasFurnitures;
  }

  @Override
  public long id() {
    return id;
  }

  public String name() {
    return name;
  }

  @Override
  public Photo photo() {
    return photo;
  }

  public PhotoScalePolicy photoStyle() {
    return photoStyle;
  }

  public String reference() {
    return reference;
  }

  @Override
  public void setPhoto(final Photo photo) {
    this.photo = photo;
  }

  public String shortName() {
    return shortName;
  }

  @Override
  public boolean equals(final Object other) {
    // The instanceof test lets a subclass instance equal a Category with the same id; only the id
    // counts.
    return other instanceof Category && ((Category) other).id == id;
  }

  @Override
  public int hashCode() {
    return Long.hashCode(id);
  }

  /** Values read from the database, overwritten row after row. */
  public static final class CategoryTempData {
    public long id;
    public Catalog catalog;
    public Long parentId;
    public String name;
    public String shortName;
    public String subtitle;
    public String reference;
    public long position;
    public boolean hasFurnitures;
    public boolean hasCaptures;
    public boolean isMainCategory;
    public PhotoScalePolicy photoStyle;
    /**
     * These start at NONE and DEFAULT rather than null, so they hold a value even when no row sets
     * them.
     */
    public ParametricEntryPoint parametricEntryPoint = ParametricEntryPoint.NONE;
    public SortingOrder childrenOrder = SortingOrder.DEFAULT;
    public String url;
  }
}
