package app.texture;

/** A texture that a material uses, by the path of its image file. */
public class TextureRef {
    public String path;

    public TextureRef(String path) {
        this.path = path;
    }
}
