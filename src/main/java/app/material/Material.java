package app.material;

import java.util.LinkedHashMap;

/**
 * A material of a parsed model, before it is built: its attributes by type name (a colour, a
 * texture, ...).
 */
public class Material {

    public final String id;
    public final LinkedHashMap<String, Attribute> attributes = new LinkedHashMap<>();

    public Material(String id) {
        this.id = id;
    }

    /** One attribute; type names its use (such as "diffuse"). */
    public static class Attribute {
        public final String type;

        public Attribute(String type) {
            this.type = type;
        }
    }

    /** A colour, components 0 to 1. */
    public static class ColorAttribute extends Attribute {
        public final float r, g, b, a;

        public ColorAttribute(String type, float r, float g, float b, float a) {
            super(type);
            this.r = r;
            this.g = g;
            this.b = b;
            this.a = a;
        }
    }

    /** A texture: an app.texture.TextureRef, or a TextureMap with its sampler settings. */
    public static class TextureAttribute extends Attribute {
        public final Object texture;

        public TextureAttribute(String type, Object texture) {
            super(type);
            this.texture = texture;
        }
    }
}
