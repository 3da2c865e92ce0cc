package com.talrerel.osmose.core.model.objects.runtime;

import app.scene.Transform;

import com.talrerel.osmose.core.model.application.Model;
import com.talrerel.osmose.core.model.configuration.ModelConfiguration;
import com.talrerel.osmose.core.model.enums.enums_3d.ModelType;
import com.talrerel.osmose.core.model.interfaces.Modifiable;
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance;
import com.talrerel.osmose.core.model.objects.runtime.configuration.ConfigurationTargets;
import com.talrerel.osmose.core.model.objects.runtime.configurationconverter.ConfigurationConverter;
import com.talrerel.osmose.core.model.objects.runtime.price.ConfigurationPrices;
import com.talrerel.osmose.core.model.objects.server.Accessory;
import com.talrerel.osmose.core.model.objects.server.BasePart;
import com.talrerel.osmose.core.model.objects.server.Catalog;
import com.talrerel.osmose.core.model.objects.server.Furniture;
import com.talrerel.osmose.core.model.objects.server.Photo;
import com.talrerel.osmose.core.model.objects.server.PredefinedProject;
import com.talrerel.osmose.core.model.objects.server.Shade;
import com.talrerel.osmose.core.model.objects.server.Structure;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One configured furniture: its structure, the accessories and shades placed on it (each by its
 * instance id), its themes, and the state of each instance. Parts placed directly on the furniture
 * have the parent instance id -1.
 */
public class Configuration implements Serializable {

  /** Parent instance id of the parts placed directly on the furniture. */
  public static final long FURNITURE_PARENT_ID = -1L;

  private long id = -1L;
  private long instanceId;
  private final Furniture furniture;
  private final Structure structure;
  private final ParametricInformation parametricInformation;
  private final PredefinedProject predefinedProject;
  /** For a configuration read from a predefined project's file: the furniture that holds that project. */
  public Furniture predefinedProjectOrigin;
  private final Map<Long, Accessory> accessories = new LinkedHashMap<>();
  private final Map<Long, Shade> shades = new LinkedHashMap<>();
  private final Map<Long, InstanceState> instanceStates = new HashMap<>();
  private BaseThemeInstance themeInstance = new BaseThemeInstance();
  private BaseThemeInstance assemblyThemeInstance = new BaseThemeInstance();
  private Transform transformations;
  /** Where the user moved accessories to in the 3D view, by accessory instance id. */
  private final Map<Long, Transform> accessoryTransforms = new HashMap<>();
  private Date creationDate = new Date();
  private boolean isForcingPOIUsage;
  private boolean isModular;
  private boolean isRoom;

  /** Converts this configuration to its exported identifiers. */
  public final ConfigurationConverter convert = new ConfigurationConverter(this);

  /** The targets parts can be chosen for. */
  public final ConfigurationTargets targets = new ConfigurationTargets(this);

  public Configuration(final long instanceId, final Furniture furniture, final Structure structure,
      final ParametricInformation parametricInformation, final PredefinedProject predefinedProject) {
    this.instanceId = instanceId;
    this.furniture = furniture;
    this.structure = structure;
    this.parametricInformation = parametricInformation;
    this.predefinedProject = predefinedProject;
  }

  // -----------------------------------------------------------------------------
  // Parts
  // -----------------------------------------------------------------------------

  /** @return Accessories by instance id, in the order they were stored. */
  public Map<Long, Accessory> accessories() {
    return accessories;
  }

  /** @return Accessories placed on {parentId}, -1 for the furniture itself. */
  public List<Accessory> accessoriesOnParent(final long parentId) {
    final List<Accessory> result = new ArrayList<>();
    for (final Accessory accessory : accessories.values())
      if (accessory.relationship().location().parentId == parentId) result.add(accessory);
    return result;
  }

  /** @return Accessories placed on {parentId} on one of {targets}. */
  public List<Accessory> accessoriesOnLocation(
      final long parentId, final List<PartInstance.PartTarget> targets) {
    final List<Accessory> result = new ArrayList<>();
    for (final Accessory accessory : accessoriesOnParent(parentId)) {
      for (final PartInstance.PartTarget target : accessory.relationship().location().targets) {
        if (targets.contains(target)) {
          result.add(accessory);
          break;
        }
      }
    }
    return result;
  }

  /** @return The accessory of {instanceId}, or null. */
  public Accessory accessoryForInstanceId(final long instanceId) {
    return accessories.get(instanceId);
  }

  /** @return The structure, then the accessories: every item parts can be placed on. */
  public List<Modifiable> allModifiables() {
    final List<Modifiable> result = new ArrayList<>();
    if (structure != null) result.add(structure);
    result.addAll(accessories.values());
    return result;
  }

  public void clearAccessories() {
    accessories.clear();
  }

  public void clearShades() {
    shades.clear();
  }

