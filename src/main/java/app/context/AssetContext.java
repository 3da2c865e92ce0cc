package app.context;

import com.badlogic.gdx.assets.AssetManager;

/** What an asset is built with: the manager that holds the assets it depends on. */
public class AssetContext {
    public final AssetManager manager;

    public AssetContext(AssetManager manager) {
        this.manager = manager;
    }
}
