package input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.utils.Array;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.Referencer;

import app.engine.VisualizationEngine;
import app.poi.PoiController;
import app.poi.PoiSelection;
import app.poi2.PoiObject;
import app.render2.RenderModeManager;
import app.render2.RenderModeManager.RenderModeType;
import app.selection2.TicketListenerRegistry;
import collections.Array2;
import editing.WhitePageEditorMode;
import gd.Ray;
import scene.Spatial;

/**
 * Turns a tap on the 3D view into a pick ticket (the nodes under the finger, nearest first) and
 * hands it to the registered handlers in their order, until one takes it. In the white-page editor
 * a tap is a click on the page's image instead.
 */
public class TouchController extends InputAdapter {

    /** Taps held at least this long (ms) count as long clicks. */
    public static final long LONG_CLICK_MS = 500L;
    /** How far from a POI marker's centre a tap still hits it, in pixels. */
    public static final float MARKER_RADIUS = 32f;

    public final VisualizationEngine engine;
    public final Dispatcher dispatcher = new Dispatcher();
    private long downTime;

    public TouchController(final VisualizationEngine engine) {
        this.engine = engine;
    }

    public void register(final TicketListenerRegistry.TicketListener handler) {
        if (handler != null) {
            dispatcher.handlers.add(handler);
        }
    }

    @Override
    public boolean touchDown(final int screenX, final int screenY, final int pointer, final int button) {
        downTime = System.currentTimeMillis();
        return false;
    }

    @Override
    public boolean touchUp(final int screenX, final int screenY, final int pointer, final int button) {
        if (RenderModeManager.INSTANCE.currentMode == RenderModeType.RENDER_MODE_WHITE_PAGE_EDITOR) {
            return RenderModeManager.<WhitePageEditorMode>getMode(RenderModeType.RENDER_MODE_WHITE_PAGE_EDITOR)
                .controller.click(screenX, screenY);
        }
        return tap(screenX, screenY, System.currentTimeMillis() - downTime >= LONG_CLICK_MS);
    }

    /** Picks the scene under the screen point and dispatches the ticket. */
    public boolean tap(final float screenX, final float screenY, final boolean longClick) {
        // The camera as the trackball has left it.
        engine.context.camera.update();
        final com.badlogic.gdx.math.collision.Ray pick =
            engine.context.camera.camera.getPickRay(screenX, screenY);
        final Referencer.Ticket ticket = Referencer.pick(new Ray(pick.origin, pick.direction), longClick,
            markersAt(screenX, Gdx.graphics.getHeight() - screenY));
        return dispatcher.dispatch(ticket);
    }

    /**
     * The markers of the POIs shown with the POI selection that lie under the screen point (origin
     * bottom left, where the POIs project): POIs take no ray hit, their markers are drawn over the scene.
     */
    private Array2<Referencer.Ticket.TicketEntry> markersAt(final float x, final float y) {
        final Array2<Referencer.Ticket.TicketEntry> markers = new Array2<>(4);
        final PoiSelection shown = engine.roomEngine.selector.current;
        // The points are shown while the focus is active (the POIC toggle hides them by pausing it).
        if (shown != null && engine.roomEngine.isFocusActive()) {
            for (final PoiObject poi : shown.getPois()) {
                if (poi.type != PoiController.PoiMode.POI_UNVISIBLE && poi.screenPosition.dst(x, y) <= MARKER_RADIUS) {
                    markers.add(new Referencer.Ticket.TicketEntry(poi, new Spatial.SpatialHit(0f, poi.getName())));
                }
            }
        }
        return markers;
    }

    /** The handlers of the tickets, in their order. */
    public static class Dispatcher {
        public final Array<TicketListenerRegistry.TicketListener> handlers = new Array<>();

        public boolean dispatch(final Referencer.Ticket ticket) {
            for (final TicketListenerRegistry.TicketListener handler : handlers) {
                if (handler.onTicket(ticket)) {
                    return true;
                }
            }
            return false;
        }
    }
}
