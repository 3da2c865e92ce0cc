/*
 * Lets a LoadOptions object travel through the AssetManager as loader parameters, so loaders can
 * cast back and read its settings.
 */
package app.asset;

import com.badlogic.gdx.assets.AssetLoaderParameters;

import app.options.LoadOptions;

public class LoaderParameters<DataType, P extends LoadOptions<DataType>>
        extends AssetLoaderParameters<DataType> {
    public final P settings;

    public LoaderParameters(P beanMap) {
        settings = beanMap;
    }
}
