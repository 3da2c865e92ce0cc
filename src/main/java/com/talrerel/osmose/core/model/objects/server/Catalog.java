package com.talrerel.osmose.core.model.objects.server;

import app.util.Pair;
import app.util.PhotoScalePolicy;

import com.talrerel.osmose.core.model.interfaces.photos.PhotoableSingle;

import com.talrerel.osmose.core.model.enums.catalog.MeasurementSystem;
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d;
import com.talrerel.osmose.core.model.enums.furniture.FurnitureDescTabs;
import com.talrerel.osmose.core.model.objects.runtime.ItemSorting;
import com.talrerel.osmose.core.model.objects.runtime.TranslationChoice;
import com.talrerel.osmose.core.model.objects.runtime.options.OptionManager.DataToProcess;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/** A catalog of the server, with the settings that apply to all of its items. */
public class Catalog implements Serializable, PhotoableSingle {

  private final long id;
  private final String name;
  private final String currency;
  private final Long companyId;
  private final Long primaryBinding;
  private final Long secondaryBinding;
  private final Mode3d visualizationMode;
  private final PhotoScalePolicy accessoriesPhotoStyle;
  private final PhotoScalePolicy shadesPhotoStyle;
  private final List<FurnitureDescTabs.ServerTabs> furnitureDescriptionTabs;
  private final MeasurementSystem measurementSystem;
  private final ItemSorting sorting;
  private final OptionConfiguration optionConfiguration;
  private final TranslationChoice translationChoice;
  /** The catalog's logo, attached from its documents when the catalogs are loaded. */
  private Photo photo;

  public Catalog(final CatalogTempData data) {
    this.id = data.id;
    this.name = data.name;
    this.currency = data.currency;
    this.companyId = data.companyId;
    this.primaryBinding = data.primaryBinding;
    this.secondaryBinding = data.secondaryBinding;
    this.visualizationMode = data.visualizationMode;
    this.accessoriesPhotoStyle = data.accessoriesPhotoStyle;
    this.shadesPhotoStyle = data.shadesPhotoStyle;
    this.furnitureDescriptionTabs = new ArrayList<>(data.furnitureDescriptionTabs);
    this.measurementSystem = data.measurementSystem;
    this.sorting = data.sorting;
    this.optionConfiguration = data.optionConfiguration;
    this.translationChoice = data.translationChoice;
  }

  @Override
  public Pair<String, Long> getFileableInfo() {
    return new Pair<>("catalog", id);
  }

  @Override
  public Photo photo() {
    return photo;
  }

  @Override
  public void setPhoto(final Photo photo) {
    this.photo = photo;
  }

  public PhotoScalePolicy accessoriesPhotoStyle() {
    return accessoriesPhotoStyle;
  }

  /** @return Id of the company the catalog belongs to, or null. */
  public Long companyId() {
    return companyId;
  }

  /** @return The datasheet tabs in the catalog's order, in a list of the caller's own. */
  public List<FurnitureDescTabs.ServerTabs> getFurnitureDescriptionTabs() {
    return new ArrayList<>(furnitureDescriptionTabs);
  }

  public long getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  /** @return How 3D is shown for the catalog's furniture; USE_COMPANY_VALUE defers to the company. */
  /** @return The languages the catalog's texts are read in. */
  public TranslationChoice getTranslationChoice() {
    return translationChoice;
  }

  public Mode3d getVisualizationMode() {
    return visualizationMode;
  }

  public boolean hasPrimaryBinding() {
    return primaryBinding != null;
  }

  public boolean hasSecondaryBinding() {
    return secondaryBinding != null;
  }

  public MeasurementSystem measurementSystem() {
    return measurementSystem;
  }

  public OptionConfiguration optionConfiguration() {
    return optionConfiguration;
  }

  /** @return Id of the category bound to the home's first button; check hasPrimaryBinding. */
  public long primaryBinding() {
    return primaryBinding;
  }

  /** @return The catalog's currency code, "" when it has none. */
  public String safeCurrency() {
    return currency != null ? currency : "";
  }

