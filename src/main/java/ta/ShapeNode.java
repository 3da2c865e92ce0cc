package ta;

import com.badlogic.gdx.graphics.g3d.model.Node;

/** The model node a pickable shape belongs to. */
public class ShapeNode {
    public final Node node;

    public ShapeNode(Node node) {
        this.node = node;
    }
}
