package com.talrerel.osmose.core.model.configuration;

import util.TextFormats;

import com.talrerel.osmose.core.model.application.Model;
import com.talrerel.osmose.core.model.enums.application.FormatType;
import com.talrerel.osmose.core.model.enums.application.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Model configuration, exposed as public static fields. */
public final class ModelConfiguration {

  /**
   * Final reference to a mutable list. setBannerCategoriesForChooser refills it in place, so
   * anyone holding the list sees the new contents.
   */
  public static final List<String> BANNER_CATEGORIES_FOR_CHOOSER = new ArrayList<>();

  /** Screenshotator background G3DJ file path; may be empty. */
  public static String screenshotatorEmptyG3dj = "";

  /** Screenshotator background i3DB file path; may be empty. */
  public static String screenshotatorEmptyI3db = "";

  /** Value used for the ecotax word in some sentences. */
  public static String sentenceEcotax = "";

  /** Is it necessary to download Vuforia data when switching to AR mode ? */
  public static boolean isVuforiaDataNeeded = true;

  public static boolean isARAvailable = false;

  /** Is there an 'i3DB button' in the configurator ? */
  public static boolean isI3DBEnabled = true;

  public static boolean isApproximativeAccessoryMatchingEnabled = false;

  public static boolean isScreenshotGenerator = false;

  /** Can you generate screenshots with transparent background ? */
  public static boolean isScreenshotGeneratorTransparent = false;

  public static boolean isAccessoryEmptyBooleanUsed = false;

  /** Is a long press used to configure an item ? */
  public static boolean isLongPressUsedToConfigure = false;

  public static boolean isShadeSpringboardEnabled = false;

  /** Is the price details popup enabled in the configurator ? */
  public static boolean isConfiguratorPriceDetailsPopupEnabled = false;

  /** Can you makes changes on multiple furnitures at the same time ? */
  public static boolean isMultiSelectionEnabled = true;

  /** Can you apply shade to multiple furnitures at the same time ? */
  public static boolean isShadeChangeOnMultiselectionEnabled = false;

  public static boolean isShadeAlwaysDisplayedAsLocal = false;

  /** Is the toolbox closed on configuration events ? */
  public static boolean isToolboxClosedOnConfigurationEvent = false;

  /** Is current shade applied everywhere by default ? */
  public static boolean isApplyEverywhereShadeToggleInverted = false;

  public static boolean isApplyEverywhereShadeToggleEnabled = false;

  /** Is the "apply shade everywhere" logic restricted to module items only ? */
  public static boolean isApplyShadesEverywhereByModuleOnly = false;

  /** Are projects saved automatically ? */
  public static boolean isProjectSavingAutomaticEnabled = false;

  /**
   * Is the system asking to save the project when changing product family, when it only contains a
   * single product ?
   */
  public static boolean isProjectSavingPromptSingleProductEnabled = false;

  public static boolean isProjectSimplifiedCreationEnabled = false;

  /** Number of days before the cache is considered outdated. */
  public static long daysBeforeOutdatedCache = 0;

  /** Number of days before suggesting a refresh. */
  public static long daysBeforeRefreshSuggestion = 0;

  /** Can you view furniture specifications from the configurator ? */
  public static boolean isConfiguratorDatasheetEnabled = false;

  /** Is the furniture replacement feature enabled in the configurator ? */
  public static boolean isConfiguratorFurnitureReplaceEnabled = false;

  public static boolean areAutomaticTestsEnabled = false;

  public static boolean isASmartphone = false;

  public static boolean isConfiguratorInAppConfigEnabled = false;

  /** 'True' means last furniture can be deleted. */
  public static boolean isLastFurnitureDeletionEnabled = false;

  public static boolean isConfiguratorInAppSeparatedConfigEnabled = false;

  public static boolean isDirectSendWithoutRecapEnabled = false;

  public static boolean isDirectSendEnabled = false;

  public static boolean isDebugDownloadEnabled = false;

  /** Can we display supplementary informations about a specific furniture or feature ? */
  public static boolean isConfiguratorInAppPoiEnabled = false;

  public static boolean isConfiguratorInAppModularConfigEnabled = false;

  /** Is the POIC (point of interest carousel) displayed at startup ? */
  public static boolean isPOICAtStartupEnabled = false;

  /** Are part photo URLs converted to their mirrored image ? */
  public static boolean arePartPhotoUrlMirrored = false;

  /** Is the bookmark button enabled in the configurator ? */
  public static boolean isConfiguratorBookmarksEnabled = false;

  /** Non configurable shades gets displayed in recap */
  public static boolean areNonConfigurableShadesDisplayedInRecap = false;

  /** Are accessory sections enabled ? */
  public static boolean areAccessorySectionsEnabled = true;

  /** Are accessory categories displayed in choosers ? */
  public static boolean areAccessoryCategoriesDisplayedInChoosers = true;

  /** Are shade categories displayed in choosers ? */
  public static boolean areShadeCategoriesDisplayedInChoosers = true;

  /**
   * No initializer, so it is null until assigned, unlike the banner titles below, which start
   * empty.
   */
  public static String externalAnalyticsOrigin;

  public static boolean isConfiguratorBannerRecapEnabled = false;

  public static boolean areDatasheetWebLinksEnabled = true;

  /** Is the POIC (point of interest carousel) button enabled in the configurator ? */
  public static boolean isPOICButtonEnabled = true;

  public static boolean areInternalScreenshotsEnabled = true;

  /** Are the accessories displayed in the configurator recap ? */
  public static boolean areAccessoriesDisplayedInRecap = true;

  /** Are non-configurable accessories displayed in the recap ? */
  public static boolean areNonConfigurableAccessoriesDisplayedInRecap = false;