  /** @return Id of the category bound to the home's second button; check hasSecondaryBinding. */
  public long secondaryBinding() {
    return secondaryBinding;
  }

  public PhotoScalePolicy shadesPhotoStyle() {
    return shadesPhotoStyle;
  }

  public ItemSorting sorting() {
    return sorting;
  }

  @Override
  public boolean equals(final Object other) {
    return other instanceof Catalog && ((Catalog) other).id == id;
  }

  @Override
  public int hashCode() {
    return Long.hashCode(id);
  }

  /** Values read from the database. */
  public static final class CatalogTempData {
    public long id;
    public String name;
    public String currency;
    public Long companyId;
    public Long primaryBinding;
    public Long secondaryBinding;
    public Mode3d visualizationMode = Mode3d.USE_COMPANY_VALUE;
    public PhotoScalePolicy accessoriesPhotoStyle;
    public PhotoScalePolicy shadesPhotoStyle;
    public List<FurnitureDescTabs.ServerTabs> furnitureDescriptionTabs = new ArrayList<>();
    public MeasurementSystem measurementSystem = MeasurementSystem.METRIC;
    public ItemSorting sorting = new ItemSorting(new ItemSorting.ItemSortingTempData());
    public TranslationChoice translationChoice;
    public OptionConfiguration optionConfiguration =
        new OptionConfiguration(Collections.<Integer, OptionConfiguration.NumberFieldConfiguration>emptyMap(),
            Collections.<Integer, OptionConfiguration.StringFieldConfiguration>emptyMap(),
            Collections.<OptionConfiguration.ExtraAction>emptyList());
  }

  /**
   * How the catalog picks the option (price line) of an item among its candidates: up to five
   * number fields and five string fields, each comparing a value computed on the item with the
   * candidate's value through an operator.
   */
  public static final class OptionConfiguration implements Serializable {

    private final Map<Integer, NumberFieldConfiguration> numberConfigurations;
    private final Map<Integer, StringFieldConfiguration> stringConfigurations;
    private final List<ExtraAction> extraActions;

    /**
     * @param numberConfigurations Number fields by index, from 1.
     * @param stringConfigurations String fields by index, from 1.
     */
    public OptionConfiguration(final Map<Integer, NumberFieldConfiguration> numberConfigurations,
        final Map<Integer, StringFieldConfiguration> stringConfigurations,
        final List<ExtraAction> extraActions) {
      this.numberConfigurations = new TreeMap<>(numberConfigurations);
      this.stringConfigurations = new TreeMap<>(stringConfigurations);
      this.extraActions = new ArrayList<>(extraActions);
    }

    /** @return The actions applied to the selected option, in order. */
    public List<ExtraAction> allExtraActions() {
      return Collections.unmodifiableList(extraActions);
    }

    /** @return The kinds of theme items the string fields compare against. */
    public Set<DataToProcess> dataToProcessForOptionManager() {
      final Set<DataToProcess> result = EnumSet.noneOf(DataToProcess.class);
      for (final StringFieldConfiguration config : stringConfigurations.values())
        Collections.addAll(result, config.stringContent.dataToProcess);
      return result;
    }

    /** @return Number field {index}, null when the catalog does not use it. */
    public NumberFieldConfiguration numberConfiguration(final int index) {
      return numberConfigurations.get(index);
    }

    /**
     * @return Whether candidates are ranked by highest price: when a field compares with a
     *     "with highest price" operator.
     */
    public boolean shouldChooseHighestPrice() {
      for (final StringFieldConfiguration config : stringConfigurations.values())
        if (config.operator.isHighestPrice) return true;
      for (final NumberFieldConfiguration config : numberConfigurations.values())
        if (config.operator.isHighestPrice) return true;
      return false;
    }

    /** @return String field {index}, null when the catalog does not use it. */
    public StringFieldConfiguration stringConfiguration(final int index) {
      return stringConfigurations.get(index);
    }

    public Collection<StringFieldConfiguration> stringConfigurations() {
      return Collections.unmodifiableCollection(stringConfigurations.values());
    }

