package app.poi2;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.talrerel.osmose.visualization.ralrivik.basics3d.model.SimpleObj;

import org.junit.Test;

import components.ComponentSystem;

public class PoiComponentSystemTest {

    @Test
    public void aNodeTakesOnePoiComponentBeforeItsScreenPosition() {
        // PoiObject's constructor adds the POI component before any marker (position) component.
        SimpleObj node = new SimpleObj(null);
        ComponentSystem.addComponent(node, new PoiComponentSystem.PoiComponentConfig());
        Object first = node.getComponent(PoiComponentSystem.componentId);
        assertTrue(first instanceof PoiComponentSystem.PoiComponentInstance);
        // A second config is refused: the node keeps its first component.
        ComponentSystem.addComponent(node, new PoiComponentSystem.PoiComponentConfig());
        assertSame(first, node.getComponent(PoiComponentSystem.componentId));
        node.remove();
    }
}
