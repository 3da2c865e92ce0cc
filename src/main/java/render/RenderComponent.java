package render;

import assets.AssetRegistry;
import cache.RenderOutput;
import component.Component;
import componentkeys.ComponentKeys;
import descriptors.AssetKey;

import java.util.HashMap;
import java.util.Map;

/**
 * The assets an object renders from (such as its fittings file), each loaded once through the
 * asset registry and kept under its file and type.
 */
public class RenderComponent implements Component {

    private final Map<String, RenderOutput> outputs = new HashMap<>();

    /** The asset of the given type read from the key's file, loading it on first use. */
    public <T extends RenderOutput> T getOrCreate(Class<T> type, AssetKey key) {
        String id = type.getName() + ':' + key.fileName;
        RenderOutput output = outputs.get(id);
        if (output == null) {
            AssetKey typed = new AssetKey(key);
            typed.type = type;
            output = AssetRegistry.get().load(typed);
            outputs.put(id, output);
        }
        return type.cast(output);
    }

    @Override
    public int getType() {
        return ComponentKeys.RENDER;
    }

    @Override
    public void refresh() {
    }
}