    /** How a computed value compares with a candidate's value. */
    public enum Operator {
      EQUALS(true, false),
      MORE_OR_EQUALS(true, false),
      LESS_OR_EQUALS(true, false),
      STARTS_WITH(false, false),
      CONTAINS(false, false),
      CONTAINS_EXACTLY(false, false),
      CONTAINS_WITH_HIGHEST_PRICE(false, true),
      CONTAINS_EXACTLY_WITH_HIGHEST_PRICE(false, true);

      private final boolean isClassic;
      private final boolean isHighestPrice;

      Operator(final boolean isClassic, final boolean isHighestPrice) {
        this.isClassic = isClassic;
        this.isHighestPrice = isHighestPrice;
      }

      /** @return Whether the operator is a plain comparison, for any comparable value. */
      public boolean isClassic() {
        return isClassic;
      }
    }

    /** Changes applied to the selected option once it is chosen. */
    public enum ExtraAction {
      /** The price is split among the optioned shades of the parent item. */
      CHATEAUDAX_PRICE_MODIFIER
    }

    /** Values computed on the item for a number field. */
    public enum NumberFieldContent {
      IS_MIRRORED_WITH_X(true),
      IS_MIRRORED_WITH_Y(true),
      IS_MIRRORED_WITH_Z(true),
      IS_MIRRORED_WITH_X_OR_Y_OR_Z(true),
      INDIVIDUAL_DOOR_WIDTH(false),
      HEIGHT(false);

      /** Whether the value is a flag, compared by its sign. */
      public final boolean isBooleanValue;

      NumberFieldContent(final boolean isBooleanValue) {
        this.isBooleanValue = isBooleanValue;
      }
    }

