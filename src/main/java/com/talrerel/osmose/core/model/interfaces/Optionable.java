package com.talrerel.osmose.core.model.interfaces;

import com.talrerel.osmose.core.model.enums.accessories.AccessoryMirrorAxis;
import com.talrerel.osmose.core.model.enums.enums_3d.ModelType;
import com.talrerel.osmose.core.model.objects.runtime.BaseThemeInstance;
import com.talrerel.osmose.core.model.objects.runtime.ParametricInformation;
import com.talrerel.osmose.core.model.objects.runtime.configuration.ModuleManager;
import com.talrerel.osmose.core.model.objects.runtime.options.OptionManager;
import com.talrerel.osmose.core.model.objects.server.Catalog;
import com.talrerel.osmose.core.model.objects.server.Furniture;
import com.talrerel.osmose.core.model.objects.server.FurnitureVariant;
import com.talrerel.osmose.core.model.objects.server.Shade;
import com.talrerel.osmose.core.model.objects.server.Zone;

import java.util.Collection;

/** An item whose price line (option) is picked by its OptionManager. */
public interface Optionable {

  Catalog catalog();

  /** @return The variant of the furniture the item belongs to, or null. */
  FurnitureVariant furnitureVariant();

  /** @return Whether the item is placed in a configuration (rather than shown in a chooser). */
  boolean isInConfiguration();

  /** @return Whether the item is mirrored on one of {axes}. */
  boolean isMirrored(AccessoryMirrorAxis... axes);

  /** @return The furniture the item belongs to. */
  Furniture linkedFurniture();

  /** @return The module of the item's configuration, or null. */
  ModuleManager moduleManager();

  OptionManager optionManager();

  ModelType optionableType();

  /** @return Every optionable item of the item's configuration. */
  Collection<? extends Optionable> optionablesInConfig();

  ParametricInformation parametricInformation();

  /** @return The item the item is placed on, or null. */
  Modifiable parentModifiable();

  /** @return The optionable item the item is placed on, or null. */
  Optionable parentOptionable();

  /** @return The shades placed on the item. */
  Collection<Shade> shadesOnItem();

  BaseThemeInstance themeInstance();

  /** @return The zones of the item. */
  Collection<Zone> zones();
}
