package packs;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.graphics.g3d.loader.G3dModelLoader;
import com.badlogic.gdx.utils.UBJsonReader;

import shadeloading.G3djShadeLoader;

/**
 * Loads the compact binary model files (the binary-JSON counterpart of the .g3dj text models)
 * through libGDX's model reader.
 */
public class PackLoader extends G3djShadeLoader {

    public PackLoader(FileHandleResolver fileHandleResolver, boolean cached) {
        super(fileHandleResolver, new G3dModelLoader(new UBJsonReader(), fileHandleResolver), cached);
    }
}
