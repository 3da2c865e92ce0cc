package cache;

import com.badlogic.gdx.utils.Disposable;

/**
 * Something an asset cache holds and hands out (a model, a texture, ...): released by dispose
 * when the cache drops it.
 */
public interface RenderOutput extends Disposable {
}
