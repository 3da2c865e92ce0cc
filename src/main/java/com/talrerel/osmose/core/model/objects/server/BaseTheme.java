/*
 * Holds a theme's id, name and reference, all fixed at construction, plus a photo that is attached
 * later through setPhoto. getFileableInfo pairs the "theme" type with the id, so a theme's
 * documents are looked up by that key. Equality and hashing use the id alone.
 */
package com.talrerel.osmose.core.model.objects.server;

import app.util.Pair;

import com.talrerel.osmose.core.model.interfaces.photos.PhotoableSingle;

import java.io.Serializable;

/** A theme: a set of parts applied together, with its photo. */
public abstract class BaseTheme implements PhotoableSingle, Serializable {

  /** Server table name the theme's documents are filed under. */
  private static final String FILEABLE_TYPE = "theme";

  private final long id;
  private final String name;
  private final String reference;
  private Photo photo;

  protected BaseTheme(final long id, final String name, final String reference) {
    this.id = id;
    this.name = name;
    this.reference = reference;
  }

  @Override
  public Pair<String, Long> getFileableInfo() {
    return new Pair<>(FILEABLE_TYPE, id);
  }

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

  public String reference() {
    return reference;
  }

  @Override
  public void setPhoto(final Photo photo) {
    this.photo = photo;
  }

  @Override
  public boolean equals(final Object other) {
    // Only the exact runtime class and the id are compared. Name, reference and photo are ignored,
    // so a theme still equals its earlier self after setPhoto.
    return other != null && other.getClass() == getClass() && ((BaseTheme) other).id == id;
  }

  @Override
  public int hashCode() {
    return Long.hashCode(id);
  }
}
