package com.talrerel.osmose.core.model.objects.server;

import com.talrerel.osmose.core.model.objects.runtime.Configuration;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** A dressing theme: shades applied together on the zones of a furniture. */
public class Theme extends BaseTheme implements Comparable<Theme> {

  private final BigDecimal price;
  private final boolean isDefault;
  private final long position;
  private final List<ThemeLink> links = new ArrayList<>();
  private BigDecimal displayPrice;
  private transient Configuration configuration;

  public Theme(final ThemeTempData data) {
    super(data.id, data.name, data.reference);
    this.price = data.price;
    this.isDefault = data.isDefault;
    this.position = data.position;
  }

  public void addLink(final ThemeLink link) {
    links.add(link);
  }

  public void linkTo(final Configuration configuration) {
    this.configuration = configuration;
  }

  public List<ThemeLink> links() {
    return links;
  }

  /**
   * @param withDisplayPrice Whether the price computed from the theme's shades stands for a
   *     missing server price.
   * @return The server price of the theme, else its computed price if asked, else null.
   */
  public BigDecimal rawPrice(final boolean withDisplayPrice) {
    if (price != null) return price;
    return withDisplayPrice ? displayPrice : null;
  }

  /** @param displayPrice Price computed from the theme's shades. */
  public void setDisplayPrice(final BigDecimal displayPrice) {
    this.displayPrice = displayPrice;
  }

  /** Default theme first, then by position, then by name. */
  @Override
  public int compareTo(final Theme other) {
    if (isDefault != other.isDefault) return isDefault ? -1 : 1;
    final int result = Long.compare(position, other.position);
    if (result != 0) return result;
    return String.valueOf(name()).compareTo(String.valueOf(other.name()));
  }

  /** Values read from the database, overwritten row after row. */
  public static final class ThemeTempData {
    public long id;
    public String name;
    public String reference;
    public BigDecimal price;
    public boolean isDefault;
    public long containerId;
    public long position;
    public String configChoice;
  }
}
