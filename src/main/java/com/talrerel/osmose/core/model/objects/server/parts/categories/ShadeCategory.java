/*
 * Shade categories, parented only by shade categories and equal only to a ShadeCategory with the
 * same id.
 */
package com.talrerel.osmose.core.model.objects.server.parts.categories;

/** A category of shades. */
public class ShadeCategory extends PartCategory<ShadeCategory> {

  public ShadeCategory(final long id, final String name, final String reference,
      final ShadeCategory parent) {
    super(id, name, reference, parent);
  }
}
