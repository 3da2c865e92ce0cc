package app.input;

import cache.RenderOutput;
import descriptors.AssetKey;

/**
 * A text asset read whole (such as a furniture's anchor file), under its key; the content is
 * empty for a key that names no file.
 */
public class RenderInput implements RenderOutput {
    public final AssetKey key;
    public String content = "";

    public RenderInput(AssetKey key) {
        this.key = key;
    }

    @Override
    public void dispose() {
    }
}
