package billboard;

import app.poi2.PoiType;
import components.ComponentInstance;
import components.ComponentMessage;
import components.ComponentSystem;
import components.Entity;
import overlay.PositionComponent;
import transform.TransformKey;

/**
 * A selected POI's marker: the PoiType's image shown at a scale that can change while it shows,
 * at a fixed screen position.
 */
public class BillboardComponent extends PositionComponent {

    public final PoiType type;
    public float scale;

    public BillboardComponent(Entity entity, Config config) {
        super(entity);
        this.type = config.type;
        this.scale = config.scale;
        setScreenPosition(config.x, config.y);
    }

    /** The config of a billboard: its type, scale and screen position. */
    public static class Config extends ComponentMessage.ZIndexMessage {
        public final PoiType type;
        public final float scale;
        public float x;
        public float y;

        public Config(PoiType type, float scale) {
            super(Billboards.componentId);
            this.type = type;
            this.scale = scale;
        }

        public void setPosition(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    /** Makes the billboards; registered with the first config. */
    public static final class Billboards extends ComponentMessage {

        public static final int componentId = ComponentSystem.register(registry -> new Billboards());

        private static final int[] REQUIRED_COMPONENTS = {TransformKey.ID};

        @Override
        public boolean accepts(Entity entity, ZIndexMessage componentConfig) {
            return componentConfig instanceof Config;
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
            return new BillboardComponent(entity, (Config) componentConfig);
        }

        @Override
        public void onAttach() {
        }

        @Override
        public void onDetach() {
        }
    }
}
