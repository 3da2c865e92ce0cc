/*
 * Shows the dimensions of whichever part of a furniture is selected. It starts with the whole
 * furniture and switches when a selectable part under the same root is touched. It falls back to
 * the root when parts under that root change. Every switch goes through setSelectedObj, which lays
 * out again and updates the text. Layout measures the objects returned by the furniture's filter,
 * oriented by the selected part's transform; in OVERALL mode it enlarges the measured size by the
 * model size and the extra size in millimetres.
 */
package app.furniture.display;

import com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.Referencer;

import bounds.DimensionTracker;
import util.MathUtils;
import collections.Array2;
import app.dimension.DimensionComponent;
import graphics.FrameContext;
import componentkeys.ComponentKeys;
import vecmath.Vector32;
import transform.Transform;
import selection.SelectionGroups;
import transform.TransformComponent;
import transform.TransformKey;
import visualization.display.DisplayScene;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import furniture.Accessory2;
import furniture.Furniture2;

/**
 * Dimension display that follows the selected part of a furniture.
 */
public class SelectionDimensionDisplay extends BaseDimensionDisplay {
    /**
     * Kept so setSelectedObj can lay out again with the context given at construction.
     */
    public final FrameContext context;
    /**
     * Null only while the base constructor runs; after that it starts as the furniture itself.
     */
    public Furniture2 selectedObj;

    public SelectionDimensionDisplay(DisplayScene displayScene, Furniture2 furniture, FrameContext frameContext) {
        super(displayScene, furniture, frameContext);
        this.context = frameContext;
        this.selectedObj = furniture;
    }

    public static boolean isDimensionable(BasicObj basicObj) {
        return basicObj.hasComponent(ComponentKeys.DIMENSION);
    }

    @Override
    public void layoutDimensions(FrameContext frameContext) {
        // Also called from the base constructor, before selectedObj is set.
        Furniture2 currentContainer = this.selectedObj == null ? this.furniture : this.selectedObj;
        Transform containerTransform = ((TransformComponent) currentContainer.getComponent(TransformKey.TRANSFORM)).transform;
        Objects.requireNonNull(containerTransform);
        // The transform built from the selected part's transform has its translation zeroed, so
        // the bounds take its orientation but not its position.
        Transform cache = new Transform(containerTransform);
        cache.setTranslation(0.0f, 0.0f, 0.0f);

        // Size data come from the whole furniture even when a part is selected.
        DimensionComponent dimensionHandle = (DimensionComponent) this.furniture.getComponent(ComponentKeys.DIMENSION);

        Array2<BasicObj> snapshot = this.furniture.filter(com.google.android.exoplayer2.f_2.C);
        collectBounds(snapshot, cache);

        DimensionComponent.DimensionUnit overallUnit = dimensionHandle.model.unit;
        switch (this.mode) {
            case OVERALL:
                DimensionTracker overallDimension = this.dimensionState;
                Vector32 overallSize = overallDimension.getSize();

                Vector32 furnitureDimensionCache = dimensionHandle.model.size;
                Vector32 clonedFurnitureDimensionCache = new Vector32(furnitureDimensionCache);
                Vector32 cache3 = new Vector32(clonedFurnitureDimensionCache);
                // Model sizes are in the model unit. For a unit with conversionToMm of 10, a size
                // of (1, 2, 0.5) adds (10, 20, 5) mm to the measured size.
                cache3.scale(overallUnit.conversionToMm);
                overallSize.add(cache3);
                Vector32 baseSize = dimensionHandle.extraSize;
                Vector32 clonedBaseSize = new Vector32(baseSize);
                clonedBaseSize.scale(overallUnit.conversionToMm);
                // The extra size is converted the same way and added too, then the sum is written
                // back to the tracker.
                overallSize.add(clonedBaseSize);
                overallDimension.setSize(overallSize);
                break;
            // DIMENSION mode keeps the measured bounds unchanged.
            default:
                break;
        }
        // Labels are rebuilt here, so every layout also refreshes what the renderer draws.
        rebuildLabels(frameContext);
    }

