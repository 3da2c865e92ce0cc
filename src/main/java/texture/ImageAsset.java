package texture;

/** An image of the app's assets, known by its file name. */
public class ImageAsset {

    public final String fileName;

    public ImageAsset(String fileName) {
        this.fileName = fileName;
    }

    private descriptors.ImageAsset key;

    /** The key the asset caches load this image under (one key an image, so releases match loads). */
    public descriptors.ImageAsset key() {
        if (key == null) {
            key = new descriptors.ImageAsset(fileName, null);
        }
        return key;
    }
}
