package asset;

import cache.RenderOutput;
import descriptors.AssetKey;

/** A request for an asset of the given type, read from an internal or an absolute file. */
public class AssetRequest extends AssetKey {

    public final boolean internal;

    public AssetRequest(String fileName, Class<? extends RenderOutput> type, boolean internal) {
        super(fileName, type);
        this.internal = internal;
    }
}
