package debug;

import color.Color2;
import components.ComponentInstance;
import components.ComponentMessage;
import components.ComponentSystem;
import components.Entity;
import transform.TransformKey;

/**
 * The config of a debug line drawn in the scene from (x1, y1, z1) to (x2, y2, z2) in a colour.
 * The entity keeps the line under the system's id; a new line replaces the previous one.
 */
public class LineConfig extends ComponentMessage.ZIndexMessage {

    public final float x1;
    public final float y1;
    public final float z1;
    public final float x2;
    public final float y2;
    public final float z2;
    public final Color2 color;

    public LineConfig(float x1, float y1, float z1, float x2, float y2, float z2, Color2 color) {
        super(Lines.componentId);
        this.x1 = x1;
        this.y1 = y1;
        this.z1 = z1;
        this.x2 = x2;
        this.y2 = y2;
        this.z2 = z2;
        this.color = color;
    }

    /** The line an entity shows. */
    public static class Line implements ComponentInstance {
        public final LineConfig config;

        public Line(LineConfig config) {
            this.config = config;
        }

        @Override
        public int getComponentId() {
            return Lines.componentId;
        }

        @Override
        public void dispose() {
        }

        @Override
        public void onUpdate() {
        }

        @Override
        public void onRender() {
        }

        @Override
        public void onDispose() {
        }
    }

    /** Makes the debug lines; registered with the first config. */
    public static final class Lines extends ComponentMessage {

        public static final int componentId = ComponentSystem.register(registry -> new Lines());

        private static final int[] REQUIRED_COMPONENTS = {TransformKey.ID};

        @Override
        public boolean accepts(Entity entity, ZIndexMessage componentConfig) {
            return componentConfig instanceof LineConfig;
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
            return new Line((LineConfig) componentConfig);
        }

        @Override
        public void onAttach() {
        }

        @Override
        public void onDetach() {
        }
    }
}
