package jsontree;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A node of a parsed JSON document: its plain fields, and its child nodes. A field holding an
 * object gives a child of that name; a field holding an array of objects gives one child of that
 * name per element.
 */
public final class JsonNode {

    public final String name;

    /** The child nodes under each name, in document order. */
    public final Map<String, List<JsonNode>> childrenByName = new LinkedHashMap<>();

    private final List<JsonNode> children = new ArrayList<>();
    private final Map<String, Object> values = new LinkedHashMap<>();

    public JsonNode(final String name) {
        this.name = name;
    }

    /** Parses a JSON object into its root node. */
    public static JsonNode parse(final String json) throws JSONException {
        return of("", new JSONObject(json));
    }

    private static JsonNode of(final String name, final JSONObject object) throws JSONException {
        final JsonNode node = new JsonNode(name);
        final Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            final String key = keys.next();
            final Object value = object.get(key);
            if (value instanceof JSONObject) {
                node.addChild(of(key, (JSONObject) value));
            } else if (value instanceof JSONArray) {
                final JSONArray array = (JSONArray) value;
                for (int i = 0; i < array.length(); i++) {
                    final Object element = array.get(i);
                    if (element instanceof JSONObject) node.addChild(of(key, (JSONObject) element));
                }
            } else if (value != JSONObject.NULL) {
                node.values.put(key, value);
            }
        }
        return node;
    }

    private void addChild(final JsonNode child) {
        children.add(child);
        List<JsonNode> named = childrenByName.get(child.name);
        if (named == null) {
            named = new ArrayList<>();
            childrenByName.put(child.name, named);
        }
        named.add(child);
    }

    public List<JsonNode> children() {
        return Collections.unmodifiableList(children);
    }

    /** The first child of that name; null when there is none. */
    public JsonNode firstChild(final String name) {
        final List<JsonNode> named = childrenByName.get(name);
        return named == null || named.isEmpty() ? null : named.get(0);
    }

    /** The field as a number; null when absent or not a number. */
    public Long getLong(final String name) {
        final Object value = values.get(name);
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof String) {
            try {
                return Long.parseLong((String) value);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /** The field as text; null when absent. */
    public String getString(final String name) {
        final Object value = values.get(name);
        return value == null ? null : value.toString();
    }
}
