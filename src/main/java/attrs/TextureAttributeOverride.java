package attrs;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;

/** A texture attribute that replaces the one of its type on a material it is set on. */
public class TextureAttributeOverride extends TextureAttribute {

    public TextureAttributeOverride(long type, TextureRegion region) {
        super(type, region);
    }

    @Override
    public Attribute copy() {
        return new TextureAttribute(this);
    }
}
