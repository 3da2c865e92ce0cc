package attributes;

import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;

/** A colour attribute of a generated model's material, set from its four components. */
public class CustomColorAttribute extends ColorAttribute {

    public CustomColorAttribute(long type, float r, float g, float b, float a) {
        super(type, r, g, b, a);
    }
}
