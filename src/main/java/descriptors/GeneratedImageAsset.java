package descriptors;

import app.options.LoadOptions;

/** Names an image made by the app rather than read from a file: the loader's parser builds it from the source. */
public class GeneratedImageAsset extends ImageAsset {
    /** What the image is made from; null when it is read from its file like any image. */
    public Object source;

    public GeneratedImageAsset(String fileName, LoadOptions parameters, Object source) {
        super(fileName, parameters);
        this.source = source;
    }
}