  /**
   * @param instanceId Instance id of the item; that of the configuration stands for its structure.
   * @param strict Whether a missing item throws rather than giving null.
   * @return The item parts with parent {instanceId} are placed on.
   */
  public Modifiable modifiableForInstanceId(final long instanceId, final boolean strict) {
    final Modifiable result = instanceId == FURNITURE_PARENT_ID || instanceId == this.instanceId
        ? structure
        : accessories.get(instanceId);
    if (result == null && strict)
      throw new IllegalArgumentException("No modifiable for instance id " + instanceId);
    return result;
  }

  public void removeShade(final Shade shade) {
    shades.values().remove(shade);
  }

  /** @return Shades by instance id, in the order they were stored. */
  public Map<Long, Shade> shades() {
    return shades;
  }

  /** @return Shades placed on the item of {parentId}, -1 for the furniture. */
  public List<Shade> shadesOnParent(final long parentId) {
    final List<Shade> result = new ArrayList<>();
    for (final Shade shade : shades.values())
      if (shade.relationship().location().parentId == parentId) result.add(shade);
    return result;
  }

  /** @return Shades grouped by the instance id of the item they are on, -1 for the furniture. */
  public Map<Long, List<Shade>> shadesByParentId() {
    final Map<Long, List<Shade>> result = new LinkedHashMap<>();
    for (final Shade shade : shades.values()) {
      final long parentId = shade.relationship().location().parentId;
      List<Shade> list = result.get(parentId);
      if (list == null) result.put(parentId, list = new ArrayList<>());
      list.add(shade);
    }
    return result;
  }

  /**
   * Stores an accessory or shade under its instance id, replacing the part that stood there. An
   * accessory without one is placed under the next free id, so that parts can stand on it.
   *
   * @throws IllegalArgumentException For other part types.
   */
  public void storeDisplayedPart(final BasePart<?, ?> part) {
    if (part.partType() == ModelType.accessory && part.relationship().id() == null) {
      long next = instanceId;
      for (final long key : accessories.keySet()) next = Math.max(next, key);
      part.placeAs(next + 1);
      accessoryTransforms.remove(next + 1);
      instanceStates.remove(next + 1);
    }
    if (part.partType() == ModelType.shade) {
      // A zone takes one shade: the one stored on the same targets gives way, and a chosen shade (no
      // instance id yet) replaces the one at its place.
      final PartInstance.PartLocation location = part.relationship().location();
      for (final Shade shade : shadesOnParent(location.parentId))
        if (!java.util.Collections.disjoint(shade.relationship().location().targets, location.targets)
            || part.relationship().id() == null && shade.relationship().location().equals(location)) removePart(shade);
      if (part.relationship().id() == null) {
        long next = instanceId;
        for (final long key : accessories.keySet()) next = Math.max(next, key);
        for (final long key : shades.keySet()) next = Math.max(next, key);
        part.placeAs(next + 1);
      }
    }
    final Long partId = part.relationship().id();
    final long key = partId != null ? partId : part.id();
    if (part.partType() == ModelType.accessory) accessories.put(key, (Accessory) part);
    else if (part.partType() == ModelType.shade) shades.put(key, (Shade) part);
    else throw new IllegalArgumentException("Cannot store part of type " + part.partType());
  }

  /** Takes an accessory or shade off the configuration: the one stored under its instance id. */
  public void removePart(final BasePart<?, ?> part) {
    final Long partId = part.relationship().id();
    final long key = partId != null ? partId : part.id();
    if (part.partType() == ModelType.accessory) accessories.remove(key);
    else if (part.partType() == ModelType.shade) shades.remove(key);
  }

  // -----------------------------------------------------------------------------
  // Instance states
  // -----------------------------------------------------------------------------

  /** @return The state of the item of {instanceId} (-1 for the furniture), created when missing. */
  public InstanceState instanceState(final long instanceId) {
    InstanceState state = instanceStates.get(instanceId);
    if (state == null) instanceStates.put(instanceId, state = new InstanceState());
    return state;
  }

  /** @return The rotation of {shade}: that of a rotated item it stands on, else 0. */
  public float rotationOffset(final Shade shade) {
    final InstanceState state = instanceStates.get(shade.relationship().location().parentId);
    return state != null && state.isRotated() ? InstanceState.ROTATED_OFFSET_VALUE : 0f;
  }

  // -----------------------------------------------------------------------------
  // Prices
  // -----------------------------------------------------------------------------

  /** @return Whether prices are shown for this configuration. */
  public boolean displayPrice() {
    return displayPrice(true);
  }

  /**
   * @param needsPrice Whether a configuration without any price shows none.
   * @return Whether prices are shown for this configuration.
   */
  public boolean displayPrice(final boolean needsPrice) {
    if (!ModelConfiguration.arePricesEnabled || furniture == null) return false;
    if (!Model.correctedPriceDisplay(furniture)) return false;
    return !needsPrice || prices().totalAsString() != null;
  }

  /** @return Total price of the furniture and its parts. */
  public BigDecimal price() {
    return prices().total();
  }

  public ConfigurationPrices prices() {
    return new ConfigurationPrices(this);
  }

