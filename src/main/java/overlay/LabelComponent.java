/*
 * Registers, when the class is first initialized, a factory that turns a LabelComponent config
 * into a view component stored under ViewKeys.VIEW. Each config carries dimension display data and
 * passes the registered ID to its superclass. Labels accepts only LabelComponent configs and
 * builds a ViewComponent on the dimensions layer whose model is that data. Attaching and detaching
 * do nothing.
 */
package overlay;

import components.ComponentInstance;
import components.ComponentMessage;
import components.ComponentSystem;
import components.Entity;
import descriptors.DimensionDisplayData;
import views.ViewComponent;
import views.ViewKeys;
import visualization.display.RenderLayers;

/**
 * The config of a label: the entity gets a view (ViewKeys.VIEW), on the dimensions layer, that
 * draws the model built from the labels' data.
 */
public class LabelComponent extends ComponentMessage.ZIndexMessage {

    /**
     * ID is whatever register returns, so it is set before any LabelComponent is constructed.
     */
    public static final int ID = ComponentSystem.register(registry -> new Labels());

    public final DimensionDisplayData data;

    public LabelComponent(DimensionDisplayData data) {
        super(ID);
        this.data = data;
    }

    /** Makes the label views. */
    public static final class Labels extends ComponentMessage {

        @Override
        public boolean accepts(Entity entity, ZIndexMessage componentConfig) {
            // The cast in createInstance relies on configs having passed this test.
            return componentConfig instanceof LabelComponent;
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
            ViewComponent view = new ViewComponent(entity, RenderLayers.DIMENSIONS);
            // The view uses the config's data object itself as its model.
            view.model = ((LabelComponent) componentConfig).data;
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
