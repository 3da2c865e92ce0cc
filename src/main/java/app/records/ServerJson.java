package app.records;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One object of the server's JSON answer (a map as Gson reads it: numbers as Number, objects as
 * maps, arrays as lists), with typed reads that tolerate the server's loose typing (numbers sent
 * as strings, booleans sent as 0/1).
 */
public class ServerJson {

    /** The object's fields; numbers are BigDecimal as the API client parses them. */
    public final Map<String, Object> data;

    /** Same map as {@link #data}. */
    public final Map<String, Object> values;

    /** Whether this object is a whole answer of the server rather than a part of one. */
    public final boolean isRoot;

    @SuppressWarnings("unchecked")
    public ServerJson(final Map<String, ?> data, final boolean isRoot) {
        this.data = data == null ? Collections.<String, Object>emptyMap() : (Map<String, Object>) data;
        this.values = this.data;
        this.isRoot = isRoot;
    }

    // region Java-style reads

    public Long getLong(final String key) {
        return getLongOrNull(key);
    }

    public Long getLongOrNull(final String key) {
        final Object value = data.get(key);
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof String && !((String) value).isEmpty()) {
            try {
                return new BigDecimal(((String) value).trim()).longValue();
            } catch (final NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    public String getString(final String key) {
        return getStringOrNull(key);
    }

    public String getStringOrNull(final String key) {
        final Object value = data.get(key);
        if (value == null) return null;
        if (value instanceof BigDecimal) return ((BigDecimal) value).toPlainString();
        if (value instanceof Double && ((Double) value) == Math.rint((Double) value)
                && !Double.isInfinite((Double) value)) {
            // A number read as a double: an integral id stays "12", not "12.0"
            return String.valueOf(((Double) value).longValue());
        }
        return value.toString();
    }

    public String optString(final String key) {
        return getStringOrNull(key);
    }

    public String getStringOrDefault(final String key, final String defaultValue) {
        final String value = getStringOrNull(key);
        return value == null ? defaultValue : value;
    }

    public boolean getBoolean(final String key) {
        return getBooleanOrDefault(key, false);
    }

    public boolean optBoolean(final String key, final boolean defaultValue) {
        return getBooleanOrDefault(key, defaultValue);
    }

    public boolean getBooleanOrDefault(final String key, final boolean defaultValue) {
        final Object value = data.get(key);
        if (value instanceof Boolean) return (Boolean) value;
        if (value instanceof Number) return ((Number) value).intValue() != 0;
        if (value instanceof String) {
            final String text = ((String) value).trim();
            if (text.equalsIgnoreCase("true") || text.equals("1")) return true;
            if (text.equalsIgnoreCase("false") || text.equals("0")) return false;
        }
        return defaultValue;
    }

    public BigDecimal getBigDecimal(final String key) {
        final Object value = data.get(key);
        if (value == null) return null;
        try {
            if (value instanceof Number) return new BigDecimal(value.toString());
            if (value instanceof String && !((String) value).isEmpty()) {
                return new BigDecimal(((String) value).trim());
            }
        } catch (final NumberFormatException e) {
            return null;
        }
        return null;
    }

    public Double getDouble(final String key) {
        return getDoubleOrNull(key);
    }

    public Double getDoubleOrNull(final String key) {
        final BigDecimal value = getBigDecimal(key);
        return value == null ? null : value.doubleValue();
    }

    /** 0 when the key is missing or not a number. */
    public double getDoubleValue(final String key) {
        final Double value = getDoubleOrNull(key);
        return value == null ? 0.0 : value;
    }

    public Float getFloatOrNull(final String key) {
        final Double value = getDoubleOrNull(key);
        return value == null ? null : value.floatValue();
    }

    /** The nested object, empty when missing. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getMap(final String key) {
        final Object value = data.get(key);
        if (value instanceof Map) return (Map<String, Object>) value;
        return Collections.emptyMap();
    }

    public Map<String, Object> getObject(final String key) {
        return getMap(key);
    }

    /** The nested list of objects, empty when missing. */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> getMapList(final String key) {
        final List<Map<String, Object>> result = new ArrayList<>();
        for (final Object item : getList(key)) {
            if (item instanceof Map) result.add((Map<String, Object>) item);
        }
        return result;
    }

    /** The nested list of strings, empty when missing. */
    public List<String> getStringList(final String key) {
        final List<String> result = new ArrayList<>();
        for (final Object item : getList(key)) {
            if (item != null) result.add(item.toString());
        }
        return result;
    }

    private List<?> getList(final String key) {
        final Object value = data.get(key);
        if (value instanceof List) return (List<?>) value;
        return Collections.emptyList();
    }

    // endregion

    // region Kotlin-style reads

    public Long asLongOrNull(final String key) {
        return getLongOrNull(key);
    }

    /** 0 when the key is missing. */
    public long asLong(final String key) {
        final Long value = getLongOrNull(key);
        return value == null ? 0L : value;
    }

    public Integer asIntOrNull(final String key) {
        final Long value = getLongOrNull(key);
        return value == null ? null : value.intValue();
    }

    public String asStringOrNull(final String key) {
        return getStringOrNull(key);
    }

    public String asStringOrEmpty(final String key) {
        return getStringOrDefault(key, "");
    }

    public boolean asBoolean(final String key) {
        return getBooleanOrDefault(key, false);
    }

    public boolean asBooleanOr(final String key, final boolean defaultValue) {
        return getBooleanOrDefault(key, defaultValue);
    }

    public List<?> asList(final String key) {
        return getList(key);
    }

    // endregion
}
