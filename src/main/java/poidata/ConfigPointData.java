package poidata;

import com.badlogic.gdx.math.Quaternion;

import collections.Array2;
import vecmath.Vector32;

/**
 * The description of a configuration point of a model: its name and kind, its place relative to
 * the model, the anchors (or mesh names) it covers, matched exactly or by substring, the zones it
 * accepts, fixed or not, its labels, and whether it shades, and is hidden from, the configurator.
 */
public class ConfigPointData {

    public final String name;
    public final String kind;
    public final boolean matchExactly;
    public final boolean fixedZones;
    public final Array2<String> anchorIds = new Array2<>(4);
    public final Array2<String> zoneNames = new Array2<>(4);
    public final Quaternion rotation = new Quaternion();
    public final Vector32 position = new Vector32(0f);
    public final Array2<String> labels = new Array2<>(2);
    public boolean shaded;
    public boolean hidden;

    public ConfigPointData(String name, String kind, boolean matchExactly, boolean fixedZones) {
        this.name = name;
        this.kind = kind;
        this.matchExactly = matchExactly;
        this.fixedZones = fixedZones;
    }
}
