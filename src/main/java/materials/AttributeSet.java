package materials;

import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.graphics.g3d.Material;

/**
 * The material of a built primitive: the set of render attributes it is drawn with.
 */
public class AttributeSet extends Material {
    public AttributeSet(Attribute... attributes) {
        super(attributes);
    }
}
