package primitives;

import color.Color2;
import com.badlogic.gdx.math.Vector2;
import vecmath.Vector32;

/** The outline of an ellipse arc around a centre, facing a normal. */
public class EllipseData implements DimensionLabelData {
    public Color2 color;
    public int divisions;
    public final Vector32 center = new Vector32(0f);
    public final Vector32 normal = new Vector32(0f, 1f, 0f);
    /** Start (x) and end (y) angles, in degrees. */
    public final Vector2 angles = new Vector2(0f, 360f);
    /** Width (x) and height (y) of the ellipse. */
    public final Vector2 size = new Vector2(1f, 1f);
}
