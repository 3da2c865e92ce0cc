package com.talrerel.osmose.core.model.objects.server.parts.categories;

import com.talrerel.osmose.core.model.objects.server.Photo;

import java.io.Serializable;

/** A category of parts (accessories or shades), under an optional parent category. */
public abstract class PartCategory<T extends PartCategory<T>> implements Serializable, Comparable<PartCategory<?>> {

  private static final String PARENTS_SEPARATOR = " > ";

  public final long id;
  public final String name;
  public final String reference;
  public final T parent;
  private Photo photo;

  protected PartCategory(final long id, final String name, final String reference, final T parent) {
    this.id = id;
    this.name = name;
    this.reference = reference;
    this.parent = parent;
  }

  /** @return The names of the parent categories, from the root, then this category's name. */
  public String nameWithParents() {
    return parent == null ? name : parent.nameWithParents() + PARENTS_SEPARATOR + name;
  }

  public Photo photo() {
    return photo;
  }

  /** Categories sort by name. */
  @Override
  public int compareTo(final PartCategory<?> other) {
    return name.compareTo(other.name);
  }

  @Override
  public boolean equals(final Object other) {
    return other != null && other.getClass() == getClass() && ((PartCategory<?>) other).id == id;
  }

  @Override
  public int hashCode() {
    return Long.hashCode(id);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + id + ", " + name + ")";
  }
}
