package com.talrerel.osmose.core.model.interfaces;

import app.util.Pair;

import com.talrerel.osmose.core.model.objects.server.AssemblyLocation;
import com.talrerel.osmose.core.model.objects.server.BaseTarget;
import com.talrerel.osmose.core.model.objects.server.Document;

import java.util.List;

/**
 * An item that other parts can be placed on: accessories on its assembly locations, shades on its
 * zones.
 */
public interface Modifiable {

  /** Kinds of parts placed on a modifiable. */
  enum ModifiableType {
    ACCESSORIES,
    SHADES
  }

  /**
   * @return Id of the container (assembly or dressing) holding this item's targets of {type}, or
   *     null when it has none.
   */
  Long containerId(ModifiableType type);

  /** @return The server table name and the item id its documents are filed under. */
  Pair<String, Long> getFileableInfo();

  /** @return Targets of {type} that are not overridable, restricted to {targets} when given. */
  <T extends BaseTarget> List<T> filteredTargets(ModifiableType type, String... targets);

  /** @return Instance id under which parts placed on this item are attached. */
  long idAsParent();

  boolean isConstructionDataReady();

  /** @return The item's model documents of the given kind (e.g. "anchor"). */
  List<Document> models(String type);

  /** @return Overridable targets of {type}, restricted to {targets} when given. */
  <T extends BaseTarget> List<T> overridableTargets(ModifiableType type, String... targets);

  /** @return The assembly location this item is placed on, or null. */
  AssemblyLocation parentLocation();

  String reference(boolean withVariant, boolean withOptions, boolean withShades);

  /** Saves a target of {type} read from the data layer, {isCopy} for the later holders of a key. */
  void saveTarget(ModifiableType type, BaseTarget target, boolean isCopy);
}
