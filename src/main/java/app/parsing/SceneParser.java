package app.parsing;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.scene.SceneItem;

/**
 * Reads a scene file, a JSON object: "items" holds the placed items (name, elevation, and
 * position, size and offset as x, y, z), "properties" the scene's named string values.
 */
public class SceneParser {
    /** The version of the scene format read. */
    public final int version;
    private final Gson gson = new Gson();

    public SceneParser(int version) {
        this.version = version;
    }

    public List<SceneItem> parseContent(JsonObject scene) {
        List<SceneItem> items = new ArrayList<>();
        if (scene.has("items")) {
            for (JsonElement item : scene.getAsJsonArray("items")) {
                items.add(gson.fromJson(item, SceneItem.class));
            }
        }
        return items;
    }

    public Map<String, String> parseProperties(JsonObject scene) {
        Map<String, String> properties = new LinkedHashMap<>();
        if (scene.has("properties")) {
            for (Map.Entry<String, JsonElement> entry : scene.getAsJsonObject("properties").entrySet()) {
                properties.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
        return properties;
    }
}
