package rendering;

import bounds.DimensionTracker;
import collections.Array2;
import color.Color2;
import graphics.FrameContext;
import primitives.ArrowData;
import primitives.DimensionLabelData;
import vecmath.Vector32;

/**
 * Draws the measures of a box: its width, height and depth, each as an arrow along an edge that
 * starts at the box's bottom front left corner. It remembers the box it last drew, so a display
 * rebuilds its labels only when the box changed.
 */
public class DimensionRenderer {
    private static final float EPSILON = 1e-3f;

    public final Color2 color;
    /** Whether the displays drawn with this renderer also draw their footprint on the floor. */
    public final boolean footprint;
    private final DimensionTracker drawn = new DimensionTracker();

    public DimensionRenderer(Color2 color, boolean footprint) {
        this.color = color;
        this.footprint = footprint;
    }

    /** The width, height and depth of the box, as segments along its edges. */
    public Array2<DimensionTracker.DimensionChange> computeChanges(DimensionTracker box, FrameContext frameContext) {
        Array2<DimensionTracker.DimensionChange> changes = new Array2<>(3);
        if (!box.isValid()) {
            return changes;
        }
        Vector32 size = box.getDimensions();
        Vector32 x = box.getAxisX();
        Vector32 y = box.getAxisY();
        Vector32 z = box.getAxisZ();
        Vector32 corner = box.getCenter();
        corner.mulAdd(x, -size.x / 2f).mulAdd(y, -size.y / 2f).mulAdd(z, size.z / 2f);
        changes.add(new DimensionTracker.DimensionChange(corner, new Vector32(corner).mulAdd(x, size.x)));
        changes.add(new DimensionTracker.DimensionChange(corner, new Vector32(corner).mulAdd(y, size.y)));
        changes.add(new DimensionTracker.DimensionChange(corner, new Vector32(corner).mulAdd(z, -size.z)));
        return changes;
    }

    /** One arrow a measure; the box becomes the one drawn. */
    public Array2<DimensionLabelData> buildLabels(DimensionTracker box, FrameContext frameContext) {
        drawn.set(box);
        Array2<DimensionLabelData> labels = new Array2<>(3);
        Array2<DimensionTracker.DimensionChange> changes = computeChanges(box, frameContext);
        for (int i = 0; i < changes.size(); i++) {
            DimensionTracker.DimensionChange change = changes.get(i);
            ArrowData arrow = new ArrowData();
            arrow.id = "dimension_" + i;
            arrow.color = color;
            arrow.from.set(change.from);
            arrow.to.set(change.to);
            arrow.capLength = change.length * 0.05f;
            arrow.stemThickness = 0.1f;
            arrow.divisions = 5;
            labels.add(arrow);
        }
        return labels;
    }

    /** The box moved or changed size since its labels were built. */
    public boolean needsRebuild(DimensionTracker box, FrameContext frameContext) {
        return box.isValid() != drawn.isValid()
            || !box.getCenter().epsilonEquals(drawn.getCenter(), EPSILON)
            || !box.getDimensions().epsilonEquals(drawn.getDimensions(), EPSILON);
    }

    public boolean showsFootprint() {
        return footprint;
    }
}
