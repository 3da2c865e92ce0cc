/*
 * Loads a RenderInput by reading the whole file as one string and handing it to ModeResolverUtil.
 * The default settings are an empty anonymous LoadOptions, and no dependencies are declared.
 */
package app.asset;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import app.input.RenderInput;
import app.navigation.ModeResolverUtil;
import app.options.LoadOptions;

public class TextAssetLoader extends AbstractAssetLoader {
    public TextAssetLoader(FileHandleResolver fileResolver, boolean cached) {
        super(fileResolver, RenderInput.class, new ModeResolverUtil(),
                new LoadOptions<RenderInput>() {
                }, cached);
    }

    @Override
    public Object parseInput(FileHandle file, LoadOptions config) {
        return file.readString();
    }

    @Override
    public Array getAssetDependencies(Object data, boolean internal) {
        RenderInput input = (RenderInput) data;
        // Null makes the base getDependencies return null, which means no dependencies.
        return null;
    }
}
