/*
 * Holds a part's catalog values, read once from PartTempData into final fields, together with two
 * mutable pieces: its relationship (where it stands) and the configuration it is linked to by
 * linkTo. Most Optionable methods work out their answer from that configuration: they look up the
 * parent by the relationship's location, the stored part by the relationship's id, and the
 * parent's target by the compatibility's target id. Until linkTo is called, and after
 * deserialization since the link is transient, those methods return null, false or an empty
 * collection. Copies share the catalog values, take their own category list and option state, and
 * start unlinked.
 */
package com.talrerel.osmose.core.model.objects.server;

import app.util.Pair;

import com.talrerel.osmose.core.model.enums.SortingOrder;
import com.talrerel.osmose.core.model.enums.accessories.AccessoryMirrorAxis;
import com.talrerel.osmose.core.model.enums.enums_3d.ModelType;
import com.talrerel.osmose.core.model.interfaces.Modifiable;
import com.talrerel.osmose.core.model.interfaces.Optionable;
import com.talrerel.osmose.core.model.interfaces.Priceable;
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance;
import com.talrerel.osmose.core.model.interfaces.photos.PhotoableSingle;
import com.talrerel.osmose.core.model.objects.runtime.BaseThemeInstance;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.ItemSorting;
import com.talrerel.osmose.core.model.objects.runtime.ParametricInformation;
import com.talrerel.osmose.core.model.objects.runtime.configuration.ModuleManager;
import com.talrerel.osmose.core.model.objects.runtime.options.OptionManager;
import com.talrerel.osmose.core.model.objects.server.parts.categories.PartCategory;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A part placed on a furniture: an accessory on an assembly location, or a shade on a zone. Its
 * relationship tells where it stands (parent instance, target); the configuration it is linked
 * to gives its surroundings.
 *
 * @param <T> The part's own type.
 * @param <C> The type of its categories.
 */
