package shelving;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;

import java.util.HashMap;
import java.util.Map;

/**
 * The inner layout of a parametric cupboard: the widths of its columns and the heights of its rows,
 * the dividers and shelves placed in that grid, and the settings of the configuration.
 */
public class ShelfLayout {
    /** The column widths and the row heights. */
    public final Sizes columns = new Sizes();
    public final Sizes rows = new Sizes();
    /** Number of shelves. */
    public int count;
    public Array<Object> dividers = new Array<>();
    public Array<Object> shelves = new Array<>();
    public final Map<String, String> settings = new HashMap<>();
    /** The configuration last applied, as the catalogue gives it. */
    public String configuration;

    /** A list of sizes along one axis. */
    public static class Sizes {
        public final FloatArray values = new FloatArray();

        public void set(Sizes other) {
            values.clear();
            values.addAll(other.values);
        }
    }

    /** An even grid: cells of the given width and height. */
    public static ShelfLayout grid(int columns, int rows, float width, float height) {
        final ShelfLayout layout = new ShelfLayout();
        for (int i = 0; i < columns; i++) {
            layout.columns.values.add(width / columns);
        }
        for (int i = 0; i < rows; i++) {
            layout.rows.values.add(height / rows);
        }
        return layout;
    }

    public void apply(String configuration) {
        this.configuration = configuration;
    }
}
