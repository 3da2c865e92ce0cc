package imports;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.graphics.g3d.loader.ObjLoader;

import shadeloading.G3djShadeLoader;

/**
 * Imports Wavefront .obj models through libGDX's own OBJ reader, resolving files (and their .mtl
 * materials) with the asset manager's resolver.
 */
public class ImportLoader extends G3djShadeLoader {

    public ImportLoader(FileHandleResolver fileHandleResolver, boolean cached) {
        super(fileHandleResolver, new ObjLoader(fileHandleResolver), cached);
    }
}
