package markers;

import app.poi2.PoiType;
import components.ComponentInstance;
import components.ComponentMessage;
import components.ComponentSystem;
import components.Entity;
import overlay.PositionComponent;
import transform.TransformKey;

/**
 * The POI marker component: an overlay marker that shows a PoiType's image at a scale, at the
 * screen position its POI projects to. Its system is registered once, with the first config.
 */
public final class MarkerComponents extends ComponentMessage {

    public static final int componentId = ComponentSystem.register(system -> new MarkerComponents());

    private static final int[] REQUIRED_COMPONENTS = {TransformKey.ID};

    private MarkerComponents() {
    }

    /** The config of a marker: its type, scale and first screen position. */
    public static class PoiComponent extends ZIndexMessage {
        public final PoiType type;
        public final float scale;
        public float x;
        public float y;

        public PoiComponent(PoiType type, float scale) {
            super(componentId);
            this.type = type;
            this.scale = scale;
        }

        public void setScreenPosition(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    /** The marker an entity shows. */
    public static class Marker extends PositionComponent {
        public final PoiType type;
        public float scale;

        public Marker(Entity entity, PoiComponent config) {
            super(entity);
            this.type = config.type;
            this.scale = config.scale;
            setScreenPosition(config.x, config.y);
        }
    }

    @Override
    public boolean accepts(Entity entity, ZIndexMessage componentConfig) {
        return componentConfig instanceof PoiComponent;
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
    public ComponentInstance createInstance(Entity entity, ZIndexMessage componentConfig) {
        return new Marker(entity, (PoiComponent) componentConfig);
    }

    @Override
    public void onAttach() {
    }

    @Override
    public void onDetach() {
    }
}
