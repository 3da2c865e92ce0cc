/*
 * Chooses which catalog option applies to one optionable item and exposes the result as a selected
 * Option together with its params. Candidates are added once and sorted by initialize. Each
 * refreshSelection call gathers theme items (shades and accessories) from the item, its parent,
 * its module, its linked furniture or the whole configuration. It turns them into per-field
 * reference, category or family lists plus number values. It keeps the candidates whose variant,
 * shade references, string fields and number fields all pass their configured operators, and
 * selectOption merges those into one synthetic Option that extra actions may then reprice.
 * optionMatching previews the furniture's option on config.copy().
 */
package com.talrerel.osmose.core.model.objects.runtime.options;

import com.talrerel.osmose.core.model.configuration.ModelConfiguration;
import com.talrerel.osmose.core.model.enums.accessories.AccessoryMirrorAxis;
import com.talrerel.osmose.core.model.enums.enums_3d.ModelType;
import com.talrerel.osmose.core.model.interfaces.Modifiable;
import com.talrerel.osmose.core.model.interfaces.Optionable;
import com.talrerel.osmose.core.model.objects.runtime.BaseThemeInstance;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.ParametricInformation;
import com.talrerel.osmose.core.model.objects.runtime.configuration.ModuleManager;
import com.talrerel.osmose.core.model.objects.server.Accessory;
import com.talrerel.osmose.core.model.objects.server.BasePart;
import com.talrerel.osmose.core.model.objects.server.BaseTarget;
import com.talrerel.osmose.core.model.objects.server.Catalog;
import com.talrerel.osmose.core.model.objects.server.Catalog.OptionConfiguration;
import com.talrerel.osmose.core.model.objects.server.Catalog.OptionConfiguration.NumberFieldConfiguration;
import com.talrerel.osmose.core.model.objects.server.Catalog.OptionConfiguration.NumberFieldContent;
import com.talrerel.osmose.core.model.objects.server.Catalog.OptionConfiguration.StringFieldConfiguration;
import com.talrerel.osmose.core.model.objects.server.Catalog.OptionConfiguration.StringFieldContent;
import com.talrerel.osmose.core.model.objects.server.FurnitureVariant;
import com.talrerel.osmose.core.model.objects.server.Option;
import com.talrerel.osmose.core.model.objects.server.Shade;
import com.talrerel.osmose.core.model.objects.server.Zone;
import com.talrerel.osmose.core.model.utils.PriceUtils;

import functional.ThreeArgMapper;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds one item's candidate options and the option currently selected from them. Callers add
 * candidates, call initialize once, then call refreshSelection whenever the item's surroundings
 * change, and read selected() or selectedParams() afterwards.
 */
public class OptionManager implements Serializable {

  /**
   * String fields of an option configuration are indexed from 1 up to and including this count, so
   * every string loop here starts at 1, not 0.
   */
  private static final int STRING_FIELD_COUNT = 5;
  /**
   * Number fields use the same 1-based indexing, running from 1 up to and including this count.
   */
  private static final int NUMBER_FIELD_COUNT = 5;

  /**
   * Sentinel selection with id -1, params id -1 and every price and text field null, used when
   * nothing matches or a refresh stops early. It is compared by identity, and because one static
   * instance is shared by every manager, the extra-action step in refreshSelection only runs when
   * the selection is not this instance.
   */
  private static final Candidate DEFAULT_OPTION =
      new Candidate(
          new Option(-1L, null, null, null, null, null, null, null, null, null, null),
          new OptionParams(-1L));

  /**
   * Item whose option is chosen; it supplies the catalog, shades, zones, variant, parent, module
   * and configuration context read during refreshSelection.
   */
  private final Optionable optionable;
  /**
   * Candidates owned by this manager; initialize sorts this list in place, while selectOption
   * sorts only the separate list of kept candidates, so a refresh leaves this order alone.
   */
  private List<Candidate> candidates = new ArrayList<>();
  /**
   * Current result; starts as the shared sentinel and is reset to it at the start of every
   * refreshSelection.
   */
  private Candidate selectedCandidate = DEFAULT_OPTION;
  /**
   * Set by initialize; once true, addCandidates throws. refreshSelection does not check it, so a
   * refresh before initialize works on unsorted candidates.
   */
  private boolean isInitialized;

  /**
   * The optionable is fixed for the manager's life; copyIn does not transfer it, so a copied-into
   * manager keeps refreshing against its own item.
   */
  public OptionManager(final Optionable optionnable) {
    optionable = optionnable;
  }

  /**
   * Checks a candidate's number params against the computed values for indexes 1 to
   * NUMBER_FIELD_COUNT. An index with no configuration, or where the candidate gives no value,
   * places no constraint. A candidate value with no computed value, for example HEIGHT when the
   * item has no parametric information, fails the candidate.
   */
  private boolean areNumberFieldsValid(final Catalog.OptionConfiguration optionConfig, final OptionParams params,
                                       final Map<Integer, Double> values) {
    for (int index = 1; index <= NUMBER_FIELD_COUNT; index++) {
      final NumberFieldConfiguration config = optionConfig.numberConfiguration(index);
      if (config != null) {
        final Double givenValue = params.numberValue(index);
        if (givenValue != null) {
          final Double valueToCompare = values.get(index);
          if (valueToCompare == null) {
            return false;
          }
          // Boolean fields compare signs, not magnitudes: both sides become value > 0. A mirrored
          // flag of 1 against a candidate's 1 gives true against true and EQUALS passes, while a
          // computed -1 gives false and fails.
          if (config.numberContent.isBooleanValue) {
            if (!operatorResult(givenValue > 0d, valueToCompare > 0d, config.operator)) {
              return false;
            }
          } else {
            // Numeric compare with the candidate value first. Example: MORE_OR_EQUALS with
            // candidate 600 and computed height 720 passes, since 600 compareTo 720 is negative; a
            // candidate of 800 fails.
            if (!operatorResult(givenValue, valueToCompare, config.operator)) {
              return false;
            }
          }
        }
      }
    }
    return true;
  }

