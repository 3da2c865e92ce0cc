package app.shapes;

import color.Color2;
import components.ComponentInstance;
import components.ComponentMessage;
import components.ComponentSystem;
import components.Entity;
import primitives.RectData;
import transform.Transform;
import views.ViewComponent;
import views.ViewKeys;
import visualization.display.RenderLayers;

/**
 * The config of a dimension footprint: the entity gets a view (ViewKeys.VIEW), on the dimensions
 * layer, drawing a flat rectangle of width by height (along x and z) in one colour, placed by the
 * transform.
 */
public class DimensionRenderable extends ComponentMessage.ZIndexMessage {

    public static final int ID = ComponentSystem.register(registry -> new Footprints());

    public final float width;
    public final float height;
    public final Transform transform;
    public final Color2 color;

    public DimensionRenderable(float width, float height, Transform transform, Color2 color) {
        super(ID);
        this.width = width;
        this.height = height;
        this.transform = transform;
        this.color = color;
    }

    /** The rectangle, centred on the origin in the x-z plane, facing up. */
    public RectData toRect() {
        RectData rect = new RectData();
        rect.id = "footprint";
        rect.color = color;
        rect.depthTest = true;
        float x = width / 2f;
        float z = height / 2f;
        rect.corners[0].set(-x, 0f, z);
        rect.corners[1].set(x, 0f, z);
        rect.corners[2].set(x, 0f, -z);
        rect.corners[3].set(-x, 0f, -z);
        rect.normal.set(0f, 1f, 0f);
        return rect;
    }

    /** Makes the footprint views. */
    public static final class Footprints extends ComponentMessage {

        @Override
        public boolean accepts(Entity entity, ZIndexMessage componentConfig) {
            return componentConfig instanceof DimensionRenderable;
        }

        @Override
        public int[] getComponentTypes() {
            return new int[0];
        }

        @Override
        public int getComponentId() {
            return ViewKeys.VIEW;
        }

        @Override
        public ComponentInstance createInstance(Entity entity, ZIndexMessage componentConfig) {
            DimensionRenderable footprint = (DimensionRenderable) componentConfig;
            ViewComponent view = new ViewComponent(entity, RenderLayers.DIMENSIONS);
            view.transform.set(footprint.transform);
            view.renderable = footprint.toRect();
            return view;
        }

        @Override
        public void onAttach() {
        }

        @Override
        public void onDetach() {
        }
    }
}
