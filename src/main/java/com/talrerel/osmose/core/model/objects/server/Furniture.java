package com.talrerel.osmose.core.model.objects.server;

import app.util.Pair;

import com.talrerel.osmose.core.model.application.Model;
import com.talrerel.osmose.core.model.enums.SortingOrder;
import com.talrerel.osmose.core.model.enums.accessories.AccessoryMirrorAxis;
import com.talrerel.osmose.core.model.enums.enums_3d.ModelType;
import com.talrerel.osmose.core.model.enums.furniture.AccessoryConfig;
import com.talrerel.osmose.core.model.enums.furniture.ShadeConfig;
import com.talrerel.osmose.core.model.interfaces.Modifiable;
import com.talrerel.osmose.core.model.interfaces.Optionable;
import com.talrerel.osmose.core.model.interfaces.Priceable;
import com.talrerel.osmose.core.model.interfaces.photos.PhotoableSingle;
import com.talrerel.osmose.core.model.objects.runtime.BaseThemeInstance;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.ItemSorting;
import com.talrerel.osmose.core.model.objects.runtime.ParametricInformation;
import com.talrerel.osmose.core.model.objects.runtime.configuration.ModuleManager;
import com.talrerel.osmose.core.model.objects.runtime.options.OptionManager;
import com.talrerel.osmose.core.model.utils.PriceUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A furniture of the catalog. Its structure carries the accessories and shades of a
 * configuration; its options (price lines) depend on them.
 */