public abstract class BasePart<T extends BasePart<T, C>, C extends PartCategory<C>>
    implements Priceable, Optionable, PhotoableSingle, ItemSorting.Sortable, Comparable<BasePart<?, ?>>,
    Serializable {

  /** Separator of the category references in their stored form. */
  private static final String CATEGORIES_SEPARATOR = "|";

  /**
   * These values are fixed at construction and handed unchanged to every copy, so all copies of
   * one part share its id, reference and prices and differ only in relationship, configuration and
   * option state.
   */
  private final long id;
  private final String name;
  private final String description;
  private final List<String> categories;
  private final BigDecimal price;
  private final BigDecimal ecotax;
  private final String reference;
  private final String internalReference;
  private final long position;
  private final String family;
  /**
   * A Boolean rather than a boolean, so three states exist; ProjectRecapView.parts skips a part
   * only when this is Boolean.FALSE, so null shows it.
   */
  private final Boolean isVisibleInRecap;
  private final BigDecimal ecomobilier;
  private final BigDecimal costPrice;
  /**
   * Not final: placeAs replaces it. It may be null, which is why isInConfiguration,
   * parentModifiable and shadesOnItem test it before use.
   */
  private PartInstance relationship;

  /**
   * Transient, so a deserialized part has no configuration until linkTo is called again.
   */
  private transient Configuration configuration;
  private final OptionManager optionManager = new OptionManager(this);
  /**
   * Each part, copies included, owns its list; filling a copy's list through setPartCategories
   * leaves the source's list alone.
   */
  private final List<C> partCategories = new ArrayList<>();
  /**
   * A copy starts with the same photo object; setPhoto on either one only changes that part's
   * field.
   */
  private Photo photo;
  /** Whether a part chooser lists this part without its price. */
  public boolean hidePricesInLists;

  protected BasePart(final PartTempData data) {
    this.id = data.id;
    this.name = data.name;
    this.description = data.description;
    // Parsed here once; for "A|B" the part keeps the list [A, B].
    this.categories = categoriesAsList(data.categoriesAsString);
    this.price = data.price;
    this.ecotax = data.ecotax;
    this.reference = data.reference;
    this.internalReference = data.internalReference;
    this.position = data.position;
    this.family = data.family;
    this.isVisibleInRecap = data.isVisibleInRecap;
    this.ecomobilier = data.ecomobilier;
    this.costPrice = data.costPrice;
    this.relationship = data.relationship;
  }

  /** Copy of {source} standing at {relationship}, without configuration. */
  protected BasePart(final BasePart<T, C> source, final PartInstance relationship) {
    // No configuration is set here; Accessory.copy links the new part afterwards, while
    // copyWithoutRuntimeInfo leaves it unlinked.
    this.id = source.id;
    this.name = source.name;
    this.description = source.description;
    // The list can be shared safely between copies because categoriesAsList returns an
    // unmodifiable list.
    this.categories = source.categories;
    this.price = source.price;
    this.ecotax = source.ecotax;
    this.reference = source.reference;
    this.internalReference = source.internalReference;
    this.position = source.position;
    this.family = source.family;
    this.isVisibleInRecap = source.isVisibleInRecap;
    this.ecomobilier = source.ecomobilier;
    this.costPrice = source.costPrice;
    this.relationship = relationship;
    // Copied into this part's own list, so later changes to either part's categories stay
    // separate.
    this.partCategories.addAll(source.partCategories);
    this.photo = source.photo;
    // Field initializers run before this constructor body, so this.optionManager already exists
    // when the source writes into it.
    source.optionManager.copyIn(this.optionManager);
  }

  /** @return The category references of their stored form ('|' between them); empty for null. */
  public static List<String> categoriesAsList(final String categoriesAsString) {
    if (categoriesAsString == null || categoriesAsString.isEmpty()) return Collections.emptyList();
    final List<String> result = new ArrayList<>();
    // split takes a regular expression and '|' is a metacharacter there, hence the backslash; for
    // "A||B|" split gives [A, "", B] and the empty entry is skipped, leaving [A, B].
    for (final String category : categoriesAsString.split("\\" + CATEGORIES_SEPARATOR))
      if (!category.isEmpty()) result.add(category);
    // Callers cannot add to the result, which lets copies share it.
    return Collections.unmodifiableList(result);
  }

  /** @return A copy at the same place, linked to the same configuration. */
  public abstract T copy();

  /** @return A copy standing at {instance}, without the configuration it was linked to. */
  public abstract T copyWithoutRuntimeInfo(PartInstance instance);

  public abstract ModelType partType();

  // -----------------------------------------------------------------------------
  // Configuration
  // -----------------------------------------------------------------------------

  /** @return The configuration the part is linked to, or null. */
  public Configuration configuration() {
    return configuration;
  }

  public void linkTo(final Configuration configuration) {
    this.configuration = configuration;
  }

  /** @return The target (location or zone) of the parent item the part stands on, or null. */
  public BaseTarget parentTarget() {
    final Modifiable parent = parentModifiable();
    if (parent == null) return null;
    // Shades stand on zones, filed as SHADES; any other part type is looked up among ACCESSORIES
    // targets.
    final Modifiable.ModifiableType type = partType() == ModelType.shade
        ? Modifiable.ModifiableType.SHADES
        : Modifiable.ModifiableType.ACCESSORIES;
    final long targetId = relationship.compatibility().targetId;
    // Overridable targets are searched first, so an id found in both lists resolves to the
    // overridable one.
    for (final BaseTarget target : parent.<BaseTarget>overridableTargets(type))
      if (target.id() == targetId) return target;
    for (final BaseTarget target : parent.<BaseTarget>filteredTargets(type))
      if (target.id() == targetId) return target;
    // Reached when no target of the parent has the compatibility's target id.
    return null;
  }

  public PartInstance relationship() {
    return relationship;
  }

  /** Places a part stored without instance id under {instanceId}, where it stands. */
  public void placeAs(final long instanceId) {
    // The location and compatibility are kept and only the id changes; relationship must be
    // non-null here, or the call throws NullPointerException.
    relationship = PartInstance.from(instanceId, relationship.location(), relationship.compatibility());
  }

  // -----------------------------------------------------------------------------
  // Optionable
  // -----------------------------------------------------------------------------

  @Override
  public Catalog catalog() {
    // Null when unlinked or when the configuration has no furniture.
    return configuration != null && configuration.hasFurniture()
        ? configuration.furniture().catalog()
        : null;
  }

  @Override
  public FurnitureVariant furnitureVariant() {
    final Furniture furniture = linkedFurniture();
    return furniture != null ? furniture.currentVariant() : null;
  }

  @Override
  public boolean isInConfiguration() {
    if (configuration == null || relationship == null || relationship.id() == null) return false;
    // The stored part is looked up in the map matching the part type, under the relationship id.
    final BasePart<?, ?> stored = partType() == ModelType.shade
        ? configuration.shades().get(relationship.id())
        : configuration.accessories().get(relationship.id());
    // Identity, not equality: a copy standing at the same instance id is not in the configuration
    // unless it is the very object stored there.
    return stored == this;
  }

  @Override
  public boolean isMirrored(final AccessoryMirrorAxis... axes) {
    final BaseTarget target = parentTarget();
    // A part with no parent target, or whose target is not an AssemblyLocation, is never mirrored.
    if (!(target instanceof AssemblyLocation)) return false;
    final AssemblyLocation location = (AssemblyLocation) target;
    // Returns true at the first requested axis whose flag is set on the location; with no axes
    // given the result is false.
    for (final AccessoryMirrorAxis axis : axes) {
      switch (axis) {
        case MIRROR_X:
          if (location.isMirroringXAxis()) return true;
          break;
        case MIRROR_Y:
          if (location.isMirroringYAxis()) return true;
          break;
        case MIRROR_Z:
          if (location.isMirroringZAxis()) return true;
          break;
      }
    }
    return false;
  }

  @Override
  public Furniture linkedFurniture() {
    return configuration != null ? configuration.furniture() : null;
  }

  /** @return The furniture and accessories of a modular configuration, null for others. */
  @Override
  public ModuleManager moduleManager() {
    // A new ModuleManager is built on each call from the furniture (when present) followed by the
    // configuration's accessories.
    if (configuration == null || !configuration.isModular()) return null;
    final List<Optionable> items = new ArrayList<>();
    if (configuration.hasFurniture()) items.add(configuration.furniture());
    items.addAll(configuration.accessories().values());
    return new ModuleManager(items);
  }

  @Override
  public OptionManager optionManager() {
    return optionManager;
  }

  @Override
  public ModelType optionableType() {
    return partType();
  }

  @Override
  public Collection<? extends Optionable> optionablesInConfig() {
    // A fresh list on each call, in the order furniture, accessories, shades; it holds this part
    // too when the configuration stores it.
    final List<Optionable> result = new ArrayList<>();
    if (configuration == null) return result;
    if (configuration.hasFurniture()) result.add(configuration.furniture());
    result.addAll(configuration.accessories().values());
    result.addAll(configuration.shades().values());
    return result;
  }

  @Override
  public ParametricInformation parametricInformation() {
    return configuration != null && configuration.hasParametricInformation()
        ? configuration.parametricInformation()
        : null;
  }

  @Override
  public Modifiable parentModifiable() {
    if (configuration == null || relationship == null) return null;
    // The parent is found by the parentId of the relationship's location.
    return configuration.modifiableForInstanceId(relationship.location().parentId, false);
  }

  @Override
  public Optionable parentOptionable() {
    final Modifiable parent = parentModifiable();
    // A parent that is Modifiable but not Optionable falls back to the linked furniture; no parent
    // gives null.
    if (parent instanceof Optionable) return (Optionable) parent;
    // Parts on the structure have the furniture as parent.
    return parent != null ? linkedFurniture() : null;
  }

  @Override
  public Collection<Shade> shadesOnItem() {
    // Shades are filed by the instance id of the part they stand on, so an unplaced part (null id)
    // has none.
    if (configuration == null || relationship == null || relationship.id() == null)
      return Collections.emptyList();
    final List<Shade> shades = configuration.shadesByParentId().get(relationship.id());
    return shades != null ? shades : Collections.<Shade>emptyList();
  }

  @Override
  public BaseThemeInstance themeInstance() {
    return configuration != null ? configuration.themeInstance() : null;
  }

  @Override
  public Collection<Zone> zones() {
    // Parts have no zones by default; Accessory overrides this with the zones of its SHADES
    // targets.
    return Collections.emptyList();
  }

  // -----------------------------------------------------------------------------
  // Getters
  // -----------------------------------------------------------------------------

  /** @return The category references of the part. */
  public List<String> categoriesAsList() {
    return categories;
  }

  @Override
  public BigDecimal costPrice() {
    return costPrice;
  }

  public String description() {
    return description;
  }

  @Override
  public BigDecimal ecomobilier() {
    return ecomobilier;
  }

  @Override
  public BigDecimal ecotax() {
    return ecotax;
  }

  public String family() {
    return family;
  }

  public long id() {
    return id;
  }

  public String internalReference() {
    return internalReference;
  }

  /** @return Whether the photo must be shown mirrored: the part stands mirrored. */
  public boolean isPhotoMirrorNeeded() {
    // Passing every axis makes any mirrored axis of the location enough.
    return isMirrored(AccessoryMirrorAxis.values());
  }

  /** @return Whether the part is listed in recaps; null when the server does not say. */
  public Boolean isVisibleInRecap() {
    return isVisibleInRecap;
  }

  public String name() {
    return name;
  }

  /** @return The categories of the part, as loaded; empty until then. */
  public List<C> partCategories() {
    return partCategories;
  }

  /** @return The server table name ("accessory", "shade") and id the part's documents are under. */
  @Override
  public Pair<String, Long> getFileableInfo() {
    return new Pair<>(partType().name(), id);
  }

  @Override
  public Photo photo() {
    return photo;
  }

  @Override
  public BigDecimal price() {
    return price;
  }

  public String reference() {
    return reference;
  }

  public void setPartCategories(final Collection<C> categories) {
    partCategories.clear();
    partCategories.addAll(categories);
  }

  @Override
  public void setPhoto(final Photo photo) {
    this.photo = photo;
  }

  // -----------------------------------------------------------------------------
  // Sorting
  // -----------------------------------------------------------------------------

  @Override
  public String sortingFamily() {
    return family;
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
    return price;
  }

  /** Ordered by position, then name. */
  @Override
  public int compareTo(final BasePart<?, ?> other) {
    // Two parts with the same position and name compare as 0 even when their ids differ.
    final int result = ItemSorting.compare(this, other, SortingOrder.POSITION);
    return result != 0 ? result : ItemSorting.compare(this, other, SortingOrder.NAME_ASC);
  }

  @Override
  public String toString() {
    return partType() + "(" + id + ", " + reference + ")";
  }

  /** Values read from the database, overwritten row after row. */
  public static class PartTempData {
    /**
     * One instance is reused for row after row; the BasePart constructor copies each value into
     * its own fields, so rewriting this object for the next row leaves parts already built
     * unchanged.
     */
    public long id;
    public String name;
    public String description;
    public String categoriesAsString;
    public BigDecimal price;
    public BigDecimal ecotax;
    public Long catalogId;
    public String reference;
    public String internalReference;
    public long position;
    public String family;
    public String configChoice;
    public boolean isBusinessItem;
    public String referencePattern;
    public Boolean isVisibleInRecap;
    public BigDecimal vat;
    public String ecomobilierCode;
    public BigDecimal ecomobilier;
    public BigDecimal costPrice;
    public PartInstance relationship;
  }
}
