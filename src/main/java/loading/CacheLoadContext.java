package loading;

import app.graphics.TextureAsset;
import cache.AssetCache;
import descriptors.ImageAsset;

/** A model build whose textures come from an asset cache (and are counted there) instead of their files. */
public class CacheLoadContext extends LoadContext {

    public CacheLoadContext(AssetCache cache) {
        textures = fileName -> cache.<TextureAsset>load(new ImageAsset(fileName, null)).texture;
    }
}
