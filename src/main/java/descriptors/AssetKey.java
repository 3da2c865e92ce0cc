package descriptors;

import cache.RenderOutput;

/**
 * Names an asset for the asset caches: the file it comes from (or a generated name), the type of
 * asset it makes, and a display name.
 */
public class AssetKey {

    public String fileName;
    public Class<? extends RenderOutput> type;
    public String name;

    public AssetKey(String fileName, Class<? extends RenderOutput> type) {
        this.fileName = fileName;
        this.type = type;
        this.name = fileName;
    }

    /** A key for the same asset as the other one. */
    public AssetKey(AssetKey other) {
        this.fileName = other.fileName;
        this.type = other.type;
        this.name = other.name;
    }

    @Override
    public String toString() {
        return "AssetKey[" + fileName + ", " + (type == null ? null : type.getSimpleName()) + "]";
    }
}
