/*
 * Registers a point-of-interest component type with ComponentSystem and decides which entities may
 * receive it. Registration happens once, when the class is initialized, through the factory's
 * DEFAULT instance. accepts lets a config through only if its type id matches the registered id
 * and the entity lacks the component. createInstance then wraps the entity in an instance whose
 * lifecycle callbacks do nothing.
 */
package app.poi2;

import components.ComponentInstance;
import components.ComponentMessage;
import components.ComponentSystem;
import components.Entity;

import overlay.PositionKey;

import transform.TransformKey;

public class PoiComponentSystem extends ComponentMessage {

    /**
     * Set during class initialization by registering the DEFAULT factory, so the id exists before
     * any config or instance is built.
     */
    public final static int componentId = ComponentSystem.register(PoiComponentFactory.DEFAULT);
    /**
     * Returned as is by getComponentTypes: the transform and position component ids.
     */
    public final static int[] REQUIRED_COMPONENTS = new int[]{
            TransformKey.ID,
            PositionKey.ID,
    };

    /**
     * Holds only its entity; the lifecycle callbacks below do nothing.
     */
    public static class PoiComponentInstance implements ComponentInstance {

        public final Entity entity;

        public PoiComponentInstance(final Entity entity) {
            this.entity = entity;
        }

        @Override
        public int getComponentId() {
            return PoiComponentSystem.componentId;
        }

        @Override
        public void dispose() {
            // Do nothing
        }

        @Override
        public void onUpdate() {
            // Do nothing
        }

        @Override
        public void onRender() {
            // Do nothing
        }

        @Override
        public void onDispose() {
            // Do nothing
        }
    }

    /**
     * Built with componentId, which ties a config to this system's registered id.
     */
    public static class PoiComponentConfig extends ZIndexMessage {

        public PoiComponentConfig() {
            super(componentId);
        }

    }

    @Override
    public boolean accepts(final Entity entity, final ZIndexMessage componentConfig) {
        final int thisComponentId = PoiComponentSystem.componentId;
        return !entity.hasComponent(thisComponentId) && componentConfig.typeId.intValue() == thisComponentId;
    }

    @Override
    public int[] getComponentTypes() {
        return REQUIRED_COMPONENTS;
    }

    @Override
    public int getComponentId() {
        return componentId;
    }

    @Override
    public ComponentInstance createInstance(final Entity entity, final ZIndexMessage componentConfig) {
        final PoiComponentConfig poiComponentConfig = (PoiComponentConfig) componentConfig;
        return new PoiComponentInstance(entity);
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onDetach() {

    }
}
