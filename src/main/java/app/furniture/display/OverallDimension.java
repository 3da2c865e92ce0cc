/*
 * Measures a furniture's overall size and turns it into label text. layoutDimensions reloads the
 * shared dimensionState from the world bounding box, and in OVERALL mode it pads that size by the
 * component's offset and margin. It then rebuilds the labels. updateDimensionText chooses, by
 * mode, between the component's stored size, its measured size and the live bounds. Picks and part
 * presentation changes are ignored, and the target must carry a DIMENSIONS component.
 */
package app.furniture.display;

import com.talrerel.osmose.visualization.ralrivik.basics3d.model.Referencer;

import java.util.Map;

import cleanup.CleanupQueue;
import collections.Array2;
import dimensions.DimensionComponent;
import furniture.Accessory2;
import furniture.Furniture2;
import id.ComponentIds;
import numeric.MathUtils;
import vecmath.Vector32;
import view.DisplaySettings;
import view.SceneView;

/**
 * Describes {@link Furniture2}'s overall dimensions.
 */
public class OverallDimension extends BaseDimensionDisplay {
  public OverallDimension(
    SceneView scene,
      Furniture2 target,
  CleanupQueue finalFrameCleanupQueue
  ) {
    super(scene, target, finalFrameCleanupQueue);
  }

  @Override
  public void layoutDimensions(final CleanupQueue finalFrameCleanupQueue) {
    final DimensionComponent dimensionComponent =
        (DimensionComponent) target.getComponent(ComponentIds.DIMENSIONS);

    // Reloading the bounds first means each layout pads a fresh measurement, so repeated layouts
    // never add the offset and margin twice.
    dimensionState.update(target.getWorldBoundingBox());

    final DimensionComponent.Unit unit = dimensionComponent.data.unit;
    if (mode == DisplaySettings.DisplayMode.OVERALL) {
      // extend the measured size by the configured offset and margin, in millimetres
      final Vector32 size = dimensionState.getSize();
      final Vector32 offset = new Vector32(dimensionComponent.data.offset);
      // Offset and margin are stored in the component's unit; if conversionToMm were 10, an offset
      // of 2 would add 20 mm to the size.
      offset.scale(unit.conversionToMm);
      size.add(offset);
      final Vector32 margin = new Vector32(dimensionComponent.margin);
      margin.scale(unit.conversionToMm);
      size.add(margin);
      dimensionState.setSize(size);
    }
    rebuildLabels(finalFrameCleanupQueue);
  }

  @Override
  public void updateDimensionText() {
    if (target != null) {
      final DimensionComponent dimensions =
          (DimensionComponent) target.getComponent(ComponentIds.DIMENSIONS);
      final DimensionComponent.Unit unit = dimensions.data.unit;
      final Vector32 currentSize = dimensionState.getSize();

      switch (mode) {
        case OVERALL:
          // OVERALL mode shows the stored data.size as is, in the component's own unit, not the
          // padded size computed in layoutDimensions.
          setDimensionText(new Vector32(dimensions.data.size), unit.symbol);
          break;
        case DIMENSION: {
          final Vector32 possibleResult = dimensions.getMeasuredSize();
          final boolean shouldDisplayPos = disableDimensionCheck
              || target.getRootParent().getSelectionValues().selectable;
          // The component's measured size replaces the live bounds only when the check isn't
          // disabled, the root isn't selectable, and either the live size is invalid or the
          // measured size is valid and non-zero.
          if (!shouldDisplayPos
              && (!MathUtils.isValid(currentSize)
              || MathUtils.isValid(possibleResult)
              && !MathUtils.isZero(possibleResult))) {
            // When the measured size is invalid, no text is set and the previous label stays.
            if (MathUtils.isValid(possibleResult)) {
              if (unit == DimensionComponent.Unit.REBEL) {
                possibleResult.set(3275.f, 3275.f, 3275.f);
              }
              setDimensionText(possibleResult, unit.symbol);
            }
            break;
          }
          // Live sizes are kept in millimetres, so they are converted back to the component's unit
          // before display.
          final Vector32 converted = new Vector32(currentSize);
          converted.scale(unit.conversionFromMm);
          setDimensionText(converted, unit.symbol);
          break;
        }
        default:
          break;
      }
    }
  }

  /**
   * Returns false, so this display never claims a pick.
   */
  @Override
  public boolean onTicket(final Referencer.Ticket result) {
    // overall dimension
    return false;
  }

  @Override
  public void applyPart(
      final Furniture2 presentedFurniture,
      final Accessory2 furniturePart,
      final boolean active) {
    // not interested
  }

  @Override
  public void collectPresentations(final Map<Furniture2, Array2<Accessory2>> presentations) {
    // not interested
  }
}
