package com.talrerel.osmose.core.model.application;

import com.google.common.collect.Maps;
import com.talrerel.osmose.core.model.enums.references.ReferencesMode;
import com.talrerel.osmose.core.model.objects.server.Catalog;
import com.talrerel.osmose.core.model.objects.server.Furniture;

import java.util.Map;

/**
 * Static facade over one ModelApp, FileApp and ControllerInterface. Every accessor dereferences
 * the instance, so calling one before initialize throws a NullPointerException.
 */
public class Model {

  /** Price display cache, by catalog id. */
  private static final Map<Long, Boolean> CATALOG_PRICE_DISPLAY_CACHE = Maps.newHashMapWithExpectedSize(50);

  /**
   * Null until the first initialize; each call replaces it.
   */
  private static Model instance;

  /** Cached ReferencesMode. */
  private static ReferencesMode cachedReferencesMode;

  private ModelApp appImplementation;
  private ControllerInterface controller;
  private FileApp fileApp;

  private Model(ModelApp appImplementation, FileApp fileApp, ControllerInterface controller) {
    this.appImplementation = appImplementation;
    this.fileApp = fileApp;
    this.controller = controller;
  }

  /** @return The singleton's controller. */
  public static ControllerInterface controller() {
    return instance.controller;
  }

  /**
   * @param furniture Furniture to check the price display for.
   * @return Whether the furniture's price should be displayed: the furniture must display its
   *     original price value and its catalog must display prices.
   */
  public static boolean correctedPriceDisplay(Furniture furniture) {
    // Short-circuits: when the furniture hides its original price, the catalog cache is neither
    // read nor filled.
    return furniture.displayPriceOriginalValue() && rawPriceDisplay(furniture.catalog());
  }

  /** @return The singleton's file handler. */
  public static FileApp files() {
    return instance.fileApp;
  }

  /** Removes the references to the singleton's instance implementations. */
  private void free() {
    // Drops the old implementations so code still holding the previous Model no longer reaches
    // them.
    appImplementation = null;
    fileApp = null;
    controller = null;
  }

  public static void initialize(
      ModelApp pAppImplementation, FileApp pFileApp, ControllerInterface pController) {
    // The old instance is emptied before the new one takes its place.
    if (instance != null) instance.free();
    instance = new Model(pAppImplementation, pFileApp, pController);
  }

  /** @return The singleton's instance, for its AppImplementation. */
  public static ModelApp instance() {
    return instance.appImplementation;
  }

  /** Clears the cached displayed price values. */
  public static void invalidatePriceDisplay() {
    CATALOG_PRICE_DISPLAY_CACHE.clear();
  }

  /**
   * Does the actual caching of price display.
   *
   * @param catalog Catalog to get the display price value for.
   * @return Does the catalog wants to show its prices?
   */
  public static boolean rawPriceDisplay(final Catalog catalog) {
    final Map<Long, Boolean> cache = CATALOG_PRICE_DISPLAY_CACHE;
    Boolean displayPrices = cache.get(catalog.getId());
    // correctedPriceDisplay returns a primitive, so a stored value is never null and null only
    // means a cache miss.
    if (displayPrices == null) {
      displayPrices = instance().correctedPriceDisplay(catalog);
      cache.put(catalog.getId(), displayPrices);
    }
    return displayPrices;
  }

  public static ReferencesMode referencesMode() {
    if (cachedReferencesMode == null) {
      // Asks the app only once; later calls return the cached value.
      cachedReferencesMode = instance().referencesMode();
    }
    return cachedReferencesMode;
  }

  /** Rereads the ReferencesMode from the app implementation. */
  public static void resetReferenceMode() {
    cachedReferencesMode = instance().referencesMode();
  }

  public static void setReferenceMode(final ReferencesMode referenceMode) {
    // Overrides without telling the app. Passing null makes the next referencesMode() call read
    // from the app again.
    cachedReferencesMode = referenceMode;
  }

  /**
   * Toggles price display for the catalog, then clears the price display cache.
   *
   * @param catalog Catalog to toggle price display in.
   */
  public static void togglePriceDisplay(final Catalog catalog) {
    // Reads the current (possibly cached) value before writing its inverse. Clearing the whole
    // cache afterwards is required, otherwise rawPriceDisplay would keep returning the old value.
    instance().setPriceDisplay(catalog, !rawPriceDisplay(catalog));
    invalidatePriceDisplay();
  }
}
