package views;

import components.ComponentInstance;
import components.ComponentMessage;
import components.Entity;
import descriptors.AssetKey;
import transform.Transform;

/**
 * What is drawn for an object, kept under ViewKeys.VIEW: the model asset it shows (or the
 * settings of a generated renderable), in a render layer, placed by its own transform.
 */
public class ViewComponent implements ComponentInstance {

    /** Errors of a view; a failure to show or change it. */
    public static final class Error {

        private Error() {
        }

        public static class Failure extends ComponentMessage.Error.Failure {
            public Failure(String message) {
                super(message);
            }
        }
    }

    /** How the view is drawn: the layers it goes to and its style. */
    public static class View {
        public Object layers;
        public Object style;
    }

    public final Entity entity;
    /** The render layer (see visualization.display.RenderLayers). */
    public final int layer;
    public final Transform transform = new Transform();
    public final View view = new View();
    public AssetKey model;
    public Object renderable;

    public ViewComponent(Entity entity, int layer) {
        this.entity = entity;
        this.layer = layer;
    }

    public AssetKey getModel() {
        return model;
    }

    public Object getRenderable() {
        return renderable;
    }

    public View getView() {
        return view;
    }

    public View getSettings() {
        return view;
    }

    @Override
    public int getComponentId() {
        return ViewKeys.VIEW;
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
