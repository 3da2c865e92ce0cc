package cache;

import descriptors.AssetKey;

/** An asset cache that hands every call on to the cache it wraps. */
public class CacheWrapper<T extends AssetCache> implements AssetCache {
    public final T delegate;

    public CacheWrapper(T delegate) {
        this.delegate = delegate;
    }

    @Override
    public void update() {
        delegate.update();
    }

    @Override
    public <C extends RenderOutput> C load(AssetKey descriptor) {
        return delegate.load(descriptor);
    }

    @Override
    public void unload(AssetKey descriptor) {
        delegate.unload(descriptor);
    }

    @Override
    public void dispose() {
        delegate.dispose();
    }
}
