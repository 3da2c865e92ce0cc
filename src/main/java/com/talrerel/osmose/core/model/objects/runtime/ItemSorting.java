/*
 * Compares Sortable items under a chosen SortingOrder and carries a fixed order for each kind of
 * item. Both static compare overloads route into compareInternal, which takes the forcing order
 * when one is given and is not DEFAULT, otherwise the default order. It then dispatches to a
 * position, family-then-name, name or price comparison. Instances are built from a mutable
 * ItemSortingTempData whose fields all start at NAME_ASC and are copied into final fields. A
 * separate static cache holds the project sorting fetched from the Model until it is invalidated.
 */
package com.talrerel.osmose.core.model.objects.runtime;

import static app.util.ObjectUtils.compareNullableStrings;
import static app.util.ObjectUtils.compareNullsLast;

import com.talrerel.osmose.core.model.application.Model;
import com.talrerel.osmose.core.model.enums.SortingOrder;
import com.talrerel.osmose.core.model.enums.project.ProjectSorting;

import java.io.Serializable;
import java.math.BigDecimal;

public final class ItemSorting implements Serializable {

  // -----------------------------------------------------------------------------
  // Item interface
  // -----------------------------------------------------------------------------

  public static interface Sortable {
    /**
     * Accessors read by compareInternal; which ones matter depends on the order: FAMILY orders
     * read family and then name, NAME orders read name only, PRICE orders read price and POSITION
     * reads position.
     */
    String sortingFamily();
    String sortingName();
    long sortingPosition();
    BigDecimal sortingPrice();
  }

  // -----------------------------------------------------------------------------
  // Attributes
  // -----------------------------------------------------------------------------

  private static ProjectSorting projectSorting;
  /**
   * One order per kind of item, fixed at construction; each is copied from ItemSortingTempData, so
   * later edits to that temporary object do not reach this instance.
   */
  public final SortingOrder accessories;
  public final SortingOrder accessoryCategories;
  public final SortingOrder assemblyLocations;
  public final SortingOrder assemblyThemes;
  public final SortingOrder categories;
  public final SortingOrder dressingThemes;
  public final SortingOrder furnitures;
  public final SortingOrder furnitureVariants;
  public final SortingOrder serverCaptures;
  public final SortingOrder shades;
  public final SortingOrder shadeCategories;
  public final SortingOrder tags;
  public final SortingOrder videos;
  public final SortingOrder zones;

  // -----------------------------------------------------------------------------
  // Constructor
  // -----------------------------------------------------------------------------

  public ItemSorting(final ItemSortingTempData data) {
    this.accessories = data.accessories;
    this.accessoryCategories = data.accessoryCategories;
    this.assemblyLocations = data.assemblyLocations;
    this.assemblyThemes = data.assemblyThemes;
    this.categories = data.categories;
    this.dressingThemes = data.dressingThemes;
    this.furnitures = data.furnitures;
    this.furnitureVariants = data.furnitureVariants;
    this.serverCaptures = data.serverCaptures;
    this.shades = data.shades;
    this.shadeCategories = data.shadeCategories;
    this.tags = data.tags;
    this.videos = data.videos;
    this.zones = data.zones;
  }

  // -----------------------------------------------------------------------------
  // Comparison
  // -----------------------------------------------------------------------------

  /** Compare 2 non-null items. */
  public static int compare(
      final Sortable item1,
      final Sortable item2,
      final SortingOrder defaultOrder) {
    // Passing null as the forcing order makes compareInternal use defaultOrder unchanged.
    return compareInternal(item1, item2, defaultOrder, null);
  }

  /**
   * Compare 2 non-null items forcing a specific sorting order (instead of a defaulted one).
   */
  public static int compare(
      final Sortable item1,
      final Sortable item2,
      final SortingOrder defaultOrder,
      final SortingOrder forcingOrder) {
    // A null or DEFAULT forcingOrder falls back to defaultOrder; for example defaultOrder NAME_ASC
    // with forcingOrder PRICE_DSC sorts by descending price, while forcingOrder DEFAULT keeps
    // ascending names.
    return compareInternal(item1, item2, defaultOrder, forcingOrder);
  }

