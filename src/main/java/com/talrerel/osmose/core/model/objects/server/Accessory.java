package com.talrerel.osmose.core.model.objects.server;

import com.talrerel.osmose.core.model.enums.enums_3d.ModelType;
import com.talrerel.osmose.core.model.enums.shades.ShadeOpacityStyle;
import com.talrerel.osmose.core.model.enums.shades.ShadeRotationStyle;
import com.talrerel.osmose.core.model.enums.typing.AccessoryClassifier;
import com.talrerel.osmose.core.model.interfaces.Modifiable;
import com.talrerel.osmose.core.model.interfaces.parts.FurniturePart;
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance;
import com.talrerel.osmose.core.model.objects.server.parts.categories.AccessoryCategory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An accessory placed on an assembly location. It can itself carry accessories (on its own
 * assembly locations) and shades (on its zones).
 */
public class Accessory extends BasePart<Accessory, AccessoryCategory>
    implements Modifiable, FurniturePart {

  private final Double surface;

  private final BaseTarget.SavedTargets targets;
  private final List<AssemblyMaleLocation> maleLocations;
  private final List<Document> documents;
  private boolean isConstructionDataReady;

  public Accessory(final AccessoryTempData data) {
    super(data);
    this.surface = data.surface;
    this.targets = new BaseTarget.SavedTargets();
    this.maleLocations = new ArrayList<>();
    this.documents = new ArrayList<>();
  }

  private Accessory(final Accessory source, final PartInstance relationship) {
    super(source, relationship);
    this.surface = source.surface;
    // The construction data (targets, male locations, models) is shared with the source.
    this.targets = source.targets;
    this.maleLocations = source.maleLocations;
    this.documents = source.documents;
    this.isConstructionDataReady = source.isConstructionDataReady;
  }

  @Override
  public Accessory copy() {
    return copy(relationship());
  }

  /** @return A copy standing at {instance}, linked to the same configuration. */
  public Accessory copy(final PartInstance instance) {
    final Accessory copy = new Accessory(this, instance);
    copy.linkTo(configuration());
    return copy;
  }

  @Override
  public Accessory copyWithoutRuntimeInfo(final PartInstance instance) {
    return new Accessory(this, instance);
  }

  @Override
  public ModelType partType() {
    return ModelType.accessory;
  }

  // -----------------------------------------------------------------------------
  // Modifiable
  // -----------------------------------------------------------------------------

  /** @return The accessory's id: its locations and zones are filed under it. */
  @Override
  public Long containerId(final ModifiableType type) {
    return id();
  }

  @Override
  public <T extends BaseTarget> List<T> filteredTargets(
      final ModifiableType type, final String... targetNames) {
    return targets.targets(type, false, targetNames);
  }

  @Override
  public <T extends BaseTarget> List<T> overridableTargets(
      final ModifiableType type, final String... targetNames) {
    return targets.targets(type, true, targetNames);
  }

  @Override
  public void saveTarget(final ModifiableType type, final BaseTarget target, final boolean isCopy) {
    targets.save(type, target);
  }

  /** @return The instance id of the accessory, -1 while it is not placed. */
  @Override
  public long idAsParent() {
    final Long instanceId = relationship() != null ? relationship().id() : null;
    return instanceId != null ? instanceId : -1L;
  }

  @Override
  public boolean isConstructionDataReady() {
    return isConstructionDataReady;
  }

  public void setConstructionDataReady(final boolean isConstructionDataReady) {
    this.isConstructionDataReady = isConstructionDataReady;
  }

  @Override
  public List<Document> models(final String fileType) {
    final List<Document> result = new ArrayList<>();
    for (final Document document : documents)
      if (fileType.equals(document.fileType())) result.add(document);
    return result;
  }

  /** @return The 3D documents (models, anchors, parametric files), as a live list. */
  @Override
  public List<Document> models() {
    return documents;
  }

  @Override
  public AssemblyLocation parentLocation() {
    final BaseTarget target = parentTarget();
    return target instanceof AssemblyLocation ? (AssemblyLocation) target : null;
  }

  /**
   * @param withVariant Unused: accessories have no variant.
   * @param withOptions Whether the reference of the selected option replaces the accessory's.
   * @param withShades Whether the references of the shades on the accessory follow it.
   */
  @Override
  public String reference(
      final boolean withVariant, final boolean withOptions, final boolean withShades) {
    String result = reference();
    if (withOptions && optionManager().selected().reference != null)
      result = optionManager().selected().reference;
    if (withShades) {
      final StringBuilder builder = new StringBuilder(result != null ? result : "");
      for (final Shade shade : shadesOnItem()) builder.append(' ').append(shade.reference());
      result = builder.toString();
    }
    return result;
  }

  @Override
  public Collection<Zone> zones() {
    final List<Zone> zones = new ArrayList<>(this.<Zone>filteredTargets(ModifiableType.SHADES));
    zones.addAll(this.<Zone>overridableTargets(ModifiableType.SHADES));
    return zones;
  }

  // -----------------------------------------------------------------------------
  // Getters
  // -----------------------------------------------------------------------------

  public List<AssemblyMaleLocation> getMaleLocations() {
    return maleLocations;
  }

  /** @return Whether shades are placed on the accessory. */
  public boolean hasShades() {
    return !shadesOnItem().isEmpty();
  }

  /** @return The surface the accessory covers (a tile's, for example), or null. */
  public BigDecimal surface() {
    return surface != null ? BigDecimal.valueOf(surface) : null;
  }

  /** Values read from the database, overwritten row after row. */
  public static final class AccessoryTempData extends PartTempData {
    public Double surface;
    public ShadeOpacityStyle shadeOpacityStyle;
    public ShadeRotationStyle shadeRotationStyle;
    public boolean hasIncrementalAnchorId;
    public Double x;
    public Double y;
    public Double z;
    public final VolumeCheckerTempData volumeCheckerTempData = new VolumeCheckerTempData();
    public AccessoryClassifier classifier;
    public boolean isModular;
    public boolean isEmpty;
    public String mirroredName;
    public String mirroredReference;
    public Boolean isIncludedInDimensions;
    public boolean extendClickableArea;
    public boolean isSelectable;
  }

  /** Size and offset of the volume the accessory must find free to be placed. */
  public static final class VolumeCheckerTempData implements java.io.Serializable {
    public Double sizeX;
    public Double sizeY;
    public Double sizeZ;
    public Double offsetX;
    public Double offsetY;
    public Double offsetZ;
  }
}
