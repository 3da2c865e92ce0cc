package cache;

import com.badlogic.gdx.utils.Disposable;

import descriptors.AssetKey;

/**
 * A cache of loaded render assets, keyed by their AssetKey: loading an asset already held counts
 * one more user of it, unloading counts one less, and the last unload frees it.
 */
public interface AssetCache extends Disposable {

    /** Goes on with the loads in progress; once a frame. */
    void update();

    /** The asset of the key, loaded now if the cache does not hold it yet. */
    <C extends RenderOutput> C load(AssetKey descriptor);

    void unload(AssetKey descriptor);

    /** The texture of an app image, loaded under its key (one more user of it). */
    default RenderOutput acquire(texture.ImageAsset image) {
        return load(image.key());
    }

    /** One user less of the image's texture. */
    default void release(texture.ImageAsset image) {
        unload(image.key());
    }

    /** A cache of files named by absolute paths. */
    interface AbsoluteCache extends AssetCache {
    }

    /** A cache of the app's own files (its assets folder). */
    interface InternalCache extends AssetCache {
        /** The path of an app file under the cache's folder. */
        String resolvePath(String path);
    }

    /** Where the app's own asset files are. */
    final class Paths {
        /** The folder of the app's 3D assets, relative to its assets folder (its root by default). */
        public static String prefix = "";

        private Paths() {
        }
    }

    /** Why an asset could not be had. */
    final class Exceptions {
        private Exceptions() {
        }

        /** The asset is not in the cache after its load. */
        public static class MissingAssetException extends RuntimeException {
            public final AssetKey descriptor;

            public MissingAssetException(AssetKey descriptor, Throwable cause) {
                super("Missing asset " + descriptor, cause);
                this.descriptor = descriptor;
            }
        }

        /** Loading the asset failed. */
        public static class LoadFailedException extends RuntimeException {
            public final AssetKey descriptor;

            public LoadFailedException(AssetKey descriptor, Throwable cause) {
                super("Could not load " + descriptor, cause);
                this.descriptor = descriptor;
            }
        }
    }
}