  /** Compare 2 non-null items. */
  private static int compareInternal(
      final Sortable item1,
      final Sortable item2,
      final SortingOrder defaultOrder,
      final SortingOrder forcingOrder) {
    // Choose sorting order.
    SortingOrder finalOrder = defaultOrder;
    // DEFAULT means "no preference" here and has no case of its own below, so a defaultOrder of
    // DEFAULT with no usable forcing order reaches the default branch and throws.
    if (forcingOrder != null
        && !forcingOrder.equals(SortingOrder.DEFAULT))
      finalOrder = forcingOrder;
    // A null finalOrder, from a null defaultOrder with no usable forcing order, makes this enum
    // switch throw NullPointerException.
    switch (finalOrder) {
      case POSITION:
        return compareNullsLast(
            item1.sortingPosition(),
            item2.sortingPosition());
      case FAMILY_ASC:
        {
          // Family decides first and the name is compared only when both families compare equal,
          // in which case the name comparison becomes the result.
          final int result = compareNullableStrings(item1.sortingFamily(), item2.sortingFamily());
          return result == 0 ? compareNullableStrings(item1.sortingName(), item2.sortingName()) : result;
        }
      case FAMILY_DSC: {
        // Descending orders reuse the ascending comparisons with the two items swapped, which
        // reverses the sign of the family and the name results alike.
        final int result = compareNullableStrings(item2.sortingFamily(), item1.sortingFamily());
        return result == 0 ? compareNullableStrings(item2.sortingName(), item1.sortingName()) : result;
      }
      case NAME_ASC: return compareNullableStrings(item1.sortingName(), item2.sortingName());
      case NAME_DSC: return compareNullableStrings(item2.sortingName(), item1.sortingName());
      case PRICE_ASC: return compareNullsLast(item1.sortingPrice(), item2.sortingPrice());
      case PRICE_DSC: return compareNullsLast(item2.sortingPrice(), item1.sortingPrice());
      // Reached by DEFAULT and by any order value that has no case above.
      default:
        throw new IllegalArgumentException(
            "Unsupported sorting : " + finalOrder
        );
    }
  }

  // -----------------------------------------------------------------------------
  // Project sorting information
  // -----------------------------------------------------------------------------

  public static void invalidateProjectSorting() {
    // Only clears the cache; the next projectSorting() call fetches a fresh value from the Model.
    projectSorting = null;
  }

  /**
   * @return Precalculated project sorting information reference.
   */
  public static ProjectSorting projectSorting() {
    // Lazy load: the Model is queried on first use and after each invalidation, otherwise the
    // cached reference is returned; if the Model returns null, the query repeats on every call.
    if (projectSorting == null)
      projectSorting = Model.instance().projectSorting();
    return projectSorting;
  }

  // -----------------------------------------------------------------------------
  // Temporary sub-class associated to complex ItemSorting constructor
  // -----------------------------------------------------------------------------

  public final static class ItemSortingTempData {

    // -----------------------------------------------------------------------------
    // Attributes
    // -----------------------------------------------------------------------------

    public SortingOrder accessories;
    public SortingOrder accessoryCategories;
    public SortingOrder assemblyLocations;
    public SortingOrder assemblyThemes;
    public SortingOrder categories;
    public SortingOrder dressingThemes;
    public SortingOrder furnitures;
    public SortingOrder furnitureVariants;
    public SortingOrder serverCaptures;
    public SortingOrder shades;
    public SortingOrder shadeCategories;
    public SortingOrder tags;
    public SortingOrder videos;
    public SortingOrder zones;

    // -----------------------------------------------------------------------------
    // Constructors
    // -----------------------------------------------------------------------------

    public ItemSortingTempData() {
      // Every order starts at NAME_ASC, so a caller only needs to change the kinds that should
      // differ before passing this object to the ItemSorting constructor.
      final SortingOrder nameAsc = SortingOrder.NAME_ASC;
      this.accessories = nameAsc;
      this.accessoryCategories = nameAsc;
      this.assemblyLocations = nameAsc;
      this.assemblyThemes = nameAsc;
      this.categories = nameAsc;
      this.dressingThemes = nameAsc;
      this.furnitures = nameAsc;
      this.furnitureVariants = nameAsc;
      this.serverCaptures = nameAsc;
      this.shades = nameAsc;
      this.shadeCategories = nameAsc;
      this.tags = nameAsc;
      this.videos = nameAsc;
      this.zones = nameAsc;
    }
  }
}
