package ownership;

import cache.RenderOutput;
import descriptors.AssetKey;

/** Names a model the app generates itself (not loaded from a file), the key it is kept under. */
public class ModelOwner extends AssetKey {

    public ModelOwner(String name, Class<? extends RenderOutput> type) {
        super(name, type);
    }
}
