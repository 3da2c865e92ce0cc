package ralrivik.model;

import cache.RenderOutput;
import descriptors.AssetKey;

/** The key of a model built at run time; generated models are not reloaded from a file. */
public class ModelSpec extends AssetKey {

    public final boolean generated;

    public ModelSpec(String name, Class<? extends RenderOutput> type, boolean generated) {
        super(name, type);
        this.generated = generated;
    }
}
