package com.talrerel.osmose.core.model.interfaces;

import app.util.Pair;

import com.talrerel.osmose.core.model.enums.enums_3d.ModelType;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.configurationconverter.PartToDisplay;
import com.talrerel.osmose.core.model.objects.server.Accessory;
import com.talrerel.osmose.core.model.objects.server.BasePart;
import com.talrerel.osmose.core.model.objects.server.Catalog;
import com.talrerel.osmose.core.model.objects.server.Shade;
import com.talrerel.osmose.core.model.objects.server.Theme;

import functional.Mapper;

import java.util.List;
import java.util.Map;

/** Builds configurations and their parts from the catalog data. */
public interface ConfigurationCreator {

  void clearRegisteredParts();

  /**
   * @param furnitureId Furniture to load, or null to look it up by {productReference} alone.
   * @param themes Themes to apply to the new configuration, or null.
   */
  Configuration createConfiguration(Long furnitureId, String productReference,
      List<Mapper<Configuration, Theme>> themes, boolean loadStructured);

  BasePart<?, ?> createPart(Configuration target, PartToDisplay partToDisplay);

  Theme createTheme(Configuration configuration, Long themeId, String themeRef);

  void fillAccessoryData(Catalog catalog, List<Accessory> accessories);

  void fillConstructionData(Catalog catalog, List<Accessory> accessories);

  void fillShadesData(Catalog catalog, List<Shade> shades);

  boolean isPartAvailable(Configuration target, PartToDisplay partToDisplay);

  /** @return Whether parts added or removed must be registered for a later diff. */
  boolean needsDiff();

  void onConfigurationReady(Configuration configuration);

  void onNonFatalError(Throwable error);

  void registerNewPart(Map<Pair<ModelType, Long>, BasePart<?, ?>> newParts);

  void registerRemovedParts(Map<Pair<ModelType, Long>, BasePart<?, ?>> parts);
}
