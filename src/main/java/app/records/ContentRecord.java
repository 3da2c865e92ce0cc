/*
 * Collects the column values of one row in typed maps, filled by the put methods or directly
 * through the public fields, and flattens them into a ContentValues with toContentValues. Each
 * call to toContentValues builds a new ContentValues from the maps' current contents, so a record
 * can be changed and converted again.
 */
package app.records;

import android.content.ContentValues;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One row to write into a cache table: column name to value, kept by value type. A null value
 * writes NULL into its column.
 */
public class ContentRecord {
    /**
     * Each map keeps its columns in insertion order; floats and values have no put method and are
     * filled directly.
     */
    public final Map<String, Long> longs = new LinkedHashMap<>();
    public final Map<String, Integer> integers = new LinkedHashMap<>();
    public final Map<String, Double> doubles = new LinkedHashMap<>();
    public final Map<String, Float> floats = new LinkedHashMap<>();
    public final Map<String, Boolean> booleans = new LinkedHashMap<>();
    public final Map<String, String> strings = new LinkedHashMap<>();
    /** Values of any of the types above, written by their runtime type. */
    public final Map<String, Object> values = new LinkedHashMap<>();

    /**
     * Putting the same column twice in one map keeps the later value, at the column's first
     * position.
     */
    public void putString(final String column, final String value) {
        strings.put(column, value);
    }

    public void putLong(final String column, final Long value) {
        longs.put(column, value);
    }

    public void putInt(final String column, final Integer value) {
        integers.put(column, value);
    }

    public void putDouble(final String column, final Double value) {
        doubles.put(column, value);
    }

    public void putBoolean(final String column, final Boolean value) {
        booleans.put(column, value);
    }

    /** The row as SQLite values, booleans stored as 1 and 0. */
    public ContentValues toContentValues() {
        final ContentValues row = new ContentValues();
        // The maps are copied in a fixed order, longs through strings and then values, and a later
        // put replaces an earlier one: after putLong("id", 3L) and values.put("id", "x"), the row
        // holds "x".
        for (final Map.Entry<String, Long> e : longs.entrySet()) row.put(e.getKey(), e.getValue());
        for (final Map.Entry<String, Integer> e : integers.entrySet()) row.put(e.getKey(), e.getValue());
        for (final Map.Entry<String, Double> e : doubles.entrySet()) row.put(e.getKey(), e.getValue());
        for (final Map.Entry<String, Float> e : floats.entrySet()) row.put(e.getKey(), e.getValue());
        for (final Map.Entry<String, Boolean> e : booleans.entrySet()) row.put(e.getKey(), e.getValue());
        for (final Map.Entry<String, String> e : strings.entrySet()) row.put(e.getKey(), e.getValue());
        for (final Map.Entry<String, Object> e : values.entrySet()) {
            final Object value = e.getValue();
            // Integers and Longs widen to long, any other Number becomes a double (a BigDecimal
            // 1.5 gives 1.5), and a non-number such as a Character is written as its toString
            // text.
            if (value == null) row.putNull(e.getKey());
            else if (value instanceof Boolean) row.put(e.getKey(), (Boolean) value);
            else if (value instanceof Long || value instanceof Integer) row.put(e.getKey(), ((Number) value).longValue());
            else if (value instanceof Number) row.put(e.getKey(), ((Number) value).doubleValue());
            else row.put(e.getKey(), value.toString());
        }
        return row;
    }
}
