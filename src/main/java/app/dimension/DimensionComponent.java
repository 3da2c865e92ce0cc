package app.dimension;

import com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj;

import bounds.DimensionTracker;
import vecmath.Vector32;

/**
 * The dimensions of a furniture as its catalog gives them (kept under ComponentKeys.DIMENSION):
 * the size, the overall size and the actual size in the model's unit, plus the extra size that
 * the overall display adds. Its tracker is the owner's box in the world, in millimetres.
 */
public class DimensionComponent {

    /** A unit of the displayed dimensions, with its factor to millimetres and its symbol. */
    public enum DimensionUnit {
        MILLIMETER(1f, "mm"),
        CENTIMETER(10f, "cm"),
        METER(1000f, "m"),
        INCH(25.4f, "in"),
        /** Shown as a fixed figure whatever the size (the displays show 3275). */
        REBEL(1f, "");

        public final float conversionToMm;
        public final float conversionFromMm;
        public final String symbol;

        DimensionUnit(float conversionToMm, String symbol) {
            this.conversionToMm = conversionToMm;
            this.conversionFromMm = 1f / conversionToMm;
            this.symbol = symbol;
        }
    }

    /** The catalog's figures, in unit. */
    public static class DimensionModel {
        public final Vector32 size = new Vector32(0f);
        public final Vector32 overallSize = new Vector32(0f);
        public final Vector32 actualSize = new Vector32(0f);
        public DimensionUnit unit = DimensionUnit.MILLIMETER;
    }

    public final BasicObj owner;
    public final DimensionModel model = new DimensionModel();
    public final Vector32 extraSize = new Vector32(0f);

    public DimensionComponent(BasicObj owner) {
        this.owner = owner;
    }

    /** A copy of the actual size, in unit. */
    public Vector32 getActualSize() {
        return new Vector32(model.actualSize);
    }

    /** A size the catalog left unset: some axis is not positive. */
    public boolean isPlaceholder(Vector32 size) {
        return size.x <= 0f || size.y <= 0f || size.z <= 0f;
    }

    /** The owner's box in the world. */
    public DimensionTracker getTracker() {
        return owner.getWorldBoundingBox();
    }
}
