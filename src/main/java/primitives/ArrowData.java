package primitives;

import color.Color2;
import vecmath.Vector32;

/** An arrow from one point to another, as a stem and a cap. */
public class ArrowData implements DimensionLabelData {
    public String id;
    public Color2 color;
    public final Vector32 from = new Vector32(0f);
    public final Vector32 to = new Vector32(0f);
    /** The cap's share of the arrow's length. */
    public float capLength;
    /** The stem's diameter as a share of the cap's. */
    public float stemThickness;
    public int divisions;
}