    /**
     * Values computed on the item (or its parent, module, structure, whole configuration) for a
     * string field: references, categories or families of its shades or accessories.
     */
    public enum StringFieldContent {
      SHADE_REFERENCES(false, true, true, DataToProcess.MY_SHADES_THEME_ITEMS),
      SHADE_REFERENCES_WITH_EXCLUSION(false, true, true, DataToProcess.MY_SHADES_THEME_ITEMS, DataToProcess.ALL_ACCESSORIES_THEME_ITEMS),
      SHADE_REFERENCES_WITH_INCLUSION(false, true, true, DataToProcess.MY_SHADES_THEME_ITEMS, DataToProcess.ALL_ACCESSORIES_THEME_ITEMS),
      SHADE_CATEGORIES(false, true, true, DataToProcess.MY_SHADES_THEME_ITEMS),
      SHADE_CATEGORIES_WITH_EXCLUSION(false, true, true, DataToProcess.MY_SHADES_THEME_ITEMS),
      SHADE_CATEGORIES_WITH_INCLUSION(false, true, true, DataToProcess.MY_SHADES_THEME_ITEMS),
      SHADE_FAMILIES(false, true, true, DataToProcess.MY_SHADES_THEME_ITEMS),
      SHADE_FAMILIES_WITH_INCLUSION(false, true, true, DataToProcess.MY_SHADES_THEME_ITEMS),
      SHADE_FAMILIES_WITH_EXCLUSION(false, true, true, DataToProcess.MY_SHADES_THEME_ITEMS),
      ACCESSORY_REFERENCES(false, true, false, DataToProcess.MY_ACCESSORIES_THEME_ITEMS),
      ACCESSORY_REFERENCES_WITH_EXCLUSION(false, true, false, DataToProcess.MY_ACCESSORIES_THEME_ITEMS),
      ACCESSORY_REFERENCES_WITH_INCLUSION(false, true, false, DataToProcess.MY_ACCESSORIES_THEME_ITEMS),
      ACCESSORY_CATEGORIES(false, true, false, DataToProcess.MY_ACCESSORIES_THEME_ITEMS),
      ACCESSORY_CATEGORIES_WITH_EXCLUSION(false, true, false, DataToProcess.MY_ACCESSORIES_THEME_ITEMS),
      ACCESSORY_CATEGORIES_WITH_INCLUSION(false, true, false, DataToProcess.MY_ACCESSORIES_THEME_ITEMS),
      ACCESSORY_FAMILIES(false, true, false, DataToProcess.MY_ACCESSORIES_THEME_ITEMS),
      ACCESSORY_FAMILIES_WITH_INCLUSION(false, true, false, DataToProcess.MY_ACCESSORIES_THEME_ITEMS),
      ACCESSORY_FAMILIES_WITH_EXCLUSION(false, true, false, DataToProcess.MY_ACCESSORIES_THEME_ITEMS),
      STRUCTURE_SHADE_REFERENCES(false, true, true, DataToProcess.STRUCTURE_SHADES_THEME_ITEMS),
      STRUCTURE_SHADE_REFERENCES_WITH_EXCLUSION(false, true, true, DataToProcess.STRUCTURE_SHADES_THEME_ITEMS),
      STRUCTURE_SHADE_REFERENCES_WITH_INCLUSION(false, true, true, DataToProcess.STRUCTURE_SHADES_THEME_ITEMS),
      STRUCTURE_SHADE_CATEGORIES(false, true, true, DataToProcess.STRUCTURE_SHADES_THEME_ITEMS),
      STRUCTURE_SHADE_CATEGORIES_WITH_EXCLUSION(false, true, true, DataToProcess.STRUCTURE_SHADES_THEME_ITEMS),
      STRUCTURE_SHADE_CATEGORIES_WITH_INCLUSION(false, true, true, DataToProcess.STRUCTURE_SHADES_THEME_ITEMS),
      STRUCTURE_SHADE_FAMILIES(false, true, true, DataToProcess.STRUCTURE_SHADES_THEME_ITEMS),
      STRUCTURE_SHADE_FAMILIES_WITH_EXCLUSION(false, true, true, DataToProcess.STRUCTURE_SHADES_THEME_ITEMS),
      STRUCTURE_SHADE_FAMILIES_WITH_INCLUSION(false, true, true, DataToProcess.STRUCTURE_SHADES_THEME_ITEMS),
      TARGET_REFERENCE(false, false, false),
      MODULE_ACCESSORY_CATEGORIES(false, true, false, DataToProcess.MODULE_ACCESSORIES_THEME_ITEMS),
      MODULE_ACCESSORY_CATEGORIES_WITH_EXCLUSION(false, true, false, DataToProcess.MODULE_ACCESSORIES_THEME_ITEMS),
      MODULE_ACCESSORY_CATEGORIES_WITH_INCLUSION(false, true, false, DataToProcess.MODULE_ACCESSORIES_THEME_ITEMS),
      MODULE_ACCESSORY_FAMILIES(false, true, false, DataToProcess.MODULE_ACCESSORIES_THEME_ITEMS),
      MODULE_ACCESSORY_FAMILIES_WITH_EXCLUSION(false, true, false, DataToProcess.MODULE_ACCESSORIES_THEME_ITEMS),
      MODULE_ACCESSORY_FAMILIES_WITH_INCLUSION(false, true, false, DataToProcess.MODULE_ACCESSORIES_THEME_ITEMS),
      MODULE_ACCESSORY_REFERENCES(false, true, false, DataToProcess.MODULE_ACCESSORIES_THEME_ITEMS),
      MODULE_ACCESSORY_REFERENCES_WITH_EXCLUSION(false, true, false, DataToProcess.MODULE_ACCESSORIES_THEME_ITEMS),
      MODULE_ACCESSORY_REFERENCES_WITH_INCLUSION(false, true, false, DataToProcess.MODULE_ACCESSORIES_THEME_ITEMS),
      MODULE_SHADE_CATEGORIES(false, true, true, DataToProcess.MODULE_SHADES_THEME_ITEMS),
      MODULE_SHADE_CATEGORIES_WITH_EXCLUSION(false, true, true, DataToProcess.MODULE_SHADES_THEME_ITEMS),
      MODULE_SHADE_CATEGORIES_WITH_INCLUSION(false, true, true, DataToProcess.MODULE_SHADES_THEME_ITEMS),
      MODULE_SHADE_FAMILIES(false, true, true, DataToProcess.MODULE_SHADES_THEME_ITEMS),
      MODULE_SHADE_FAMILIES_WITH_EXCLUSION(false, true, true, DataToProcess.MODULE_SHADES_THEME_ITEMS),
      MODULE_SHADE_FAMILIES_WITH_INCLUSION(false, true, true, DataToProcess.MODULE_SHADES_THEME_ITEMS),
      MODULE_SHADE_REFERENCES(false, true, true, DataToProcess.MODULE_SHADES_THEME_ITEMS),
      MODULE_SHADE_REFERENCES_WITH_EXCLUSION(false, true, true, DataToProcess.MODULE_SHADES_THEME_ITEMS),
      MODULE_SHADE_REFERENCES_WITH_INCLUSION(false, true, true, DataToProcess.MODULE_SHADES_THEME_ITEMS),
      EVERYTHING_WITHOUT_CANDIDATES_ACCESSORY_CATEGORIES(false, true, false, DataToProcess.NO_CANDIDATES_ACCESSORIES_THEME_ITEMS),
      EVERYTHING_WITHOUT_CANDIDATES_SHADE_CATEGORIES(false, true, true, DataToProcess.NO_CANDIDATES_SHADES_THEME_ITEMS),
      PARENT_ACCESSORY_CATEGORIES(false, true, false, DataToProcess.PARENT_ACCESSORIES_THEME_ITEMS),
      PARENT_ACCESSORY_CATEGORIES_WITH_EXCLUSION(false, true, false, DataToProcess.PARENT_ACCESSORIES_THEME_ITEMS),
      PARENT_ACCESSORY_CATEGORIES_WITH_INCLUSION(false, true, false, DataToProcess.PARENT_ACCESSORIES_THEME_ITEMS),
      PARENT_ACCESSORY_FAMILIES(false, true, false, DataToProcess.PARENT_ACCESSORIES_THEME_ITEMS),
      PARENT_ACCESSORY_FAMILIES_WITH_EXCLUSION(false, true, false, DataToProcess.PARENT_ACCESSORIES_THEME_ITEMS),
      PARENT_ACCESSORY_FAMILIES_WITH_INCLUSION(false, true, false, DataToProcess.PARENT_ACCESSORIES_THEME_ITEMS),
      PARENT_ACCESSORY_REFERENCES(false, true, false, DataToProcess.PARENT_ACCESSORIES_THEME_ITEMS),
      PARENT_ACCESSORY_REFERENCES_WITH_EXCLUSION(false, true, false, DataToProcess.PARENT_ACCESSORIES_THEME_ITEMS),
      PARENT_ACCESSORY_REFERENCES_WITH_INCLUSION(false, true, false, DataToProcess.PARENT_ACCESSORIES_THEME_ITEMS),
      PARENT_SHADE_CATEGORIES(false, true, true, DataToProcess.PARENT_SHADES_THEME_ITEMS),
      PARENT_SHADE_CATEGORIES_WITH_EXCLUSION(false, true, true, DataToProcess.PARENT_SHADES_THEME_ITEMS),
      PARENT_SHADE_CATEGORIES_WITH_INCLUSION(false, true, true, DataToProcess.PARENT_SHADES_THEME_ITEMS),
      PARENT_SHADE_FAMILIES(false, true, true, DataToProcess.PARENT_SHADES_THEME_ITEMS),
      PARENT_SHADE_FAMILIES_WITH_EXCLUSION(false, true, true, DataToProcess.PARENT_SHADES_THEME_ITEMS),
      PARENT_SHADE_FAMILIES_WITH_INCLUSION(false, true, true, DataToProcess.PARENT_SHADES_THEME_ITEMS),
      PARENT_SHADE_REFERENCES(false, true, true, DataToProcess.PARENT_SHADES_THEME_ITEMS),
      PARENT_SHADE_REFERENCES_WITH_EXCLUSION(false, true, true, DataToProcess.PARENT_SHADES_THEME_ITEMS),
      PARENT_SHADE_REFERENCES_WITH_INCLUSION(false, true, true, DataToProcess.PARENT_SHADES_THEME_ITEMS),
      ZONE_INCLUSION(true, false, false),
      ZONE_EXCLUSION(true, false, false),
      ALL_ACCESSORY_REFERENCES(false, true, false, DataToProcess.ALL_ACCESSORIES_THEME_ITEMS),
      ALL_ACCESSORY_REFERENCES_WITH_EXCLUSION(false, true, false, DataToProcess.ALL_ACCESSORIES_THEME_ITEMS),
      ALL_ACCESSORY_REFERENCES_WITH_INCLUSION(false, true, false, DataToProcess.ALL_ACCESSORIES_THEME_ITEMS),
      ALL_ACCESSORY_CATEGORIES(false, true, false, DataToProcess.ALL_ACCESSORIES_THEME_ITEMS),
      ALL_ACCESSORY_CATEGORIES_WITH_INCLUSION(false, true, false, DataToProcess.ALL_ACCESSORIES_THEME_ITEMS),
      ALL_ACCESSORY_CATEGORIES_WITH_EXCLUSION(false, true, false, DataToProcess.ALL_ACCESSORIES_THEME_ITEMS),
      ALL_ACCESSORY_FAMILIES(false, true, false, DataToProcess.ALL_ACCESSORIES_THEME_ITEMS),
      ALL_ACCESSORY_FAMILIES_WITH_EXCLUSION(false, true, false, DataToProcess.ALL_ACCESSORIES_THEME_ITEMS),
      ALL_ACCESSORY_FAMILIES_WITH_INCLUSION(false, true, false, DataToProcess.ALL_ACCESSORIES_THEME_ITEMS),
      ALL_SHADE_REFERENCES(false, true, true, DataToProcess.ALL_SHADES_THEME_ITEMS),
      ALL_SHADE_REFERENCES_WITH_EXCLUSION(false, true, true, DataToProcess.ALL_SHADES_THEME_ITEMS),
      ALL_SHADE_REFERENCES_WITH_INCLUSION(false, true, true, DataToProcess.ALL_SHADES_THEME_ITEMS),
      ALL_SHADE_CATEGORIES(false, true, true, DataToProcess.ALL_SHADES_THEME_ITEMS),
      ALL_SHADE_CATEGORIES_WITH_EXCLUSION(false, true, true, DataToProcess.ALL_SHADES_THEME_ITEMS),
      ALL_SHADE_CATEGORIES_WITH_INCLUSION(false, true, true, DataToProcess.ALL_SHADES_THEME_ITEMS),
      ALL_SHADE_FAMILIES(false, true, true, DataToProcess.ALL_SHADES_THEME_ITEMS),
      ALL_SHADE_FAMILIES_WITH_EXCLUSION(false, true, true, DataToProcess.ALL_SHADES_THEME_ITEMS),
      ALL_SHADE_FAMILIES_WITH_INCLUSION(false, true, true, DataToProcess.ALL_SHADES_THEME_ITEMS),
      FURNITURE_REFERENCE(false, false, false);

