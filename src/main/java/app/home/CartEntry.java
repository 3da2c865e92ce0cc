/*
 * Turns configuration view items into numbered cart rows, optionally padded with EMPTY placeholder
 * rows. buildEntries sorts the items and walks them once, giving each row a rising position, then
 * returns the rows ordered by position. compareTo looks only at position, while equals and
 * hashCode also compare kind and item.
 */
package app.home;

import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.ConfigurationViewItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CartEntry implements Serializable, Comparable {
  public enum CartEntryKind {
    CART_ITEM,
    EMPTY
  }

  public final CartEntryKind kind;
  public ConfigurationViewItem item;
  public final int position;

  /**
   * Sorts items in place, so the caller's list is reordered, and positions start at 1. With
   * withEmptySlots true, sorted items [FURNITURE, SHADE] give EMPTY 1, FURNITURE 2, SHADE 3 and a
   * trailing EMPTY 4. With it false they give FURNITURE 1 and SHADE 2. An empty list gives either
   * nothing or a single EMPTY at 1.
   */
  public static List<CartEntry> buildEntries(
      List<ConfigurationViewItem> items,
      boolean withEmptySlots
  ) {
    final List<CartEntry> entries = new ArrayList<>();
    int position = 0;
    Collections.sort(items);
    for (final ConfigurationViewItem configurationViewItem : items) {
      switch (configurationViewItem.type) {
        case ACCESSORY_CHOOSER:
        case ACCESSORY:
        case SHADE_CATEGORY_CHOOSER:
        case PRODUCT_CHOOSER:
        case SHADE:
          entries.add(new CartEntry(++position, configurationViewItem));
          break;
        case FURNITURE:
        case ACCESSORY_HEADER:
        case SHADE_HEADER:
          // Furniture and header rows get a placeholder slot just before them when empty slots are
          // requested.
          if (withEmptySlots) {
            entries.add(new CartEntry(++position, CartEntryKind.EMPTY));
          }
          entries.add(new CartEntry(++position, configurationViewItem));
          break;
        default:
          // Any other item type aborts the whole build, and no partial list is returned.
          throw new IllegalArgumentException("Unknown cart item type");
      }
    }
    if (withEmptySlots) {
      entries.add(new CartEntry(++position, CartEntryKind.EMPTY));
    }
    // Entries were already added in rising position order, so this sort keeps the order as built.
    Collections.sort(entries);
    return entries;
  }

  /**
   * Placeholder constructor; item stays null, which equals and hashCode handle.
   */
  public CartEntry(final int cartPosition, final CartEntryKind kind) {
    position = cartPosition;
    this.kind = kind;
  }

  public CartEntry(final int cartPosition, final ConfigurationViewItem item) {
    position = cartPosition;
    this.kind = CartEntryKind.CART_ITEM;
    this.item = item;
  }

  @Override public int compareTo(final Object o) {
    final CartEntry that = (CartEntry) o;
    return Integer.compare(this.position, that.position);
  }

  @Override public boolean equals(final Object o) {
    if (o == null || o.getClass() != CartEntry.class) return false;
    final CartEntry that = (CartEntry) o;
    if (!this.kind.equals(that.kind)) return false;
    if (this.position != that.position) return false;
    if (this.item == null) return that.item == null;
    return this.item.equals(that.item);
  }

  @Override public int hashCode() {
    int result = kind.hashCode();
    result = 31 * result + position;
    result = 31 * result + (this.item == null ? 0 : this.item.hashCode());
    return result;
  }
}
