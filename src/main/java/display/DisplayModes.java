package display;

import com.talrerel.osmose.visualization.ralrivik.basics3d.model.ComposedObj;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.Referencer;

import java.util.Map;

import app.engine.SceneListener;
import app.furniture.display.BaseDimensionDisplay;
import app.furniture.display.ConstructorFactory;
import app.selection2.TicketListenerRegistry;
import collections.Array2;
import components.ComponentInstance;
import components.ComponentMessage;
import components.ComponentSystem;
import components.Entity;
import furniture.Accessory2;
import furniture.Furniture2;
import graphics.FrameContext;
import lifecycle.Lifecycle;
import vecmath.Vector32;
import visualization.display.DisplayScene;

/**
 * The engine service of the dimension display: the furniture whose dimensions show (target), the
 * furniture the display follows while a gesture moves it, the display itself and the scene it draws
 * with. Registered with ComponentSystem under KEY; it gives entities no component.
 */
public class DisplayModes extends ComponentMessage
    implements Lifecycle, SceneListener, TicketListenerRegistry.TicketListener {

    public static final int KEY = ComponentSystem.register(registry -> new DisplayModes());

    /** How a dimension display draws: the measures of the parts, or the overall size. */
    public enum DisplayMode {
        DIMENSION,
        OVERALL;

        /** The mode the flip handle switches to: the next one, back to the first after the last. */
        public DisplayMode next() {
            return values()[(ordinal() + 1) % values().length];
        }
    }

    public FrameContext.Perspective viewport;
    public DisplayScene displayScene;
    public BaseDimensionDisplay dimensionDisplay;
    public boolean dimensionsOn;
    public Furniture2 target;
    /** The point the gesture that moves the display is at. */
    public final Vector32 targetPoint = new Vector32(0f);
    public Furniture2 followed;
    public boolean running;
    public boolean paused;

    /** The style the dimensions show in (the dimension-mode setting, a screenshot's mode); none hides them. */
    public void setDisplay(final DisplayScene scene) {
        displayScene = scene;
        dimensionsOn = scene != null;
    }

    /** With the dimensions on, the furniture gets the display of DimensionType.FURNITURE_DIMENSION. */
    public void setTarget(final Furniture2 furniture) {
        target = furniture;
        if (dimensionsOn) {
            if (dimensionDisplay != null) dimensionDisplay.detach();
            dimensionDisplay = ConstructorFactory.KIND_0.construct(displayScene, furniture, viewport);
        }
    }

    public void setTarget(final Vector32 point) {
        targetPoint.set(point);
    }

    public void follow(final Furniture2 furniture) {
        followed = furniture;
    }

    public void stop() {
        followed = null;
        running = false;
    }

    /** The dimensions are switched on. */
    public boolean isActive() {
        return dimensionsOn;
    }

    public void reset() {
        stop();
        paused = false;
        target = null;
        if (dimensionDisplay != null) dimensionDisplay.detach();
        dimensionDisplay = null;
    }

    @Override
    public void onFinish() {
        stop();
    }

    @Override
    public boolean onTicket(final Referencer.Ticket ticket) {
        return dimensionDisplay instanceof TicketListenerRegistry.TicketListener
            && ((TicketListenerRegistry.TicketListener) dimensionDisplay).onTicket(ticket);
    }

    @Override
    public void onObjectAdded(final ComposedObj obj) {
    }

    @Override
    public void onObjectRemoved(final ComposedObj obj) {
        if (obj == followed) stop();
        if (obj == target) {
            target = null;
            if (dimensionDisplay != null) dimensionDisplay.detach();
            dimensionDisplay = null;
        }
    }

    @Override
    public void onObjectStateChanged(final Furniture2 furniture, final Accessory2 accessory, final boolean isPlaced) {
    }

    @Override
    public void onObjectMapUpdated(final Map<Furniture2, Array2<Accessory2>> map) {
    }

    @Override
    public boolean accepts(final Entity entity, final ZIndexMessage componentConfig) {
        return false;
    }

    @Override
    public int[] getComponentTypes() {
        return new int[0];
    }

    @Override
    public int getComponentId() {
        return KEY;
    }

    @Override
    public ComponentInstance createInstance(final Entity entity, final ZIndexMessage componentConfig) {
        return null;
    }

    @Override
    public void onAttach() {
    }

    @Override
    public void onDetach() {
    }
}