  /**
   * Checks candidate string params against the computed lists in values. For filtered indexes
   * these lists already hold the candidate-specific results from preComputeStrings. Ignored
   * contents are skipped. List contents compare whole occurrence lists; other contents compare the
   * candidate string against the computed list's toString form.
   */
  private boolean areStringFieldsValid(final Catalog.OptionConfiguration optionConfig, final OptionParams params,
                                       final Map<Integer, OccurencesOfList> values) {
    for (int index = 1; index <= STRING_FIELD_COUNT; index++) {
      final StringFieldConfiguration config = optionConfig.stringConfiguration(index);
      if (config != null) {
        // An ignored content never rejects, even when the candidate carries a value for it.
        if (!config.stringContent.isIgnored) {
          if (config.stringContent.isList) {
            final OccurencesOfList rawval = params.stringValueAsList(index);
            // A null candidate list means this field puts no constraint on the candidate.
            if (rawval != null) {
              final OccurencesOfList rawvaltocompare = values.get(index);
              // A missing computed list rejects any candidate that does give a value for this
              // index.
              if (rawvaltocompare == null) {
                return false;
              }
              if (!operatorResultForList(rawval, rawvaltocompare, config.operator)) {
                return false;
              }
            }
          } else {
            // For non-list contents a null candidate string likewise means no constraint.
            final String givenValue = params.stringValue(index);
            if (givenValue != null) {
              final OccurencesOfList valueToCompare = values.get(index);
              if (valueToCompare == null) {
                return false;
              }
              // The computed list is flattened with toString, so STARTS_WITH or CONTAINS test that
              // text with the candidate string as the needle.
              if (!operatorResult(givenValue, valueToCompare.toString(), config.operator)) {
                return false;
              }
            }
          }
        }
      } else {
        // A value for a string field the catalog does not configure rejects the candidate, unlike
        // number fields, where an unconfigured index is simply skipped.
        if (params.stringValue(index) != null) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Input is the candidate's value and toCompare the computed one, so MORE_OR_EQUALS passes when
   * the computed value is more or equal to the candidate's, meaning compareTo is zero or negative.
   * LESS_OR_EQUALS passes on zero or positive, and EQUALS only on zero. operatorResult sends only
   * operators whose isClassic() is true here, and any other operator arriving throws.
   */
  private static <T extends Comparable<T>>
  boolean classicOperatorResult(final T input, final T toCompare, final Catalog.OptionConfiguration.Operator operator) {
    final int resultOfCompare = input.compareTo(toCompare);
    switch (operator) {
      case MORE_OR_EQUALS:
        if (resultOfCompare > 0) {
          return false;
        }
        break;
      case LESS_OR_EQUALS:
        if (resultOfCompare < 0) {
          return false;
        }
        break;
      case EQUALS:
        if (resultOfCompare != 0) {
          return false;
        }
        break;
      default:
        throw new IllegalArgumentException("Unsupported operator : " + operator.name());
    }
    return true;
  }

  /**
   * Builds the computed value of each configured number index from the item's mirroring state and
   * parametric information. Indexes without configuration get no entry. HEIGHT and
   * INDIVIDUAL_DOOR_WIDTH map to a null entry when parametric information is absent, and
   * areNumberFieldsValid treats that as a failure for candidates that set the index.
   */
  private Map<Integer, Double> computeNumberValues(final Catalog catalog) {
    final Map<Integer, Double> numberValues = new HashMap<>();
    final ParametricInformation pi = optionable.parametricInformation();
    for (int index = 1; index <= NUMBER_FIELD_COUNT; index++) {
      final NumberFieldConfiguration config = catalog.optionConfiguration().numberConfiguration(index);
      if (config != null) {
        final NumberFieldContent content = config.numberContent;
        switch (content) {
          // All four mirror contents share one path that only differs in the axes passed to
          // isMirrored.
          case IS_MIRRORED_WITH_X:
          case IS_MIRRORED_WITH_Y:
          case IS_MIRRORED_WITH_Z:
          case IS_MIRRORED_WITH_X_OR_Y_OR_Z:
            final AccessoryMirrorAxis[] axes;
            switch (content) {
              case IS_MIRRORED_WITH_X:
                axes = new AccessoryMirrorAxis[]{ AccessoryMirrorAxis.MIRROR_X };
                break;
              case IS_MIRRORED_WITH_Y:
                axes = new AccessoryMirrorAxis[]{ AccessoryMirrorAxis.MIRROR_Y };
                break;
              case IS_MIRRORED_WITH_Z:
                axes = new AccessoryMirrorAxis[]{ AccessoryMirrorAxis.MIRROR_Z };
                break;
              // IS_MIRRORED_WITH_X_OR_Y_OR_Z passes every AccessoryMirrorAxis value at once.
              default:
                axes = AccessoryMirrorAxis.values();
                break;
            }
            // The flag is encoded as 1 or -1 so that boolean fields, tested as value > 0, see true
            // or false.
            numberValues.put(index, optionable.isMirrored(axes) ? 1d : -1d);
            break;
          case INDIVIDUAL_DOOR_WIDTH:
            if (pi != null) {
              // The parametric value is cast to double so it compares against the candidate's
              // Double params.
              numberValues.put(index, (double) pi.computedIndividualDoorWidth);
            } else {
              numberValues.put(index, null);
            }
            break;
          case HEIGHT:
            if (pi != null) {
              numberValues.put(index, (double) pi.height);
            } else {
              numberValues.put(index, null);
            }
            break;
          default:
            // A number content without a case here makes every refresh of a catalog using it
            // throw.
            throw new IllegalArgumentException("Unsupported number content : " + content);
        }

      }
    }
    return numberValues;
  }

  /**
   * Fills one occurrence list per configured string index from the theme items in processedData,
   * taking references, categories or families of the chosen data set. For WITH_INCLUSION and
   * WITH_EXCLUSION contents it also records index and content in filtered, so preComputeStrings
   * recomputes that index per candidate. processedData must hold every DataToProcess read here,
   * because asThemeItems returns null for a key that was never put.
   */
  private Map<Integer, OccurencesOfList> computeStringValues(final Catalog catalog,
                                                             final ProcessedData processedData,
                                                             final Map<Integer, StringFieldContent> filtered) {
    final Map<Integer, OccurencesOfList> stringValuesToCompare = new HashMap<>();
    for (int index = 1; index <= STRING_FIELD_COUNT; index++) {
      final StringFieldConfiguration config = catalog.optionConfiguration().stringConfiguration(index);
      if (config != null) {
        switch (config.stringContent) {
          // The prefix of each content (none, STRUCTURE, MODULE, PARENT, ALL,
          // EVERYTHING_WITHOUT_CANDIDATES) selects which DataToProcess set is read; unprefixed
          // shade and accessory contents read this item's own sets.
          case SHADE_REFERENCES:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.MY_SHADES_THEME_ITEMS)
                .rawReferences());
            break;
          // Both filtered variants store the same unfiltered list here; whether the candidate's
          // values include or exclude is decided later from the content recorded in filtered.
          case SHADE_REFERENCES_WITH_EXCLUSION:
          case SHADE_REFERENCES_WITH_INCLUSION:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.MY_SHADES_THEME_ITEMS)
                .rawReferences());
            filtered.put(index, config.stringContent);
            break;
          case SHADE_CATEGORIES:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.MY_SHADES_THEME_ITEMS)
                .categories());
            break;
          case SHADE_CATEGORIES_WITH_EXCLUSION:
          case SHADE_CATEGORIES_WITH_INCLUSION:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.MY_SHADES_THEME_ITEMS)
                .categories());
            filtered.put(index, config.stringContent);
            break;
          case SHADE_FAMILIES:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.MY_SHADES_THEME_ITEMS)
                .families());
            break;
          case SHADE_FAMILIES_WITH_INCLUSION:
          case SHADE_FAMILIES_WITH_EXCLUSION:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.MY_SHADES_THEME_ITEMS)
                .families());
            filtered.put(index, config.stringContent);
            break;
          case ACCESSORY_REFERENCES:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.MY_ACCESSORIES_THEME_ITEMS)
                .rawReferences());
            break;
          case ACCESSORY_REFERENCES_WITH_EXCLUSION:
          case ACCESSORY_REFERENCES_WITH_INCLUSION:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.MY_ACCESSORIES_THEME_ITEMS)
                .rawReferences());
            filtered.put(index, config.stringContent);
            break;
          case ACCESSORY_CATEGORIES:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.MY_ACCESSORIES_THEME_ITEMS)
                .categories());
            break;
          case ACCESSORY_CATEGORIES_WITH_EXCLUSION:
          case ACCESSORY_CATEGORIES_WITH_INCLUSION:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.MY_ACCESSORIES_THEME_ITEMS)
                .categories());
            filtered.put(index, config.stringContent);
            break;
          case ACCESSORY_FAMILIES:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.MY_ACCESSORIES_THEME_ITEMS)
                .families());
            break;
          case ACCESSORY_FAMILIES_WITH_INCLUSION:
          case ACCESSORY_FAMILIES_WITH_EXCLUSION:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.MY_ACCESSORIES_THEME_ITEMS)
                .families());
            filtered.put(index, config.stringContent);
            break;
          case STRUCTURE_SHADE_REFERENCES:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.STRUCTURE_SHADES_THEME_ITEMS)
                .rawReferences());
            break;
          case STRUCTURE_SHADE_REFERENCES_WITH_EXCLUSION:
          case STRUCTURE_SHADE_REFERENCES_WITH_INCLUSION:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.STRUCTURE_SHADES_THEME_ITEMS)
                .rawReferences());
            filtered.put(index, config.stringContent);
            break;
          case STRUCTURE_SHADE_CATEGORIES:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.STRUCTURE_SHADES_THEME_ITEMS)
                .categories());
            break;
          case STRUCTURE_SHADE_CATEGORIES_WITH_EXCLUSION:
          case STRUCTURE_SHADE_CATEGORIES_WITH_INCLUSION:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.STRUCTURE_SHADES_THEME_ITEMS)
                .categories());
            filtered.put(index, config.stringContent);
            break;
          case STRUCTURE_SHADE_FAMILIES:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.STRUCTURE_SHADES_THEME_ITEMS)
                .families());
            break;
          case STRUCTURE_SHADE_FAMILIES_WITH_EXCLUSION:
          case STRUCTURE_SHADE_FAMILIES_WITH_INCLUSION:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.STRUCTURE_SHADES_THEME_ITEMS)
                .families());
            filtered.put(index, config.stringContent);
            break;
          // Built from the parent modifiable's reference with the flags false, true, false rather
          // than from theme items, so it needs no processed data.
          case TARGET_REFERENCE:
            final Modifiable weakest = optionable.parentModifiable();
            final OccurencesOfList list = new OccurencesOfList();
            stringValuesToCompare.put(index, list);
            if (weakest != null) {
              list.addElementFromOptionable(new ItemAndTarget(null, weakest.reference(false, true, false)));
            } else {
              // Without a parent modifiable an entry with an empty reference is still added, so
              // the index has a list and a candidate value is compared instead of rejected for a
              // missing list.
              list.addElementFromOptionable(new ItemAndTarget(null, ""));
            }
            break;
          case MODULE_ACCESSORY_CATEGORIES:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.MODULE_ACCESSORIES_THEME_ITEMS)
                .categories());
            break;
          case MODULE_ACCESSORY_CATEGORIES_WITH_EXCLUSION:
          case MODULE_ACCESSORY_CATEGORIES_WITH_INCLUSION:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.MODULE_ACCESSORIES_THEME_ITEMS)
                .categories());
            filtered.put(index, config.stringContent);
            break;
          case MODULE_ACCESSORY_FAMILIES:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.MODULE_ACCESSORIES_THEME_ITEMS)
                .families());
            break;
          case MODULE_ACCESSORY_FAMILIES_WITH_EXCLUSION:
          case MODULE_ACCESSORY_FAMILIES_WITH_INCLUSION:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.MODULE_ACCESSORIES_THEME_ITEMS)
                .families());
            filtered.put(index, config.stringContent);
            break;
          case MODULE_ACCESSORY_REFERENCES:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.MODULE_ACCESSORIES_THEME_ITEMS)
                .rawReferences());
            break;
          case MODULE_ACCESSORY_REFERENCES_WITH_EXCLUSION:
          case MODULE_ACCESSORY_REFERENCES_WITH_INCLUSION:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.MODULE_ACCESSORIES_THEME_ITEMS)
                .rawReferences());
            filtered.put(index, config.stringContent);
            break;
          case MODULE_SHADE_CATEGORIES:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.MODULE_SHADES_THEME_ITEMS)
                .categories());
            break;
          case MODULE_SHADE_CATEGORIES_WITH_EXCLUSION:
          case MODULE_SHADE_CATEGORIES_WITH_INCLUSION:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.MODULE_SHADES_THEME_ITEMS)
                .categories());
            filtered.put(index, config.stringContent);
            break;
          case MODULE_SHADE_FAMILIES:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.MODULE_SHADES_THEME_ITEMS)
                .families());
            break;
          case MODULE_SHADE_FAMILIES_WITH_EXCLUSION:
          case MODULE_SHADE_FAMILIES_WITH_INCLUSION:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.MODULE_SHADES_THEME_ITEMS)
                .families());
            filtered.put(index, config.stringContent);
            break;
          case MODULE_SHADE_REFERENCES:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.MODULE_SHADES_THEME_ITEMS)
                .rawReferences());
            break;
          case MODULE_SHADE_REFERENCES_WITH_EXCLUSION:
          case MODULE_SHADE_REFERENCES_WITH_INCLUSION:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.MODULE_SHADES_THEME_ITEMS)
                .rawReferences());
            filtered.put(index, config.stringContent);
            break;
          // These two contents have no filtered variant here, and preComputeStrings has no case
          // for them.
          case EVERYTHING_WITHOUT_CANDIDATES_ACCESSORY_CATEGORIES:
            stringValuesToCompare.put(index,
                processedData.asThemeItems(DataToProcess.NO_CANDIDATES_ACCESSORIES_THEME_ITEMS)
                    .categories());
            break;
          case EVERYTHING_WITHOUT_CANDIDATES_SHADE_CATEGORIES:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.NO_CANDIDATES_SHADES_THEME_ITEMS)
                .categories());
            break;
          case PARENT_ACCESSORY_CATEGORIES:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.PARENT_ACCESSORIES_THEME_ITEMS)
                .categories());
            break;
          case PARENT_ACCESSORY_CATEGORIES_WITH_EXCLUSION:
          case PARENT_ACCESSORY_CATEGORIES_WITH_INCLUSION:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.PARENT_ACCESSORIES_THEME_ITEMS)
                .categories());
            filtered.put(index, config.stringContent);
            break;
          case PARENT_ACCESSORY_FAMILIES:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.PARENT_ACCESSORIES_THEME_ITEMS)
                .families());
            break;
          case PARENT_ACCESSORY_FAMILIES_WITH_EXCLUSION:
          case PARENT_ACCESSORY_FAMILIES_WITH_INCLUSION:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.PARENT_ACCESSORIES_THEME_ITEMS)
                .families());
            filtered.put(index, config.stringContent);
            break;
          case PARENT_ACCESSORY_REFERENCES:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.PARENT_ACCESSORIES_THEME_ITEMS)
                .rawReferences());
            break;
          case PARENT_ACCESSORY_REFERENCES_WITH_EXCLUSION:
          case PARENT_ACCESSORY_REFERENCES_WITH_INCLUSION:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.PARENT_ACCESSORIES_THEME_ITEMS)
                .rawReferences());
            filtered.put(index, config.stringContent);
            break;
          case PARENT_SHADE_CATEGORIES:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.PARENT_SHADES_THEME_ITEMS)
                .categories());
            break;
          case PARENT_SHADE_CATEGORIES_WITH_EXCLUSION:
          case PARENT_SHADE_CATEGORIES_WITH_INCLUSION:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.PARENT_SHADES_THEME_ITEMS)
                .categories());
            filtered.put(index, config.stringContent);
            break;
          case PARENT_SHADE_FAMILIES:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.PARENT_SHADES_THEME_ITEMS)
                .families());
            break;
          case PARENT_SHADE_FAMILIES_WITH_EXCLUSION:
          case PARENT_SHADE_FAMILIES_WITH_INCLUSION:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.PARENT_SHADES_THEME_ITEMS)
                .families());
            filtered.put(index, config.stringContent);
            break;
          case PARENT_SHADE_REFERENCES:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.PARENT_SHADES_THEME_ITEMS)
                .rawReferences());
            break;
          case PARENT_SHADE_REFERENCES_WITH_EXCLUSION:
          case PARENT_SHADE_REFERENCES_WITH_INCLUSION:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.PARENT_SHADES_THEME_ITEMS)
                .rawReferences());
            filtered.put(index, config.stringContent);
            break;
          // Zone contents store nothing, so unless the content is ignored, a candidate giving a
          // value for a zone field fails in areStringFieldsValid.
          case ZONE_INCLUSION:
          case ZONE_EXCLUSION:
            break;
          case ALL_ACCESSORY_REFERENCES:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.ALL_ACCESSORIES_THEME_ITEMS)
                .rawReferences());
            break;
          case ALL_ACCESSORY_REFERENCES_WITH_EXCLUSION:
          case ALL_ACCESSORY_REFERENCES_WITH_INCLUSION:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.ALL_ACCESSORIES_THEME_ITEMS)
                .rawReferences());
            filtered.put(index, config.stringContent);
            break;
          case ALL_ACCESSORY_CATEGORIES:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.ALL_ACCESSORIES_THEME_ITEMS)
                .categories());
            break;
          case ALL_ACCESSORY_CATEGORIES_WITH_INCLUSION:
          case ALL_ACCESSORY_CATEGORIES_WITH_EXCLUSION:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.ALL_ACCESSORIES_THEME_ITEMS)
                .categories());
            filtered.put(index, config.stringContent);
            break;
          case ALL_ACCESSORY_FAMILIES:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.ALL_ACCESSORIES_THEME_ITEMS)
                .families());
            break;
          case ALL_ACCESSORY_FAMILIES_WITH_EXCLUSION:
          case ALL_ACCESSORY_FAMILIES_WITH_INCLUSION:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.ALL_ACCESSORIES_THEME_ITEMS)
                .families());
            filtered.put(index, config.stringContent);
            break;
          case ALL_SHADE_REFERENCES:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.ALL_SHADES_THEME_ITEMS)
                .rawReferences());
            break;
          case ALL_SHADE_REFERENCES_WITH_EXCLUSION:
          case ALL_SHADE_REFERENCES_WITH_INCLUSION:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.ALL_SHADES_THEME_ITEMS)
                .rawReferences());
            filtered.put(index, config.stringContent);
            break;
          case ALL_SHADE_CATEGORIES:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.ALL_SHADES_THEME_ITEMS)
                .categories());
            break;
          case ALL_SHADE_CATEGORIES_WITH_EXCLUSION:
          case ALL_SHADE_CATEGORIES_WITH_INCLUSION:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.ALL_SHADES_THEME_ITEMS)
                .categories());
            filtered.put(index, config.stringContent);
            break;
          case ALL_SHADE_FAMILIES:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.ALL_SHADES_THEME_ITEMS)
                .families());
            break;
          case ALL_SHADE_FAMILIES_WITH_EXCLUSION:
          case ALL_SHADE_FAMILIES_WITH_INCLUSION:
            stringValuesToCompare.put(index, processedData.asThemeItems(DataToProcess.ALL_SHADES_THEME_ITEMS)
                .families());
            filtered.put(index, config.stringContent);
            break;
          // Reads the linked furniture's reference with no null check, so linkedFurniture() must
          // be non-null whenever a catalog configures this content.
          case FURNITURE_REFERENCE:
            final OccurencesOfList list2 = new OccurencesOfList();
            stringValuesToCompare.put(index, list2);
            list2.addElementFromOptionable(new ItemAndTarget(null, optionable.linkedFurniture().reference()));
            break;
          default:
            // This switch and the one in preComputeStrings must stay in step: every content put
            // into filtered needs a case there as well.
            throw new IllegalArgumentException("Unsupported string content : " + config.stringContent);
        }
      }
    }
    return stringValuesToCompare;
  }

  /**
   * Routes classic operators to classicOperatorResult and handles the text operators itself, with
   * toCompare as the haystack and input as the needle. Example: STARTS_WITH with candidate "AB"
   * and computed "ABC-1" passes, while candidate "BC" fails; CONTAINS passes both. Only the
   * input's class is checked before the casts.
   */
  private static <T extends Comparable<T>>
  boolean operatorResult(final T input, final T toCompare, final Catalog.OptionConfiguration.Operator operator) {
    if (operator.isClassic()) {
      return classicOperatorResult(input, toCompare, operator);
    } else {
      switch (operator) {
        case STARTS_WITH:
          if (!input.getClass().equals(String.class)) {
            throw new IllegalArgumentException("\"starts with\" operator requires a string input, received "
                + input.getClass().getSimpleName());
          }
          return ((String) toCompare).startsWith((String) input);
        case CONTAINS:
        // For plain strings the exact and highest-price variants behave like CONTAINS; the
        // quantity and exactness rules exist only in operatorResultForList.
        case CONTAINS_EXACTLY:
        case CONTAINS_WITH_HIGHEST_PRICE:
        case CONTAINS_EXACTLY_WITH_HIGHEST_PRICE:
          if (!input.getClass().equals(String.class)) {
            throw new IllegalArgumentException("\"contains (with highest price)\" operator requires a string input, "
                + "received " + input.getClass().getSimpleName());
          }
          return ((String) toCompare).contains((String) input);
        default:
          throw new IllegalArgumentException("Unsupported operator : " + operator.name());
      }
    }
  }

  /**
   * Compares the candidate's occurrence list (orignialMap) with the computed one (toCompareMap).
   * Ordering and prefix operators fall back to comparing the lists' toString forms. Containment
   * operators check reference counts per reference, and EQUALS checks sizes and presence.
   */
  private static <T extends Comparable<T>>
  boolean operatorResultForList(final OccurencesOfList orignialMap, final OccurencesOfList toCompareMap,
                                final Catalog.OptionConfiguration.Operator operator) {
    switch (operator) {
      case STARTS_WITH:
      case MORE_OR_EQUALS:
      case LESS_OR_EQUALS:
        // Compares the lists' text forms, so ordering follows String.compareTo on those texts.
        return operatorResult(orignialMap.toString(), toCompareMap.toString(), operator);
      case CONTAINS:
      case CONTAINS_EXACTLY:
      case CONTAINS_WITH_HIGHEST_PRICE:
      case CONTAINS_EXACTLY_WITH_HIGHEST_PRICE:
        // The lambda receives each reference of the candidate list together with its count there.
        // Example: candidate R1×2 against computed R1×3, R2×1 passes CONTAINS for R1 since 2 ≤ 3,
        // fails CONTAINS_EXACTLY since 3 ≠ 2, and a reference absent from the computed list fails
        // both.
        return orignialMap.isMatching((reference, quantityInInput) -> {
          final int quantityInDb = toCompareMap.countOf(reference);
          if (quantityInDb == 0) {
            return false;
          }
          switch (operator) {
            case CONTAINS:
            case CONTAINS_WITH_HIGHEST_PRICE:
              if (quantityInInput > quantityInDb) {
                return false;
              }
              break;
            case CONTAINS_EXACTLY:
            case CONTAINS_EXACTLY_WITH_HIGHEST_PRICE:
              if (quantityInDb != quantityInInput) {
                return false;
              }
              break;
            default:
              throw new IllegalArgumentException("Unsupported operator : " + operator.name());
          }
          return true;
        });
      case EQUALS:
        // Sizes must match first; after that each candidate reference only has to be present in
        // the computed list, with counts not compared.
        if (orignialMap.size() != toCompareMap.size()) {
          return false;
        }
        return orignialMap.isMatching((reference, quantity) -> toCompareMap.countOf(reference) != 0);
    }
    // Any operator without a case above falls out of the switch and throws here.
    throw new IllegalArgumentException("Unsupported operator : " + operator.name());
  }

  /**
   * Previews the option the configuration's furniture would get if the displayed shade were
   * applied. It works on config.copy(), places the shade there and refreshes the copied
   * furniture's manager. Returns null when the model flag is off, there is no furniture, the
   * furniture manager has no candidates, the part is not a shade, no string configuration is
   * impacted by shades, or the shade has no parent target.
   */
  public static
  Option optionMatching(final Configuration config, final BasePart<?, ?> displayedPart) {
    // All three conditions guard the preview: the model-wide flag, a furniture, and candidates on
    // that furniture's manager.
    if (ModelConfiguration.isShadePriceLinkedToFurnitureOption && config.hasFurniture()
        && config.furniture().optionManager().hasCandidates()) {
      boolean hasLongLinkedShadeReferences = false;
      if (displayedPart.partType().equals(ModelType.shade)) {
        for (final StringFieldConfiguration conf : config.requireCatalog()
            .optionConfiguration()
            .stringConfigurations()) {
          // One shade-impacted string configuration is enough for the preview to run.
          if (conf.stringContent.impactedByShades) {
            hasLongLinkedShadeReferences = true;
            break;
          }
        }
      }
      // Only a displayed shade that impacts the option configuration is evaluated
      if (!hasLongLinkedShadeReferences) {
        return null;
      }

      // Every change below is made on the result of config.copy(), and the returned option comes
      // from that copy's furniture manager.
      final Configuration copy = config.copy();
      switch (displayedPart.partType()) {
        case shade:
          final BaseTarget target = displayedPart.parentTarget();
          if (target != null) {
            // For a target applied everywhere, shades in the copy sharing the displayed part's
            // compatibility target id are removed first, so none of them remain when the option is
            // recomputed.
            if (target.autoApplyEverywhere()) {
              final long targetId = displayedPart.relationship().compatibility().targetId;
              // Shades to remove are collected first and removed in a second loop, so the map is
              // not modified while its values are being iterated.
              final ArrayList<Shade> shadesToDelete = new ArrayList<>();
              for (final Shade shade : copy.shades().values()) {
                if (shade.relationship().compatibility().targetId == targetId) {
                  shadesToDelete.add(shade);
                }
              }
              for (final Shade shadeToDelete : shadesToDelete) {
                copy.removeShade(shadeToDelete);
              }
            }
            // The cast holds because partType() was checked to be shade; the copied furniture's
            // selection is then refreshed so selected() reflects the stored shade.
            copy.storeDisplayedPart(((Shade) displayedPart).copy());
            copy.furniture().optionManager().refreshSelection();
            return copy.furniture().optionManager().selected();
          } else {
            return null;
          }
        default:
          return null;
      }
    }
    return null;
  }

  /**
   * Prepares the per-candidate string values in preOptimizedValues. It first copies every
   * unfiltered list, then for each filtered index recomputes the list from the chosen theme items,
   * passing the candidate's own simplified values as the inclusion or exclusion set. The map is
   * shared across candidates, and putAll overwrites every filtered index each time, so no
   * candidate sees another's filtered result.
   */
  private void preComputeStrings(final Candidate candidate,
                                 final Map<Integer, StringFieldContent> filtered,
                                 final ProcessedData processedData,
                                 final Map<Integer, OccurencesOfList> stringValuesToCompare,
                                 final Map<Integer, OccurencesOfList> preOptimizedValues) {
    preOptimizedValues.putAll(stringValuesToCompare);
    for (final Map.Entry<Integer, StringFieldContent> contentToPreCompute : filtered.entrySet()) {
      final StringFieldContent content = contentToPreCompute.getValue();
      final ThreeArgMapper<ThemeItems, Set<String>, Set<String>, OccurencesOfList> mapper;
      final DataToProcess dataToUse;
      final boolean withExclusion, withInclusion;
      // Each pair of contents fixes the mapper (references, categories or families), the data set,
      // and which flag is true; exactly one of the two flags is true for any content reaching a
      // case.
      switch (content) {
        case SHADE_REFERENCES_WITH_EXCLUSION:
        case SHADE_REFERENCES_WITH_INCLUSION:
          withExclusion = content == StringFieldContent.SHADE_REFERENCES_WITH_EXCLUSION;
          withInclusion = content == StringFieldContent.SHADE_REFERENCES_WITH_INCLUSION;
          mapper = ThemeItems::rawReferences;
          dataToUse = DataToProcess.MY_SHADES_THEME_ITEMS;
          break;
        case SHADE_CATEGORIES_WITH_EXCLUSION:
        case SHADE_CATEGORIES_WITH_INCLUSION:
          withExclusion = content == StringFieldContent.SHADE_CATEGORIES_WITH_EXCLUSION;
          withInclusion = content == StringFieldContent.SHADE_CATEGORIES_WITH_INCLUSION;
          mapper = ThemeItems::categories;
          dataToUse = DataToProcess.MY_SHADES_THEME_ITEMS;
          break;
        case SHADE_FAMILIES_WITH_EXCLUSION:
        case SHADE_FAMILIES_WITH_INCLUSION:
          withExclusion = content == StringFieldContent.SHADE_FAMILIES_WITH_EXCLUSION;
          withInclusion = content == StringFieldContent.SHADE_FAMILIES_WITH_INCLUSION;
          mapper = ThemeItems::families;
          dataToUse = DataToProcess.MY_SHADES_THEME_ITEMS;
          break;
        case ACCESSORY_REFERENCES_WITH_EXCLUSION:
        case ACCESSORY_REFERENCES_WITH_INCLUSION:
          withExclusion = content == StringFieldContent.ACCESSORY_REFERENCES_WITH_EXCLUSION;
          withInclusion = content == StringFieldContent.ACCESSORY_REFERENCES_WITH_INCLUSION;
          mapper = ThemeItems::rawReferences;
          dataToUse = DataToProcess.MY_ACCESSORIES_THEME_ITEMS;
          break;
        case ACCESSORY_CATEGORIES_WITH_EXCLUSION:
        case ACCESSORY_CATEGORIES_WITH_INCLUSION:
          withExclusion = content == StringFieldContent.ACCESSORY_CATEGORIES_WITH_EXCLUSION;
          withInclusion = content == StringFieldContent.ACCESSORY_CATEGORIES_WITH_INCLUSION;
          mapper = ThemeItems::categories;
          dataToUse = DataToProcess.MY_ACCESSORIES_THEME_ITEMS;
          break;
        case ACCESSORY_FAMILIES_WITH_EXCLUSION:
        case ACCESSORY_FAMILIES_WITH_INCLUSION:
          withExclusion = content == StringFieldContent.ACCESSORY_FAMILIES_WITH_EXCLUSION;
          withInclusion = content == StringFieldContent.ACCESSORY_FAMILIES_WITH_INCLUSION;
          mapper = ThemeItems::families;
          dataToUse = DataToProcess.MY_ACCESSORIES_THEME_ITEMS;
          break;
        case STRUCTURE_SHADE_REFERENCES_WITH_EXCLUSION:
        case STRUCTURE_SHADE_REFERENCES_WITH_INCLUSION:
          withExclusion = content == StringFieldContent.STRUCTURE_SHADE_REFERENCES_WITH_EXCLUSION;
          withInclusion = content == StringFieldContent.STRUCTURE_SHADE_REFERENCES_WITH_INCLUSION;
          mapper = ThemeItems::rawReferences;
          dataToUse = DataToProcess.STRUCTURE_SHADES_THEME_ITEMS;
          break;
        case STRUCTURE_SHADE_CATEGORIES_WITH_EXCLUSION:
        case STRUCTURE_SHADE_CATEGORIES_WITH_INCLUSION:
          withExclusion = content == StringFieldContent.STRUCTURE_SHADE_CATEGORIES_WITH_EXCLUSION;
          withInclusion = content == StringFieldContent.STRUCTURE_SHADE_CATEGORIES_WITH_INCLUSION;
          mapper = ThemeItems::categories;
          dataToUse = DataToProcess.STRUCTURE_SHADES_THEME_ITEMS;
          break;
        case STRUCTURE_SHADE_FAMILIES_WITH_EXCLUSION:
        case STRUCTURE_SHADE_FAMILIES_WITH_INCLUSION:
          withExclusion = content == StringFieldContent.STRUCTURE_SHADE_FAMILIES_WITH_EXCLUSION;
          withInclusion = content == StringFieldContent.STRUCTURE_SHADE_FAMILIES_WITH_INCLUSION;
          mapper = ThemeItems::families;
          dataToUse = DataToProcess.STRUCTURE_SHADES_THEME_ITEMS;
          break;
        case PARENT_SHADE_REFERENCES_WITH_EXCLUSION:
        case PARENT_SHADE_REFERENCES_WITH_INCLUSION:
          withExclusion = content == StringFieldContent.PARENT_SHADE_REFERENCES_WITH_EXCLUSION;
          withInclusion = content == StringFieldContent.PARENT_SHADE_REFERENCES_WITH_INCLUSION;
          mapper = ThemeItems::rawReferences;
          dataToUse = DataToProcess.PARENT_SHADES_THEME_ITEMS;
          break;
        case PARENT_SHADE_CATEGORIES_WITH_EXCLUSION:
        case PARENT_SHADE_CATEGORIES_WITH_INCLUSION:
          withExclusion = content == StringFieldContent.PARENT_SHADE_CATEGORIES_WITH_EXCLUSION;
          withInclusion = content == StringFieldContent.PARENT_SHADE_CATEGORIES_WITH_INCLUSION;
          mapper = ThemeItems::categories;
          dataToUse = DataToProcess.PARENT_SHADES_THEME_ITEMS;
          break;
        case PARENT_SHADE_FAMILIES_WITH_EXCLUSION:
        case PARENT_SHADE_FAMILIES_WITH_INCLUSION:
          withExclusion = content == StringFieldContent.PARENT_SHADE_FAMILIES_WITH_EXCLUSION;
          withInclusion = content == StringFieldContent.PARENT_SHADE_FAMILIES_WITH_INCLUSION;
          mapper = ThemeItems::families;
          dataToUse = DataToProcess.PARENT_SHADES_THEME_ITEMS;
          break;
        case PARENT_ACCESSORY_REFERENCES_WITH_EXCLUSION:
        case PARENT_ACCESSORY_REFERENCES_WITH_INCLUSION:
          withExclusion = content == StringFieldContent.PARENT_ACCESSORY_REFERENCES_WITH_EXCLUSION;
          withInclusion = content == StringFieldContent.PARENT_ACCESSORY_REFERENCES_WITH_INCLUSION;
          mapper = ThemeItems::rawReferences;
          dataToUse = DataToProcess.PARENT_ACCESSORIES_THEME_ITEMS;
          break;
        case PARENT_ACCESSORY_CATEGORIES_WITH_EXCLUSION:
        case PARENT_ACCESSORY_CATEGORIES_WITH_INCLUSION:
          withExclusion = content == StringFieldContent.PARENT_ACCESSORY_CATEGORIES_WITH_EXCLUSION;
          withInclusion = content == StringFieldContent.PARENT_ACCESSORY_CATEGORIES_WITH_INCLUSION;
          mapper = ThemeItems::categories;
          dataToUse = DataToProcess.PARENT_ACCESSORIES_THEME_ITEMS;
          break;
        case PARENT_ACCESSORY_FAMILIES_WITH_EXCLUSION:
        case PARENT_ACCESSORY_FAMILIES_WITH_INCLUSION:
          withExclusion = content == StringFieldContent.PARENT_ACCESSORY_FAMILIES_WITH_EXCLUSION;
          withInclusion = content == StringFieldContent.PARENT_ACCESSORY_FAMILIES_WITH_INCLUSION;
          mapper = ThemeItems::families;
          dataToUse = DataToProcess.PARENT_ACCESSORIES_THEME_ITEMS;
          break;
        case MODULE_SHADE_REFERENCES_WITH_EXCLUSION:
        case MODULE_SHADE_REFERENCES_WITH_INCLUSION:
          withExclusion = content == StringFieldContent.MODULE_SHADE_REFERENCES_WITH_EXCLUSION;
          withInclusion = content == StringFieldContent.MODULE_SHADE_REFERENCES_WITH_INCLUSION;
          mapper = ThemeItems::rawReferences;
          dataToUse = DataToProcess.MODULE_SHADES_THEME_ITEMS;
          break;
        case MODULE_SHADE_CATEGORIES_WITH_EXCLUSION:
        case MODULE_SHADE_CATEGORIES_WITH_INCLUSION:
          withExclusion = content == StringFieldContent.MODULE_SHADE_CATEGORIES_WITH_EXCLUSION;
          withInclusion = content == StringFieldContent.MODULE_SHADE_CATEGORIES_WITH_INCLUSION;
          mapper = ThemeItems::categories;
          dataToUse = DataToProcess.MODULE_SHADES_THEME_ITEMS;
          break;
        case MODULE_SHADE_FAMILIES_WITH_EXCLUSION:
        case MODULE_SHADE_FAMILIES_WITH_INCLUSION:
          withExclusion = content == StringFieldContent.MODULE_SHADE_FAMILIES_WITH_EXCLUSION;
          withInclusion = content == StringFieldContent.MODULE_SHADE_FAMILIES_WITH_INCLUSION;
          mapper = ThemeItems::families;
          dataToUse = DataToProcess.MODULE_SHADES_THEME_ITEMS;
          break;
        case MODULE_ACCESSORY_REFERENCES_WITH_EXCLUSION:
        case MODULE_ACCESSORY_REFERENCES_WITH_INCLUSION:
          withExclusion = content == StringFieldContent.MODULE_ACCESSORY_REFERENCES_WITH_EXCLUSION;
          withInclusion = content == StringFieldContent.MODULE_ACCESSORY_REFERENCES_WITH_INCLUSION;
          mapper = ThemeItems::rawReferences;
          dataToUse = DataToProcess.MODULE_ACCESSORIES_THEME_ITEMS;
          break;
        case MODULE_ACCESSORY_CATEGORIES_WITH_EXCLUSION:
        case MODULE_ACCESSORY_CATEGORIES_WITH_INCLUSION:
          withExclusion = content == StringFieldContent.MODULE_ACCESSORY_CATEGORIES_WITH_EXCLUSION;
          withInclusion = content == StringFieldContent.MODULE_ACCESSORY_CATEGORIES_WITH_INCLUSION;
          mapper = ThemeItems::categories;
          dataToUse = DataToProcess.MODULE_ACCESSORIES_THEME_ITEMS;
          break;
        case MODULE_ACCESSORY_FAMILIES_WITH_EXCLUSION:
        case MODULE_ACCESSORY_FAMILIES_WITH_INCLUSION:
          withExclusion = content == StringFieldContent.MODULE_ACCESSORY_FAMILIES_WITH_EXCLUSION;
          withInclusion = content == StringFieldContent.MODULE_ACCESSORY_FAMILIES_WITH_INCLUSION;
          mapper = ThemeItems::families;
          dataToUse = DataToProcess.MODULE_ACCESSORIES_THEME_ITEMS;
          break;
        case ALL_SHADE_REFERENCES_WITH_EXCLUSION:
        case ALL_SHADE_REFERENCES_WITH_INCLUSION:
          withExclusion = content == StringFieldContent.ALL_SHADE_REFERENCES_WITH_EXCLUSION;
          withInclusion = content == StringFieldContent.ALL_SHADE_REFERENCES_WITH_INCLUSION;
          mapper = ThemeItems::rawReferences;
          dataToUse = DataToProcess.ALL_SHADES_THEME_ITEMS;
          break;
        case ALL_SHADE_CATEGORIES_WITH_EXCLUSION:
        case ALL_SHADE_CATEGORIES_WITH_INCLUSION:
          withExclusion = content == StringFieldContent.ALL_SHADE_CATEGORIES_WITH_EXCLUSION;
          withInclusion = content == StringFieldContent.ALL_SHADE_CATEGORIES_WITH_INCLUSION;
          mapper = ThemeItems::categories;
          dataToUse = DataToProcess.ALL_SHADES_THEME_ITEMS;
          break;
        case ALL_SHADE_FAMILIES_WITH_EXCLUSION:
        case ALL_SHADE_FAMILIES_WITH_INCLUSION:
          withExclusion = content == StringFieldContent.ALL_SHADE_FAMILIES_WITH_EXCLUSION;
          withInclusion = content == StringFieldContent.ALL_SHADE_FAMILIES_WITH_INCLUSION;
          mapper = ThemeItems::families;
          dataToUse = DataToProcess.ALL_SHADES_THEME_ITEMS;
          break;
        case ALL_ACCESSORY_REFERENCES_WITH_EXCLUSION:
        case ALL_ACCESSORY_REFERENCES_WITH_INCLUSION:
          withExclusion = content == StringFieldContent.ALL_ACCESSORY_REFERENCES_WITH_EXCLUSION;
          withInclusion = content == StringFieldContent.ALL_ACCESSORY_REFERENCES_WITH_INCLUSION;
          mapper = ThemeItems::rawReferences;
          dataToUse = DataToProcess.ALL_ACCESSORIES_THEME_ITEMS;
          break;
        case ALL_ACCESSORY_CATEGORIES_WITH_EXCLUSION:
        case ALL_ACCESSORY_CATEGORIES_WITH_INCLUSION:
          withExclusion = content == StringFieldContent.ALL_ACCESSORY_CATEGORIES_WITH_EXCLUSION;
          withInclusion = content == StringFieldContent.ALL_ACCESSORY_CATEGORIES_WITH_INCLUSION;
          mapper = ThemeItems::categories;
          dataToUse = DataToProcess.ALL_ACCESSORIES_THEME_ITEMS;
          break;
        case ALL_ACCESSORY_FAMILIES_WITH_EXCLUSION:
        case ALL_ACCESSORY_FAMILIES_WITH_INCLUSION:
          withExclusion = content == StringFieldContent.ALL_ACCESSORY_FAMILIES_WITH_EXCLUSION;
          withInclusion = content == StringFieldContent.ALL_ACCESSORY_FAMILIES_WITH_INCLUSION;
          mapper = ThemeItems::families;
          dataToUse = DataToProcess.ALL_ACCESSORIES_THEME_ITEMS;
          break;
        // Reached only when filtered holds a content with no case here, which happens if
        // computeStringValues records a content this switch does not list.
        default:
          throw new IllegalArgumentException(content + " is not a supported pre computation !");
      }
      final Integer paramIndex = contentToPreCompute.getKey();
      final OccurencesOfList candidateValue = candidate.params.stringValueAsList(paramIndex);
      final Set<String> candidateValueAsSet;
      // A candidate with no value for the index passes null for both sets.
      if (candidateValue != null) {
        candidateValueAsSet = candidateValue.simplifiedElements();
      } else {
        candidateValueAsSet = null;
      }
      // The mapper receives the items, then the values to include, then the values to exclude
      preOptimizedValues.put(paramIndex,
          mapper.apply(processedData.asThemeItems(dataToUse),
              withInclusion ? candidateValueAsSet : null,
              withExclusion ? candidateValueAsSet : null));
    }
  }

  /**
   * Merges the kept candidates into one synthetic Option with id -2. The list is sorted by highest
   * price or by natural order, as the configuration chooses, and the first candidate's params
   * become the selection's params. Each price, tax and text field takes the first non-null value
   * in that order, so fields can come from different candidates. Only the promo price is taken
   * after re-sorting by LOWER_PROMO_PRICE_COMPARATOR. An empty list restores the sentinel.
   */
  private void selectOption(final List<Candidate> candidatesOK) {
    if (!candidatesOK.isEmpty()) {
      if (optionable.catalog().optionConfiguration().shouldChooseHighestPrice()) {
        Collections.sort(candidatesOK, Candidate.HIGHEST_PRICE_COMPARATOR);
      } else {
        Collections.sort(candidatesOK);
      }
      // Read before the promo sort below reorders the list, so the params always follow the first
      // sort.
      final OptionParams highestOptionParams = candidatesOK.get(0).params;
      BigDecimal minimalPrice = null;
      BigDecimal minimalEcotax = null;
      BigDecimal minimalVat = null;
      BigDecimal minimalCostPrice = null;
      BigDecimal minimalPromoPrice = null;
      String minimalEcomobilierCode = null;
      BigDecimal minimalEcomobilier = null;
      String minimalReference = null;
      String minimalName = null;
      String minimalUrl = null;
      // Example: if the first candidate has a null price and the second a price of 120, the merged
      // price is 120 while the reference may still come from the first candidate.
      for (final Candidate option : candidatesOK) {
        if (minimalPrice == null) {
          minimalPrice = option.option.rawPrice;
        }
        if (minimalEcotax == null) {
          minimalEcotax = option.option.rawEcotax;
        }
        if (minimalVat == null) {
          minimalVat = option.option.rawVat;
        }
        if (minimalEcomobilierCode == null) {
          minimalEcomobilierCode = option.option.rawEcomobilierCode;
        }
        if (minimalEcomobilier == null) {
          minimalEcomobilier = option.option.rawEcomobilier;
        }
        if (minimalCostPrice == null) {
          minimalCostPrice = option.option.rawCostPrice;
        }
        if (minimalReference == null) {
          minimalReference = option.option.reference;
        }
        if (minimalName == null) {
          minimalName = option.option.name;
        }
        if (minimalUrl == null) {
          minimalUrl = option.option.url;
        }
      }
      // Sorts the same list again; it is local to refreshSelection, so the manager's own candidate
      // order is untouched.
      Collections.sort(candidatesOK, Candidate.LOWER_PROMO_PRICE_COMPARATOR);
      for (final Candidate option : candidatesOK) {
        if (minimalPromoPrice == null) {
          minimalPromoPrice = option.option.rawPromoPrice;
        }
      }
      // A new Option is created on every non-empty selection, so the extra actions in
      // refreshSelection adjust this instance only.
      selectedCandidate = new Candidate(new Option(-2L, minimalPrice, minimalEcotax,
          minimalVat, minimalEcomobilierCode,
          minimalEcomobilier, minimalCostPrice,
          minimalPromoPrice, minimalReference, minimalName, minimalUrl), highestOptionParams);
    } else {
      selectedCandidate = DEFAULT_OPTION;
    }
  }

  /**
   * Collects one optionable's theme items grouped by target or zone. In shade mode, for an item
   * that is not a shade and whose isInConfiguration() is false, it reads per-zone items from its
   * theme instance, skipping null items and empty references; otherwise it takes the shades placed
   * on the item. Accessory mode adds only the item itself, when it is an Accessory with a parent
   * target. A null optionable yields empty items.
   */
  private static ThemeItems themeItemsOf(final Optionable optionable, final boolean asShades) {
    final ThemeItems items = new ThemeItems();
    if (optionable != null) {
      if (asShades) {
        if (!optionable.optionableType().equals(ModelType.shade)
            && !optionable.isInConfiguration()) {
          final BaseThemeInstance ti = optionable.themeInstance();
          final long shadeId;
          if (optionable instanceof Modifiable) {
            // Items that are not Modifiable query the theme instance with -1 as the id argument.
            shadeId = ((Modifiable) optionable).idAsParent();
          } else {
            shadeId = -1L;
          }
          if (ti != null) {
            for (final Zone zone : optionable.zones()) {
              final BaseThemeInstance.ThemeItem redItem =
                  ti.itemOnTargetIdsOnly(zone, shadeId);
              if (redItem != null && !redItem.rawReference().isEmpty()) {
                items.add(zone, redItem);
              }
            }
          }
        } else {
          // Shades without a parent target are dropped, since items are grouped by target.
          for (final Shade shade : optionable.shadesOnItem()) {
            final BaseTarget target = shade.parentTarget();
            if (target != null) {
              items.add(target, BaseThemeInstance.ThemeItem.of(shade));
            }
          }
        }
      } else {
        if (optionable instanceof Accessory) {
          final Accessory accessory = (Accessory) optionable;
          final BaseTarget target = accessory.parentTarget();
          if (target != null) {
            items.add(target, BaseThemeInstance.ThemeItem.of(accessory));
          }
        }
      }
    }
    return items;
  }

  /**
   * Appends to the candidate list and is allowed only before initialize. If the list is null, the
   * caller's list is kept as is rather than copied, so later changes by either side are shared.
   */
  public final void addCandidates(final List<Candidate> candidates) {
    if (isInitialized) {
      throw new IllegalStateException("Cannot add candidates to an already initialized manager !");
    }
    if (this.candidates == null) {
      this.candidates = candidates;
    } else {
      this.candidates.addAll(candidates);
    }
  }

  /**
   * Copies this manager's state into the given one: its candidate list is cleared and refilled
   * with the same Candidate objects, and the selection and initialized flag are shared. The target
   * keeps its own optionable, so a later refresh there uses its own item.
   */
  public final void copyIn(final OptionManager optionManager) {
    optionManager.candidates.clear();
    optionManager.candidates.addAll(candidates);
    optionManager.selectedCandidate = selectedCandidate;
    optionManager.isInitialized = isInitialized;
  }

  public final boolean hasCandidates() {
    return !candidates.isEmpty();
  }

  /**
   * Sorts by Candidate's natural order and closes the list to addCandidates, so every candidate
   * must be added before this call.
   */
  public final void initialize() {
    isInitialized = true;
    Collections.sort(candidates);
  }

  public final boolean isInitialized() {
    return isInitialized;
  }

  /**
   * Recomputes the selection from scratch. It resets to the sentinel and stops if there are no
   * candidates or no catalog. Otherwise it gathers this item's shade references and builds only
   * the theme item sets the option configuration names. From those it computes string and number
   * values, keeps the candidates that pass every check, merges them in selectOption, and applies
   * the configuration's extra actions to the merged option.
   */
  public final void refreshSelection() {
    // Reset first, so each early return below leaves the sentinel selected rather than a stale
    // option.
    selectedCandidate = DEFAULT_OPTION;
    if (candidates.isEmpty()) {
      return;
    }
    final Catalog catalog = optionable.catalog();
    if (catalog == null) {
      return;
    }

    final OptionConfiguration optionConfig = catalog.optionConfiguration();

    // This item's shade items are computed once and reused both for the shade reference list and
    // for MY_SHADES_THEME_ITEMS.
    final ThemeItems shades = themeItemsOf(this.optionable, true);
    final OccurencesOfList shadesRefs = new OccurencesOfList();
    for (final Map.Entry<BaseTarget, List<BaseThemeInstance.ThemeItem>> items : shades.themeItems.entrySet()) {
      final BaseTarget target = items.getKey();
      for (final BaseThemeInstance.ThemeItem item : items.getValue()) {
        // Each reference is tagged with the string form of its target, and candidate shade
        // references are later checked against these tagged entries.
        shadesRefs.addElementFromOptionable(new ItemAndTarget(target.targetAsString(), item.rawReference()));
      }
    }

    // Sets not named here are never built, so computeStringValues can only read sets the
    // configuration names.
    final Set<DataToProcess> mayBeUsed = optionConfig.dataToProcessForOptionManager();
    final ProcessedData processedData = new ProcessedData();
    for (final DataToProcess dtp : mayBeUsed) {
      switch (dtp) {
        case ALL_ACCESSORIES_THEME_ITEMS:
        case ALL_SHADES_THEME_ITEMS:
          final ThemeItems all = new ThemeItems();
          // Merges the items of every optionable the configuration returns, as shades or
          // accessories depending on the key.
          for (final Optionable optionable : this.optionable.optionablesInConfig()) {
            all.add(themeItemsOf(optionable, dtp == DataToProcess.ALL_SHADES_THEME_ITEMS));
          }
          processedData.put(dtp, all);
          break;
        case MY_ACCESSORIES_THEME_ITEMS:
          processedData.put(dtp, themeItemsOf(this.optionable, false));
          break;
        case MODULE_ACCESSORIES_THEME_ITEMS:
        case MODULE_SHADES_THEME_ITEMS:
          final ThemeItems modules = new ThemeItems();
          final ModuleManager mm = this.optionable.moduleManager();
          // Without a module manager the module sets are stored empty rather than left absent.
          if (mm != null) {
            for (final Optionable optionable : mm.accessoriesAndFurnitureOfModule()) {
              modules.add(themeItemsOf(optionable, dtp == DataToProcess.MODULE_SHADES_THEME_ITEMS));
            }
          }
          processedData.put(dtp, modules);
          break;
        case NO_CANDIDATES_ACCESSORIES_THEME_ITEMS:
        case NO_CANDIDATES_SHADES_THEME_ITEMS:
          final ThemeItems withoutCandidates = new ThemeItems();
          for (final Optionable optionable : this.optionable.optionablesInConfig()) {
            // This item always counts even when it has candidates; other items count only when
            // their own managers hold no candidates.
            if (optionable == this.optionable || optionable.optionManager().candidates.isEmpty()) {
              withoutCandidates.add(themeItemsOf(optionable, dtp == DataToProcess.NO_CANDIDATES_SHADES_THEME_ITEMS));
            }
          }
          processedData.put(dtp, withoutCandidates);
          break;
        case PARENT_SHADES_THEME_ITEMS:
        case PARENT_ACCESSORIES_THEME_ITEMS:
          // A null parent gives empty items through themeItemsOf.
          final Optionable parent = this.optionable.parentOptionable();
          processedData.put(dtp,
              themeItemsOf(parent, dtp == DataToProcess.PARENT_SHADES_THEME_ITEMS));
          break;
        case STRUCTURE_SHADES_THEME_ITEMS:
          // Structure shades come from the linked furniture, read in shade mode.
          processedData.put(DataToProcess.STRUCTURE_SHADES_THEME_ITEMS,
              themeItemsOf(this.optionable.linkedFurniture(), true));
          break;
        case MY_SHADES_THEME_ITEMS:
          // Reuses the set already built for the shade references instead of collecting it again.
          processedData.put(DataToProcess.MY_SHADES_THEME_ITEMS, shades);
          break;
        default:
          // The message reports the whole set rather than the single unsupported key.
          throw new IllegalArgumentException("Unsupported data to process " + mayBeUsed);
      }
    }

    // With no variant the reference is null, so only candidates without a variant can pass the
    // variant check.
    final FurnitureVariant var = optionable.furnitureVariant();
    final String varName;
    if (var != null) {
      varName = var.reference();
    } else {
      varName = null;
    }

    final Map<Integer, StringFieldContent> filtered = new HashMap<>();
    final Map<Integer, OccurencesOfList> stringValuesToCompare =
        computeStringValues(catalog, processedData, filtered);
    // Reused for every candidate; preComputeStrings refills it before each check.
    final Map<Integer, OccurencesOfList> preOptimizedValues = new HashMap<>(stringValuesToCompare.size());
    // Number values do not depend on the candidate, so they are computed once per refresh.
    final Map<Integer, Double> numberValuesToCompare = computeNumberValues(catalog);
    final List<Candidate> candidatesOK = new ArrayList<>();
    for (final Candidate candidate : candidates) {
      // A candidate variant of null accepts any furniture variant; otherwise it must equal the
      // item's variant reference exactly.
      if (candidate.params.variant == null || candidate.params.variant.equals(varName)) {
        // Candidates listing shade references are checked against this item's target-tagged shade
        // references with the CONTAINS rules of operatorResultForList; a null list skips the
        // check.
        if (candidate.params.shadeReferences == null ||
            operatorResultForList(candidate.params.shadeReferencesAsList,
                shadesRefs,
                Catalog.OptionConfiguration.Operator.CONTAINS)) {
          // Must run before areStringFieldsValid so that filtered indexes hold this candidate's
          // own inclusion or exclusion result.
          preComputeStrings(candidate, filtered, processedData,
              stringValuesToCompare, preOptimizedValues);
          // String checks run before number checks, and && stops at the first failure.
          if (areStringFieldsValid(optionConfig, candidate.params, preOptimizedValues)
              && areNumberFieldsValid(optionConfig, candidate.params, numberValuesToCompare)) {
            candidatesOK.add(candidate);
          }
        }
      }
    }
    selectOption(candidatesOK);
    // Only a merged option is adjusted, never the shared sentinel; the catalog is read again for
    // the extra actions.
    if (selectedCandidate != DEFAULT_OPTION && optionable.catalog() != null) {
      final Option selected = selectedCandidate.option;
      selected.resetModifications();
      for (final OptionConfiguration.ExtraAction action
          : optionable.catalog().optionConfiguration().allExtraActions()) {
        // Read fresh for each action from the selected option.
        final BigDecimal basePrice = selected.price(null);
        final BigDecimal baseEcotax = selected.ecotax(null);
        switch (action) {
          case CHATEAUDAX_PRICE_MODIFIER:
            // continue moves to the next action, leaving the option unchanged when there is no
            // price, no parent or no optioned shade on the parent.
            if (basePrice == null) {
              continue;
            }
            final Optionable parentOpti = optionable.parentOptionable();
            if (parentOpti == null) {
              continue;
            }
            // Counts the shades on the parent item whose own managers hold candidates.
            int numberOfOptionedShadeOnThisItem = 0;
            for (final Shade shade : parentOpti.shadesOnItem()) {
              if (shade.optionManager().hasCandidates()) {
                numberOfOptionedShadeOnThisItem++;
              }
            }
            if (numberOfOptionedShadeOnThisItem <= 0) {
              continue;
            }
            // The price is split evenly across those shades. Example: a base price of 90 with
            // three optioned shades on the parent becomes 30, and an ecotax of 1.50 becomes 0.50,
            // with rounding as PriceUtils.divide applies it.
            final BigDecimal modifier = BigDecimal.valueOf(numberOfOptionedShadeOnThisItem);
            selected.modifyPrice(PriceUtils.divide(basePrice, modifier));
            // A missing ecotax leaves the divided price in place and moves to the next action.
            if (baseEcotax == null) {
              continue;
            }
            selected.modifyEcotax(PriceUtils.divide(baseEcotax, modifier));
            break;
          default:
            // Any other configured extra action makes the refresh throw after the selection has
            // already been set.
            throw new IllegalArgumentException("Unsupported extra action : " + action);
        }
      }
    }
  }

  /**
   * Returns the sentinel's option, id -1 with null fields, when nothing matched or no refresh has
   * run.
   */
  public final Option selected() {
    return selectedCandidate.option;
  }

  /**
   * Returns the sentinel's params, id -1, in the same cases.
   */
  public final OptionParams selectedParams() {
    return selectedCandidate.params;
  }

  /**
   * Keyed store of the theme item sets built in refreshSelection. Values are held as Object and
   * cast back to ThemeItems on read, so only ThemeItems may be put. Its constructor and accessors
   * are private, so only OptionManager creates and fills instances.
   */
  public static class ProcessedData {
    private final Map<DataToProcess, Object> processedData = new HashMap<>();

    private ProcessedData() {}

    private void put(final DataToProcess key, final Object value) {
      processedData.put(key, value);
    }

    /**
     * Returns null for a key that was never put.
     */
    private ThemeItems asThemeItems(final DataToProcess key) {
      return (ThemeItems) processedData.get(key);
    }
  }

  /**
   * Names each set of theme items refreshSelection can build. The option configuration's
   * dataToProcessForOptionManager picks which sets are built, and computeStringValues and
   * preComputeStrings pick which set each string content reads.
   */
  public enum DataToProcess {
    ALL_ACCESSORIES_THEME_ITEMS,
    ALL_SHADES_THEME_ITEMS,
    MODULE_ACCESSORIES_THEME_ITEMS,
    MODULE_SHADES_THEME_ITEMS,
    MY_ACCESSORIES_THEME_ITEMS,
    MY_SHADES_THEME_ITEMS,
    PARENT_ACCESSORIES_THEME_ITEMS,
    PARENT_SHADES_THEME_ITEMS,
    STRUCTURE_SHADES_THEME_ITEMS,
    /**
     * Items of this optionable plus those of every optionable in the configuration whose manager
     * has no candidates.
     */
    NO_CANDIDATES_ACCESSORIES_THEME_ITEMS,
    NO_CANDIDATES_SHADES_THEME_ITEMS
  }

}
