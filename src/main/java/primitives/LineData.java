/*
 * Segment data for the DimensionLabelData primitives: an id, a colour and two endpoints.
 */
package primitives;

import color.Color2;
import vecmath.Vector32;

/** A straight line segment. */
public class LineData implements DimensionLabelData {
    public String id;
    public Color2 color;
    /**
     * Both endpoints are final, so each segment keeps its own two vector objects.
     */
    public final Vector32 from = new Vector32(0f);
    public final Vector32 to = new Vector32(0f);
}