    @Override
    public void updateDimensionText() {
        if (this.furniture != null) {
            DimensionComponent dimensionHandle = (DimensionComponent) this.furniture.getComponent(ComponentKeys.DIMENSION);
            DimensionComponent.DimensionUnit unit = dimensionHandle.model.unit;
            Vector32 overallSize = this.dimensionState.getSize();

            // A mode without a case leaves the text unchanged.
            switch (this.mode) {
                case OVERALL:
                    Vector32 overallDimension = dimensionHandle.model.overallSize;
                    // OVERALL shows the model's overall size directly, without using the tracker
                    // size.
                    setDimensionText(new Vector32(overallDimension), unit.symbol);
                    break;
                case DIMENSION:
                    Vector32 actualDimension = dimensionHandle.getActualSize();
                    // The tracked, measured size is preferred when the static switch is on or the
                    // furniture is selectable.
                    boolean dimensionType2 = BaseDimensionDisplay.useMeasuredDimensions || this.furniture.isSelectable();
                    // Otherwise, the actual size is used when the tracked size is not valid, or
                    // when the actual size is valid and not degenerate. If the actual size is not
                    // valid, nothing is set.
                    if (!dimensionType2
                            && (!MathUtils.isValid(overallSize) || MathUtils.isValid(actualDimension) && !MathUtils.isDegenerate(actualDimension))) {
                        if (MathUtils.isValid(actualDimension)) {
                            if (unit == DimensionComponent.DimensionUnit.REBEL) {
                                actualDimension.set(3275.0f, 3275.0f, 3275.0f);
                            }
                            setDimensionText(actualDimension, unit.symbol);
                        }
                        break;
                    }
                    // Fallback: the tracked size in millimetres, converted to the model unit.
                    Vector32 cache3 = new Vector32(overallSize);
                    cache3.scale(unit.conversionFromMm);
                    setDimensionText(cache3, unit.symbol);
                    break;
            }
        }
    }

    public final void setSelectedObj(Furniture2 furniture) {
        // Re-selecting the current object does nothing, so repeated calls do not lay out again.
        if (furniture != this.selectedObj) {
            this.selectedObj = furniture;
            layoutDimensions(context);
            updateDimensionText();
        }
    }

    /**
     * Selects the touched part when it belongs to the displayed furniture.
     */
    @Override
    public boolean onTicket(Referencer.Ticket ticket) {
        if (!ticket.isEmpty()) {
            // The parent of the hit object is what gets selected.
            BasicObj intersectedObj = ticket.object().getIntersectedObj().getParent();
            if (intersectedObj instanceof Furniture2) {
                Furniture2 rootContainer = this.selectedObj.getRootParent();
                // Only selectable parts that share the current selection's root are taken.
                if (((Furniture2) intersectedObj).getRootParent() == rootContainer && ((Furniture2) intersectedObj).isSelectable()) {
                    if (intersectedObj != this.selectedObj) {
                        setSelectedObj((Furniture2) intersectedObj);
                        // The selection group is cleared from the whole root before the new part
                        // is added to it.
                        this.selectedObj.getRootParent().deselect(SelectionGroups.SelectionGroup.SELECTION_GROUP_1);
                        ((Furniture2) intersectedObj).select(SelectionGroups.SelectionGroup.SELECTION_GROUP_1);
                    }
                    // Returns true for a handled touch even when the part was already selected.
                    return true;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    @Override
    public void applyPart(Furniture2 furniture2, Accessory2 part, boolean isSelected) {
        Furniture2 selectedRoot = this.selectedObj.getRootParent();
        // When a part under the selected root is deselected, the selection goes back to the root.
        if (!isSelected && selectedRoot != null && furniture2.getRootParent() == selectedRoot) {
            this.setSelectedObj(this.selectedObj.getRootParent());
        }
    }

    @Override
    public void collectPresentations(Map<Furniture2, Array2<Accessory2>> map) {
        Iterator<Furniture2> it = map.keySet().iterator();
        while (it.hasNext()) {
            // Any furniture in the map that shares the selected root resets the selection to the
            // root. After the first reset, setSelectedObj's check turns the rest into no-ops.
            if (it.next().getRootParent() == this.selectedObj.getRootParent()) {
                this.setSelectedObj(this.selectedObj.getRootParent());
            }
        }
    }
}
