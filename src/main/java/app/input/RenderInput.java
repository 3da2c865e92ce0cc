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
    /** What a typing file names: the fitting on its first line, the finish on its second; null when absent. */
    public Fitting fitting;
    public String finish;

    public RenderInput(AssetKey key) {
        this.key = key;
    }

    /** Sets the content, and the fitting and finish it names. */
    public void setContent(String content) {
        this.content = content;
        final String[] lines = content.trim().split("\\s*\\n\\s*");
        fitting = lines[0].isEmpty() ? null : new Fitting(lines[0]);
        finish = lines.length > 1 ? lines[1] : null;
    }

    /** A kind of fitting an accessory is built on; its host carries the same one. */
    public static class Fitting {
        public final String name;

        public Fitting(String name) {
            this.name = name;
        }
    }

    @Override
    public void dispose() {
    }
}
