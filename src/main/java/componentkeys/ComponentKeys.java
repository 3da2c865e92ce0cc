package componentkeys;

import components.ComponentInstance;
import components.ComponentMessage;
import components.ComponentSystem;
import components.Entity;
import transform.TransformKey;
import views.ViewComponent;
import views.ViewKeys;

/** The component sets a scene object is given. */
public final class ComponentKeys {

    /** The id of a furniture's dimensions component (app.dimension.DimensionComponent). */
    public static final int DIMENSION = 5;
    /** The render.RenderComponent of an object: the assets it renders from. */
    public static final int RENDER = 6;

    private ComponentKeys() {
    }

    /** True when the entry is held under the id of a registered component system. */
    public static boolean matches(components.ComponentGroup.Entry entry) {
        return ComponentSystem.get(entry.id) != null;
    }

    /** The default set of a model object: its view, on the default layer. */
    public static class Default extends ComponentMessage.ZIndexMessage {

        public Default() {
            super(Views.componentId);
        }
    }

    /** Makes the default views; registered with the first config. */
    public static final class Views extends ComponentMessage {

        public static final int componentId = ComponentSystem.register(registry -> new Views());

        private static final int[] REQUIRED_COMPONENTS = {TransformKey.ID};

        /** An object keeps the view it has. */
        @Override
        public boolean accepts(Entity entity, ZIndexMessage componentConfig) {
            return componentConfig instanceof Default && !entity.hasComponent(ViewKeys.VIEW);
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
            return new ViewComponent(entity, 0);
        }

        @Override
        public void onAttach() {
        }

        @Override
        public void onDetach() {
        }
    }
}
