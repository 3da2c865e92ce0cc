package attrs;

import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.graphics.g3d.attributes.IntAttribute;

/** An int attribute (such as CullFace) that replaces the one of its type on a material. */
public class IntAttributeOverride extends IntAttribute {

    public IntAttributeOverride(long type, int value) {
        super(type, value);
    }

    @Override
    public Attribute copy() {
        return new IntAttribute(type, value);
    }
}
