/*
 * Shows the dimensions of either the whole target or one selected sub-furniture, and lets clicks
 * change which one. onTicket maps a hit to its furniture's selection root, selects it, and
 * highlights its shadable children in SELECTION_GROUP_1. A click inside the current selection
 * clears it. setSelectedObject always re-runs layoutDimensions and updateDimensionText with the
 * stored cleanup queue. When a part presentation changes on this target's tree, the selection is
 * reset to the target itself.
 */
package app.furniture.display;

import com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.Referencer;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.Shadable;

import java.util.Map;
import java.util.NoSuchElementException;

import cleanup.CleanupQueue;
import collections.Array2;
import transform.TransformComponent;
import components.TransformComponentIds;
import dimensions.DimensionComponent;
import furniture.Accessory2;
import furniture.Furniture2;
import id.ComponentIds;
import selection.SelectionGroups;
import transforms.TransformMatrix;
import vecmath.Vector32;
import view.SceneView;

/**
 * Lets you select parts of a furniture, to display their dimensions.
 */
public class SelectionDimension extends BaseDimensionDisplay {
  /**
   * Selected object from which dimensions are displayed.
   */
  public Furniture2 selectedObject;

  // cleanup queue reused whenever the selection changes
  public final CleanupQueue context;

  public SelectionDimension(
    SceneView scene,
      Furniture2 target,
  CleanupQueue finalFrameCleanupQueue
  ) {
    super(scene, target, finalFrameCleanupQueue);
    selectedObject = null;
    // Keeps the constructor's queue so that setSelectedObject, which is called from picks and
    // presentation changes, can lay out without being handed one.
    this.context = finalFrameCleanupQueue;
  }

  public static boolean hasSelectionComponent(final BasicObj sceneObject) {
    return sceneObject.hasComponent(ComponentIds.DIMENSIONS);
  }

  @Override
  public void layoutDimensions(final CleanupQueue finalFrameCleanupQueue) {
    final Array2 candidates;
  final TransformMatrix shiftToOrigin;
    if (selectedObject != null) {
      shiftToOrigin =
          new TransformMatrix(
              ((TransformComponent) selectedObject.getComponent(TransformComponentIds.TRANSFORM))
                  .matrix);
      // Zeroing the translation leaves only rotation and scale, so bounds are gathered in the
      // object's orientation without its world offset.
      shiftToOrigin.setTranslation(0.f, 0.f, 0.f);
      candidates = new Array2<>(16);
      selectedObject.collectChildren(candidates);
    } else {
      shiftToOrigin =
          new TransformMatrix(
              ((TransformComponent) target.getComponent(TransformComponentIds.TRANSFORM))
                  .matrix);
      shiftToOrigin.setTranslation(0.f, 0.f, 0.f);
      // With nothing selected, candidates come from filtering the whole root tree with KIND_1
      // rather than from one selection's children.
      candidates = target.getRootParent().filter(ConstructorFactory.KIND_1);
    }
    collectBounds(candidates, shiftToOrigin);
    rebuildLabels(finalFrameCleanupQueue);
  }

  @Override
  public void updateDimensionText() {
    if (target != null) {
      final DimensionComponent.Unit unit =
          ((DimensionComponent) target.getComponent(ComponentIds.DIMENSIONS))
              .data.unit;
      final Vector32 size = dimensionState.getSize();
      final Vector32 converted = new Vector32(size);
      // Sizes are kept in millimetres; conversionFromMm turns them into the target's unit for the
      // label.
      converted.scale(unit.conversionFromMm);
      setDimensionText(converted, unit.symbol);
    }
  }

  /**
   * Sets the given {@link Furniture2} as current selection and refreshes
   * the displayed dimensions.
   *
   * @param selection To select.
   */
  public final void setSelectedObject(final Furniture2 selection) {
    if (selection != selectedObject) {
      selectedObject = selection;
    }

    // Runs even when the selection is unchanged, so calling it with the current object simply
    // refreshes layout and text.
    layoutDimensions(context);
    updateDimensionText();
  }

  @Override
  public boolean onTicket(final Referencer.Ticket ticket) {
    // An empty ticket is not consumed and falls through to return false.
    if (ticket.isEmpty()) {
      // ignore
    } else {
      // The parent of the hit object is tested, because the hit object itself is what belongs to a
      // furniture.
      final BasicObj intersected = ticket.object().getIntersectedObj().getParent();
      if (intersected instanceof Furniture2
          && target.contains((Furniture2) intersected)) {
        // is this about target furniture?
        final Furniture2 intersectedFurniture = (Furniture2) intersected;
      final Furniture2.SelectionValues selectionData = intersectedFurniture.getSelectionValues();
        if (selectionData.selectable) {
          // we can select an object from here
          final Array2 selectionChildren = new Array2<>(16);
          // clicking inside the current selection clears it
          if (selectedObject != null) {
            selectedObject.collectChildren(selectionChildren);
            // Clicking any child of the current selection toggles it off and removes its
            // highlights, then reports the pick as handled.
            if (selectionChildren.contains((Object) intersected)) {
              setSelectedObject(null);
              target.deselect(SelectionGroups.SelectionGroup.SELECTION_GROUP_1);
              return true;
            }
          }
          // The list is reused for the new selection's children, so the old contents must be
          // dropped first.
          selectionChildren.clear();
          // The selection root is selected, not the hit furniture; the deselect that follows
          // clears previous highlights before new ones are added.
          setSelectedObject(intersectedFurniture.getSelectionRoot());
          target.deselect(SelectionGroups.SelectionGroup.SELECTION_GROUP_1);
          selectedObject.collectChildren(selectionChildren);
          int next;
          for (int index = 0; index < selectionChildren.size; index = next) {
            if (index >= selectionChildren.size) {
              throw new NoSuchElementException("[InnerArrayIterator] : Out of bound next operation.");
            }
            next = index + 1;
            final BasicObj child = (BasicObj) selectionChildren.items[index];
            // only shadable children are highlighted
            if (child instanceof Shadable) {
              // Only Shadable children get the highlight group; other children are skipped.
              child.select(SelectionGroups.SelectionGroup.SELECTION_GROUP_1);
            }
          }


          return true;
        } else {
          return false;
        }
      } else {
        return false;
      }
    }
    return false;
  }

  @Override
  public void applyPart(
      final Furniture2 presentedFurniture,
      final Accessory2 empty,
      final boolean active) {
    // Only a part that stops being presented (active false) under this target's root resets the
    // view to the whole target.
    if (!active && target != null) {
      if (presentedFurniture.getRootParent() == target) {
        setSelectedObject(target);
      }
    }
  }

  @Override
  public void collectPresentations(final Map<Furniture2, Array2<Accessory2>> presentations) {
    // Each presented furniture under this target's root triggers a reset, so several matches lay
    // out several times with the same result.
    for (final Furniture2 inactive : presentations.keySet()) {
      if (inactive.getRootParent() == target) {
        setSelectedObject(target);
      }
    }
  }
}
