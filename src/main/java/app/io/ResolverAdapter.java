package app.io;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;

/** Finds the files a reader asks for through the asset manager's resolver. */
public class ResolverAdapter {
    public final FileHandleResolver resolver;

    public ResolverAdapter(FileHandleResolver resolver) {
        this.resolver = resolver;
    }

    public FileHandle resolve(String fileName) {
        return resolver.resolve(fileName);
    }
}
