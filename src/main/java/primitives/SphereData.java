package primitives;

import color.Color2;
import com.badlogic.gdx.math.Vector2;
import vecmath.Vector32;

/** A sphere (or part of one) around the origin. */
public class SphereData implements DimensionLabelData {
    public Color2 color;
    /** Width, height and depth. */
    public final Vector32 size = new Vector32(1f);
    public int divisionsU;
    public int divisionsV;
    /** From (x) and to (y) angles in degrees, around and across. */
    public final Vector2 angleU = new Vector2(0f, 360f);
    public final Vector2 angleV = new Vector2(0f, 180f);
}