  /** Are prices displayed in the configurator ? */
  public static boolean arePricesEnabled = true;

  /** Are user-generated projects enabled ? */
  public static boolean areProjectsEnabled = true;

  public static boolean arePartTargetsHidden = false;

  /** Are price details hidden in recap ? */
  public static boolean arePriceDetailsHidden = false;

  /** Are the shade reference displayed in shade choosers ? */
  public static boolean areShadeReferenceDisplayedInChoosers = false;

  /** Does the shade family appear in shade choosers ? */
  public static boolean areShadeFamilyDisplayedInChoosers = false;

  /** Are accessories displayed before shades in the recap */
  public static boolean areAccessoriesDisplayedBeforeShadesInRecap = false;

  /** Are the furniture references hidden ? */
  public static boolean areFurnitureReferencesHidden = false;

  /** Are the recap accessories sorted left-to-right ? */
  public static boolean areRecapAccessoriesSortedLeftToRight = false;

  /** Are videos enabled in the configurator ? */
  public static boolean areConfiguratorVideosEnabled = false;

  /** Are metric dimensions displayed in meters rather than centimeters ? */
  public static boolean areDimensionsDisplayedInMeters = false;

  public static boolean areEmptyCategoriesHidden = false;

  public static boolean areNonOverridableZoneIgnoredForPrice = false;

  public static boolean isFloorLayoutGenerationEnabled = false;

  public static boolean isIntroductiveVideoEnabled = true;

  public static boolean isCatalogOpeningHintEnabled = true;

  public static boolean isCatalogAccessChooserEnabled = false;

  public static boolean isConfiguratorNavigationEnabled = false;

  public static boolean isConfiguratorDimensionsOrientationEnabled = false;

  public static boolean isConfiguratorAlbumEnabled = false;

  public static boolean isMetricsDisplayEnabled = false;

  public static boolean isThemeButtonEnabled = true;

  public static boolean isThemeSearchEnabled = true;

  public static boolean isSystematicUpdateSuggestionEnabled = false;

  public static boolean isShadePriceLinkedToFurnitureOption = false;

  public static boolean isCartEnabled = true;

  public static String bannerChooserTitle = "";
  public static String bannerAccessoryChooserTitle = "";
  public static String bannerProductChooserTitle = "";

  /** Horizontal default angle for the configurator camera */
  public static float cameraDefaultAngleHorizontal = Float.POSITIVE_INFINITY;

  /** Vertical default angle for the configurator camera */
  public static float cameraDefaultAngleVertical = Float.POSITIVE_INFINITY;

  /** Default FOV for configurator camera */
  public static int cameraFOV = 2;

  /** Duration of the configurator toolbox animation */
  public static long configuratorToolboxAnimDuration = 0;

  /**
   * Results are kept until clearCache, so changes to the texts returned by Model.instance() are
   * not picked up before then. A null text is stored as null and looked up again on every call.
   */
  private static final Map<Strings, String> CAPITALIZED_WITH_COLONS = new HashMap<>();

  /**
   * Static holder only; never instantiated.
   */
  private ModelConfiguration() {}

  /**
   * @param pKey Key of the localized string to fetch.
   * @return The capitalized version of {pKey}'s text, with a colon at the end.
   */
  public static String capitalizedWithColon(final Strings pKey) {
    String value = CAPITALIZED_WITH_COLONS.get(pKey);
    // Null is both "not cached yet" and "text was null", so null texts are fetched again each
    // time.
    if (value == null) {
      value = Model.instance().text(pKey);
      // A null text gets no colon and is returned as null.
      if (value != null) {
        // The isEmpty check guards charAt(0); an empty text becomes just TextFormats.COLON. Only a
        // lowercase first character is changed, e.g. "width" becomes "Width".
        if (!value.isEmpty() && Character.isLowerCase(value.charAt(0))) {
          // Uppercases with the device's default locale, and only the first character.
          value = value.substring(0, 1).toUpperCase(Locale.getDefault()) + value.substring(1);
        }
        value = value + TextFormats.COLON;
      }
      // Stores null results too; HashMap accepts null values.
      CAPITALIZED_WITH_COLONS.put(pKey, value);
    }
    return value;
  }

  public static String capitalizedWithColonAndFormat(final Strings pKey, FormatType pFormatType) {
    // Formatting runs on the capitalized text with its colon and is not cached. A null text
    // reaches formatText as null.
    final String content = capitalizedWithColon(pKey);
    final String formatted = Model.instance().formatText(pFormatType, content);
    return formatted;
  }

  /** Clears its cache of strings formatted with colons. */
  public static void clearCache() {
    CAPITALIZED_WITH_COLONS.clear();
  }

  /**
   * @param strings Key to the localized substring to fetch and format.
   * @param formatType How to format the value as a string.
   * @return The string specified by {strings} formatted according to {formatType}.
   */
  public static String format(final Strings strings, final FormatType formatType) {
    // No capitalization or colon here, and no caching: the text is read on every call.
    String stringValue = Model.instance().text(strings);
    return Model.instance().formatText(formatType, stringValue);
  }

  public static void setBannerCategoriesForChooser(String pCategories) {
    // Cleared first, so a null or empty argument leaves the list empty rather than keeping older
    // categories.
    BANNER_CATEGORIES_FOR_CHOOSER.clear();
    // Entries are not trimmed, and String.split drops trailing empty strings: "a; b;;c;" gives
    // "a", " b", "", "c".
    if ((pCategories != null) && !pCategories.isEmpty())
      BANNER_CATEGORIES_FOR_CHOOSER.addAll(Arrays.asList(pCategories.split(";")));
  }
}
