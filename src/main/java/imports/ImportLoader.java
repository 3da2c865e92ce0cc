package imports;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.graphics.g3d.loader.ObjLoader;

/**
 * Imports Wavefront .obj models through libGDX's own OBJ reader, resolving files (and their .mtl
 * materials) with the asset manager's resolver.
 */
public class ImportLoader extends ObjLoader {
    public final boolean cached;

    public ImportLoader(FileHandleResolver fileHandleResolver, boolean cached) {
        super(fileHandleResolver);
        this.cached = cached;
    }
}
