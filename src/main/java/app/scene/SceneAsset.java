package app.scene;

import java.util.List;
import java.util.Map;

import app.load.LoadRequest;

/** A loaded scene file: the items placed in it and its named properties. */
public class SceneAsset {
    public final LoadRequest request;
    public final List<SceneItem> items;
    public final Map<String, String> properties;

    public SceneAsset(LoadRequest request, List<SceneItem> items, Map<String, String> properties) {
        this.request = request;
        this.items = items;
        this.properties = properties;
    }
}
