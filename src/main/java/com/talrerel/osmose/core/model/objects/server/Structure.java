package com.talrerel.osmose.core.model.objects.server;

import app.util.Pair;

import com.talrerel.osmose.core.model.enums.enums_3d.ModelType;
import com.talrerel.osmose.core.model.interfaces.Modifiable;
import com.talrerel.osmose.core.model.interfaces.parts.FurniturePart;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The 3D structure of a furniture: its models, and the targets (assembly locations, zones) its
 * accessories and shades are placed on.
 */
public class Structure implements Modifiable, FurniturePart, Serializable {

  /** Server table name the structure's documents are filed under. */
  private static final String FILEABLE_TYPE = "structure";

  /** What the structure stands on. */
  public enum Support {
    FLOOR,
    WALL,
    CEILING
  }

  /** Whether the transformations (position, rotation) of the structure can be changed. */
  public enum TransformationFlag {
    FIXED,
    FREE
  }

  private final long id;
  private final Furniture furniture;
  private final Support support;
  private final TransformationFlag transformationFlag;
  private final List<Document> documents;
  private final BaseTarget.SavedTargets targets = new BaseTarget.SavedTargets();
  private boolean isConstructionDataReady;

  public Structure(final long id, final Furniture furniture, final Support support,
      final TransformationFlag transformationFlag, final List<Document> documents) {
    this.id = id;
    this.furniture = furniture;
    this.support = support;
    this.transformationFlag = transformationFlag;
    this.documents = new ArrayList<>(documents);
  }

  /** @return The furniture's assembly for accessories, its dressing for shades. */
  @Override
  public Long containerId(final ModifiableType type) {
    return type == ModifiableType.ACCESSORIES ? furniture.assemblyId() : furniture.dressingId();
  }

  @Override
  public <T extends BaseTarget> List<T> filteredTargets(
      final ModifiableType type, final String... targetNames) {
    return targets.targets(type, false, targetNames);
  }

  @Override
  public Pair<String, Long> getFileableInfo() {
    return new Pair<>(FILEABLE_TYPE, id);
  }

  /** @return The parent id of the parts placed on the structure. */
  @Override
  public long idAsParent() {
    return Configuration.FURNITURE_PARENT_ID;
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
  public <T extends BaseTarget> List<T> overridableTargets(
      final ModifiableType type, final String... targetNames) {
    return targets.targets(type, true, targetNames);
  }

  /** @return Null: the structure stands on no location. */
  @Override
  public AssemblyLocation parentLocation() {
    return null;
  }

  @Override
  public ModelType partType() {
    return ModelType.furniture;
  }

  /** @return The reference of the furniture the structure belongs to. */
  @Override
  public String reference(
      final boolean withVariant, final boolean withOptions, final boolean withShades) {
    return furniture.reference(withVariant, withOptions, withShades);
  }

  @Override
  public void saveTarget(final ModifiableType type, final BaseTarget target, final boolean isCopy) {
    targets.save(type, target);
  }

  public Support support() {
    return support;
  }

  public TransformationFlag transformationFlag() {
    return transformationFlag;
  }
}