public class Furniture
    implements Optionable, Priceable, PhotoableSingle, CategoryChild, ItemSorting.Sortable,
    Comparable<Furniture>, Serializable {

  /** Server table name the furniture's documents are filed under. */
  private static final String FILEABLE_TYPE = "furniture";

  private final long id;
  private final Catalog catalog;
  private final String name;
  private final String description;
  private final String shortDescription;
  private final String reference;
  private final String internalReference;
  private final String family;
  private final long position;
  private final String url;
  private final String collection;
  private final BigDecimal price;
  private final BigDecimal ecotax;
  private final BigDecimal ecomobilier;
  private final BigDecimal costPrice;
  private final Long dressingId;
  private final Long defaultThemeId;
  private final Long assemblyId;
  private final Long defaultShadeCategoryId;
  private final boolean isDisplayable;
  private final boolean displayPriceOriginalValue;
  private final int detailsCount;
  /** Whether the furniture can be put in the cart. */
  public final boolean canBeAddedToCart;

  private final List<FurnitureVariant> variants;
  private final FurnitureVariant defaultVariant;
  private FurnitureVariant currentVariant;
  private final List<Photo> album = new ArrayList<>();
  private Photo photo;
  private final OptionManager optionManager = new OptionManager(this);
  private transient Configuration configuration;

  public Furniture(final FurnitureTempData data) {
    this.id = data.id;
    this.catalog = data.catalog;
    this.name = data.name;
    this.description = data.description;
    this.shortDescription = data.shortDescription;
    this.reference = data.reference;
    this.internalReference = data.internalReference;
    this.family = data.family;
    this.position = data.position;
    this.url = data.url;
    this.collection = data.collection;
    this.price = data.price;
    this.ecotax = data.ecotax;
    this.ecomobilier = data.ecomobilier;
    this.costPrice = data.costPrice;
    this.dressingId = data.dressingId;
    this.defaultThemeId = data.defaultThemeId;
    this.assemblyId = data.assemblyId;
    this.defaultShadeCategoryId = data.defaultShadeCategoryId;
    this.isDisplayable = data.isDisplayable;
    this.displayPriceOriginalValue = data.displayPriceOriginalValue;
    this.detailsCount = data.detailsCount;
    this.canBeAddedToCart = data.canBeAddedToCart;
    this.variants = new ArrayList<>(data.variants);
    this.defaultVariant = data.currentVariant;
    this.currentVariant = data.currentVariant;
  }

  // -----------------------------------------------------------------------------
  // Variants
  // -----------------------------------------------------------------------------

  /** @return The variants that can be shown, in the catalog's variant order. */
  public List<FurnitureVariant> availableVariants() {
    final List<FurnitureVariant> result = new ArrayList<>();
    for (final FurnitureVariant variant : variants) if (variant.isDisplayable()) result.add(variant);
    final SortingOrder order = catalog != null ? catalog.sorting().furnitureVariants : null;
    Collections.sort(result,
        (left, right) -> ItemSorting.compare(left, right, SortingOrder.POSITION, order));
    return result;
  }

  /** @return The selected variant, null for a furniture without variants. */
  public FurnitureVariant currentVariant() {
    return currentVariant;
  }

  public boolean hasMultipleVariants() {
    return availableVariants().size() > 1;
  }

  /** Brings back the variant the furniture was loaded with. */
  public void resetDefaultVariant() {
    currentVariant = defaultVariant;
  }

  public void setCurrentVariant(final FurnitureVariant variant) {
    this.currentVariant = variant;
  }

  // -----------------------------------------------------------------------------
  // References
  // -----------------------------------------------------------------------------

  public String reference() {
    return reference;
  }

  /**
   * @param withVariant Whether the current variant's reference replaces the furniture's.
   * @param withOptions Whether the reference of the selected option replaces them.
   * @param withShades Whether the references of the shades on the structure follow.
   */
  public String reference(
      final boolean withVariant, final boolean withOptions, final boolean withShades) {
    String result = reference;
    if (withVariant && currentVariant != null && currentVariant.reference() != null)
      result = currentVariant.reference();
    if (withOptions && optionManager.selected().reference != null)
      result = optionManager.selected().reference;
    if (withShades) {
      final StringBuilder builder = new StringBuilder(result != null ? result : "");
      for (final Shade shade : shadesOnItem()) builder.append(' ').append(shade.reference());
      result = builder.toString();
    }
    return result;
  }

  // -----------------------------------------------------------------------------
  // Configuration
  // -----------------------------------------------------------------------------

  /** Links the furniture to the configuration it is shown in. */
  public void linkTo(final Configuration configuration) {
    this.configuration = configuration;
  }

  /** @return How the accessories of the furniture's assembly can be chosen. */
  public AccessoryConfig accessoryConfig() {
    return assemblyId == null
        ? AccessoryConfig.NO_CONFIG
        : Model.controller().accessoryConfigFor(id, assemblyId);
  }

  /** @return How the shades of the furniture's dressing can be chosen. */
  public ShadeConfig shadeConfig() {
    return dressingId == null ? ShadeConfig.NO_CONFIG : Model.controller().shadeConfigFor(dressingId);
  }

  @Override
  public Catalog catalog() {
    return catalog;
  }

  @Override
  public FurnitureVariant furnitureVariant() {
    return currentVariant;
  }

  @Override
  public boolean isInConfiguration() {
    return configuration != null;
  }

  @Override
  public boolean isMirrored(final AccessoryMirrorAxis... axes) {
    return false;
  }

  @Override
  public Furniture linkedFurniture() {
    return this;
  }

  /** @return The furniture and accessories of a modular configuration, null for others. */
  @Override
  public ModuleManager moduleManager() {
    if (configuration == null || !configuration.isModular()) return null;
    final List<Optionable> items = new ArrayList<>();
    items.add(this);
    items.addAll(configuration.accessories().values());
    return new ModuleManager(items);
  }

  @Override
  public OptionManager optionManager() {
    return optionManager;
  }

  @Override
  public ModelType optionableType() {
    return ModelType.furniture;
  }

  @Override
  public Collection<? extends Optionable> optionablesInConfig() {
    final List<Optionable> result = new ArrayList<>();
    result.add(this);
    if (configuration != null) {
      result.addAll(configuration.accessories().values());
      result.addAll(configuration.shades().values());
    }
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
    return null;
  }

  @Override
  public Optionable parentOptionable() {
    return null;
  }

  /** @return The shades placed on the furniture's structure. */
  @Override
  public Collection<Shade> shadesOnItem() {
    if (configuration == null) return Collections.emptyList();
    final List<Shade> result = new ArrayList<>();
    for (final Shade shade : configuration.shades().values()) {
      final long parentId = shade.relationship().location().parentId;
      if (parentId == Configuration.FURNITURE_PARENT_ID || parentId == configuration.instanceId())
        result.add(shade);
    }
    return result;
  }

  @Override
  public BaseThemeInstance themeInstance() {
    return configuration != null ? configuration.themeInstance() : null;
  }

  /** @return The zones of the furniture's structure. */
  @Override
  public Collection<Zone> zones() {
    final Structure structure = configuration != null ? configuration.structure() : null;
    if (structure == null) return Collections.emptyList();
    final List<Zone> zones = new ArrayList<>(structure.<Zone>filteredTargets(Modifiable.ModifiableType.SHADES));
    zones.addAll(structure.<Zone>overridableTargets(Modifiable.ModifiableType.SHADES));
    return zones;
  }

  // -----------------------------------------------------------------------------
  // Prices
  // -----------------------------------------------------------------------------

  @Override
  public BigDecimal costPrice() {
    return costPrice;
  }

  /** @return Whether the catalog shows the furniture's price as the server gives it. */
  public boolean displayPriceOriginalValue() {
    return displayPriceOriginalValue;
  }

  @Override
  public BigDecimal ecomobilier() {
    return ecomobilier;
  }

  /** @return The ecotax of the selected option, else the furniture's. */
  @Override
  public BigDecimal ecotax() {
    return optionManager.selected().ecotax(ecotax);
  }

  /** @return The price of the selected option, else the furniture's. */
  @Override
  public BigDecimal price() {
    return optionManager.selected().price(price);
  }

  /** @return The price in the catalog's currency, or null when the furniture has none. */
  public String priceAsString() {
    final BigDecimal value = price();
    return value != null ? PriceUtils.priceAsString(catalog, value) : null;
  }

  // -----------------------------------------------------------------------------
  // Photos
  // -----------------------------------------------------------------------------

  @Override
  public Pair<String, Long> getFileableInfo() {
    return new Pair<>(FILEABLE_TYPE, id);
  }

  /** @return Whether the furniture has photos: its main photo or others in its album. */
  public boolean hasAlbum() {
    return photo != null || !album.isEmpty();
  }

  /** @return The main photo's path or URL, null when the furniture has none. */
  public String mainPhoto() {
    return photo != null ? Model.files().filePathOrUrl(photo.asDocument()) : null;
  }

  @Override
  public Photo photo() {
    return photo;
  }

  @Override
  public void setPhoto(final Photo photo) {
    this.photo = photo;
  }

  // -----------------------------------------------------------------------------
  // Getters
  // -----------------------------------------------------------------------------

  public Long assemblyId() {
    return assemblyId;
  }

  /** @return The collection the furniture belongs to, or null. */
  public String collection() {
    return collection;
  }

  public Long defaultShadeCategoryId() {
    return defaultShadeCategoryId;
  }

  public Long defaultThemeId() {
    return defaultThemeId;
  }

  public String description() {
    return description;
  }

  /** @return The count of product sheet details of the furniture. */
  public int detailsCount() {
    return detailsCount;
  }

  public Long dressingId() {
    return dressingId;
  }

  /** @return Whether the datasheet has something to show: photos, details or a description. */
  public boolean hasDatasheet() {
    return hasAlbum() || detailsCount > 0 || description != null;
  }

  @Override
  public long id() {
    return id;
  }

  public String internalReference() {
    return internalReference;
  }

  public boolean isDisplayable() {
    return isDisplayable;
  }

  public String name() {
    return name;
  }

  public String shortDescription() {
    return shortDescription;
  }

  public String url() {
    return url;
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

  /** Ordered as the catalog sorts its furniture. */
  @Override
  public int compareTo(final Furniture other) {
    final SortingOrder order = catalog != null ? catalog.sorting().furnitures : SortingOrder.NAME_ASC;
    final int result = ItemSorting.compare(this, other, SortingOrder.NAME_ASC, order);
    return result != 0 ? result : Long.compare(id, other.id);
  }

  @Override
  public boolean equals(final Object other) {
    return other instanceof Furniture && ((Furniture) other).id == id;
  }

  @Override
  public int hashCode() {
    return Long.hashCode(id);
  }

  @Override
  public String toString() {
    return "Furniture(" + id + ", " + reference + ")";
  }

  /** Values read from the database, overwritten row after row. */
  public static final class FurnitureTempData {
    public long id;
    public Catalog catalog;
    public String name;
    public String description;
    public String shortDescription;
    public String reference;
    public String internalReference;
    public String family;
    public long position;
    public String url;
    public String collection;
    public BigDecimal price;
    public BigDecimal ecotax;
    public BigDecimal ecomobilier;
    public BigDecimal costPrice;
    public Long dressingId;
    public Long defaultThemeId;
    public Long assemblyId;
    public Long defaultShadeCategoryId;
    public boolean isDisplayable = true;
    public boolean displayPriceOriginalValue = true;
    public int detailsCount;
    public boolean canBeAddedToCart = true;
    public List<FurnitureVariant> variants = new ArrayList<>();
    public FurnitureVariant currentVariant;
  }
}
