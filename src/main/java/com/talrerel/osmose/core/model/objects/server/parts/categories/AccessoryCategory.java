/*
 * Accessory categories: since each parent is also an AccessoryCategory, nameWithParents walks only
 * accessory categories.
 */
package com.talrerel.osmose.core.model.objects.server.parts.categories;

/** A category of accessorys. */
public class AccessoryCategory extends PartCategory<AccessoryCategory> {

  public AccessoryCategory(final long id, final String name, final String reference,
      final AccessoryCategory parent) {
    super(id, name, reference, parent);
  }
}
