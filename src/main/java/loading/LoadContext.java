package loading;

import com.badlogic.gdx.graphics.g3d.utils.TextureProvider;

/**
 * What a model build needs from its surroundings: where the textures its materials name come
 * from. By default they are read from their files.
 */
public class LoadContext {
    public TextureProvider textures = new TextureProvider.FileTextureProvider();
}
