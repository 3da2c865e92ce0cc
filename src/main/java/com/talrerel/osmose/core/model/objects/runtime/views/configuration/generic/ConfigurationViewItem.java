package com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic;

import static app.util.ObjectUtils.combineHash;

import com.talrerel.osmose.core.model.objects.runtime.Configuration;

/**
 * One row of a configuration's recap, cart or mail. Rows are ordered by type, then by the
 * subclass's own order; they are equal when of the same class and type and equalsInternal holds.
 */
public abstract class ConfigurationViewItem implements Comparable<ConfigurationViewItem> {

  /** Where the row's texts are shown. */
  public enum Usage {
    HTML,
    MAIL,
    CART,
    RECAP
  }

  public final ConfigurationViewType type;
  public final TopBannerMode usage;
  public final Configuration configuration;

  protected ConfigurationViewItem(
      final ConfigurationViewType type, final TopBannerMode usage, final Configuration configuration) {
    this.type = type;
    this.usage = usage;
    this.configuration = configuration;
  }

  protected abstract int compareToInternal(ConfigurationViewItem other);

  protected abstract boolean equalsInternal(ConfigurationViewItem other);

  protected abstract int hashCodeInternal();

  /** @return Whether the row may show prices: those of its configuration are shown. */
  protected boolean displayPriceInternal() {
    return configuration.displayPrice();
  }

  @Override
  public int compareTo(final ConfigurationViewItem other) {
    final int result = type.compareTo(other.type);
    return result != 0 ? result : compareToInternal(other);
  }

  @Override
  public boolean equals(final Object other) {
    if (this == other) return true;
    if (other == null || other.getClass() != getClass()) return false;
    final ConfigurationViewItem that = (ConfigurationViewItem) other;
    return type == that.type && equalsInternal(that);
  }

  @Override
  public int hashCode() {
    return combineHash(combineHash(0, type), hashCodeInternal());
  }
}