  // -----------------------------------------------------------------------------
  // Furniture and descriptions
  // -----------------------------------------------------------------------------

  public Furniture furniture() {
    return furniture;
  }

  public boolean hasFurniture() {
    return furniture != null;
  }

  public boolean hasParametricInformation() {
    return parametricInformation != null;
  }

  public ParametricInformation parametricInformation() {
    return parametricInformation;
  }

  /** @return Whether {other} has the same furniture, reference and parts as this configuration. */
  public boolean isSimilarTo(final Configuration other) {
    return other != null
        && (furniture == null ? other.furniture == null : furniture.equals(other.furniture))
        && reference().equals(other.reference())
        && accessories.size() == other.accessories.size()
        && shades.size() == other.shades.size()
        && new ArrayList<>(accessories.values()).equals(new ArrayList<>(other.accessories.values()))
        && new ArrayList<>(shades.values()).equals(new ArrayList<>(other.shades.values()));
  }

  /** @return Local path or URL of the furniture's photo, or null. */
  public String mainPhoto() {
    final Photo photo = furniture != null ? furniture.photo() : null;
    return photo != null ? Model.files().filePathOrUrl(photo.asDocument()) : null;
  }

  public String name() {
    return furniture != null ? furniture.name() : "";
  }

  public PredefinedProject predefinedProject() {
    return predefinedProject;
  }

  /** @return Reference of the configured furniture, with its variant, options and shades. */
  public String reference() {
    return furniture != null ? furniture.reference(true, true, true) : "";
  }

  /** @return The catalog of the furniture, or null without furniture or catalog. */
  public Catalog catalog() {
    return furniture != null ? furniture.catalog() : null;
  }

  /**
   * @return The catalog of the furniture.
   * @throws IllegalStateException Without furniture or catalog.
   */
  public Catalog requireCatalog() {
    final Catalog catalog = furniture != null ? furniture.catalog() : null;
    if (catalog == null) throw new IllegalStateException("Configuration without catalog");
    return catalog;
  }

  public Structure structure() {
    return structure;
  }

  // -----------------------------------------------------------------------------
  // State
  // -----------------------------------------------------------------------------

  public BaseThemeInstance assemblyThemeInstance() {
    return assemblyThemeInstance;
  }

  /** @return A copy with its own part maps, states and themes; the parts themselves are shared. */
  public Configuration copy() {
    final Configuration copy = new Configuration(
        instanceId, furniture, structure, parametricInformation, predefinedProject);
    copy.id = id;
    copy.predefinedProjectOrigin = predefinedProjectOrigin;
    copy.accessories.putAll(accessories);
    copy.shades.putAll(shades);
    for (final Map.Entry<Long, InstanceState> entry : instanceStates.entrySet()) {
      final InstanceState state = copy.instanceState(entry.getKey());
      state.setOpaque(entry.getValue().isOpaque());
      state.setRotated(entry.getValue().isRotated());
    }
    copy.themeInstance = themeInstance.copy();
    copy.assemblyThemeInstance = assemblyThemeInstance.copy();
    copy.transformations = transformations;
    copy.accessoryTransforms.putAll(accessoryTransforms);
    copy.creationDate = creationDate;
    copy.isForcingPOIUsage = isForcingPOIUsage;
    copy.isModular = isModular;
    copy.isRoom = isRoom;
    return copy;
  }

  public Date getCreationDate() {
    return creationDate;
  }

  /** @return Saved id, -1 until the configuration is saved. */
  public long id() {
    return id;
  }

  public long instanceId() {
    return instanceId;
  }

  /** @return Whether the furniture is a room, shown around the other configurations. */
  public boolean isRoom() {
    return isRoom;
  }

  public boolean isForcingPOIUsage() {
    return isForcingPOIUsage;
  }

  /**
   * @param forcedOnly Whether only a configuration forcing POIs counts.
   * @return Whether the configuration is shown with points of interest: it forces them, or the
   *     app shows in-app POIs.
   */
  public boolean isUsingPOIs(final boolean forcedOnly) {
    return isForcingPOIUsage || (!forcedOnly && ModelConfiguration.isConfiguratorInAppPoiEnabled);
  }

  public boolean isModular() {
    return isModular;
  }

  public void setId(final long id) {
    this.id = id;
  }

  void setInstanceId(final long instanceId) {
    this.instanceId = instanceId;
  }

  public void setTransformations(final Transform transformations) {
    this.transformations = transformations;
  }

  public BaseThemeInstance themeInstance() {
    return themeInstance;
  }

  public Transform transformations() {
    return transformations;
  }

  /** @return Where the accessory {accessoryInstanceId} was moved to, or null when it was not moved. */
  public Transform accessoryTransform(final long accessoryInstanceId) {
    return accessoryTransforms.get(accessoryInstanceId);
  }

  public void setAccessoryTransform(final long accessoryInstanceId, final Transform transform) {
    accessoryTransforms.put(accessoryInstanceId, transform);
  }
}