      /** Whether the field is not compared with the candidates' values. */
      public final boolean isIgnored;
      /** Whether the value is a list of items, compared item by item. */
      public final boolean isList;
      /** Whether the value changes with the shades placed on the items. */
      public final boolean impactedByShades;
      private final DataToProcess[] dataToProcess;

      StringFieldContent(final boolean isIgnored, final boolean isList,
          final boolean impactedByShades, final DataToProcess... dataToProcess) {
        this.isIgnored = isIgnored;
        this.isList = isList;
        this.impactedByShades = impactedByShades;
        this.dataToProcess = dataToProcess;
      }
    }

    /** A number field: the value computed and the operator it is compared with. */
    public static final class NumberFieldConfiguration implements Serializable {
      public final NumberFieldContent numberContent;
      public final Operator operator;

      public NumberFieldConfiguration(final NumberFieldContent numberContent, final Operator operator) {
        this.numberContent = numberContent;
        this.operator = operator;
      }
    }

    /** A string field: the value computed and the operator it is compared with. */
    public static final class StringFieldConfiguration implements Serializable {
      public final StringFieldContent stringContent;
      public final Operator operator;

      public StringFieldConfiguration(final StringFieldContent stringContent, final Operator operator) {
        this.stringContent = stringContent;
        this.operator = operator;
      }
    }
  }
}
