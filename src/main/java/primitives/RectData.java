package primitives;

import com.badlogic.gdx.math.Vector2;

import color.Color2;
import vecmath.Vector32;

/** A quad given by its four corners, in winding order. */
public class RectData implements DimensionLabelData {
    public String id;
    public boolean depthTest;
    public boolean useVertexColors;
    public Color2 color;
    /** One colour a corner, read when useVertexColors is set. */
    public Color2[] vertexColors;
    public final Vector32[] corners = {new Vector32(0f), new Vector32(0f), new Vector32(0f), new Vector32(0f)};
    public final Vector32 normal = new Vector32(0f, 0f, 1f);

    /** A quad showing a region of a texture, optionally blended and faded. */
    public static class TexturedRectData extends RectData {
        /** The texture shown, or null for colour only. */
        public TextureRef textureRef;
        /** The texture is disposed with the built model. */
        public boolean manageTexture;
        public boolean blended;
        public float opacity = 1f;
        /** One texture coordinate a corner. */
        public final Vector2[] uvs = {new Vector2(0f, 1f), new Vector2(1f, 1f), new Vector2(1f, 0f), new Vector2(0f, 0f)};
    }

    /** A region, from uvStart to uvEnd in normalized coordinates, of a held texture. */
    public static class TextureRef {
        public final Object holder;
        public final Vector2 uvStart;
        public final Vector2 uvEnd;

        public TextureRef(Object holder, Vector2 uvStart, Vector2 uvEnd) {
            this.holder = holder;
            this.uvStart = uvStart;
            this.uvEnd = uvEnd;
        }
    }
}
