package visualization.display;

import components.ComponentInstance;
import components.ComponentMessage;
import components.ComponentSystem;
import components.Entity;
import transform.TransformKey;
import views.ViewComponent;
import views.ViewKeys;

/**
 * The render layers, each a component system that gives an object its view in that layer
 * (a ViewComponent under ViewKeys.VIEW); a config naming the layer's id puts the object there.
 */
public final class RenderLayers {

    /** Scene objects. */
    public static final int DEFAULT = ComponentSystem.register(registry -> new Layer());
    /** Dimension lines and labels, drawn over the scene. */
    public static final int DIMENSIONS = ComponentSystem.register(registry -> new Layer());
    /** The layer that the scene's furniture are drawn in. */
    public static final int KEY = DEFAULT;

    private RenderLayers() {
    }

    /** One layer: an object with a transform gets a view in it. */
    public static final class Layer extends ComponentMessage {

        private static final int[] REQUIRED_COMPONENTS = {TransformKey.ID};

        @Override
        public boolean accepts(Entity entity, ZIndexMessage componentConfig) {
            return true;
        }

        @Override
        public int[] getComponentTypes() {
            return REQUIRED_COMPONENTS;
        }

        @Override
        public int getComponentId() {
            return ViewKeys.VIEW;
        }

        @Override
        public ComponentInstance createInstance(Entity entity, ZIndexMessage componentConfig) {
            return new ViewComponent(entity, componentConfig.typeId);
        }

        @Override
        public void onAttach() {
        }

        @Override
        public void onDetach() {
        }
    }
}
