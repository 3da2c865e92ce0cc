package tracking;

import com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.ComposedObj;

import app.engine.FurnitureScene;
import app.engine.VisualizationEngine;
import ar.ArBridge;
import ar.ArConfig;
import ar.ArSession;
import ar.ArSettings;
import collections.Array2;
import furniture.Furniture2;

/**
 * The engine's side of AR tracking: the session state seen last and now, the ground anchor that the
 * tracked furniture stand on, and whether the planes and anchors show. The device session that
 * reports the state is a stand-in here (ar.ArSession never reaches TRACKING).
 */
public class TrackingEngine {

    public final VisualizationEngine engine;
    /** The node the tracked furniture and the placement grid stand on. */
    public final ComposedObj groundAnchor = new ComposedObj(null);
    public final Anchors anchors = new Anchors();
    public final ArBridge bridge = new ArBridge();
    public ArConfig.EngineType engineType = ArConfig.EngineType.BRIDGE_ENGINE;
    public ArSession.TrackingState state;
    public ArSession.TrackingState lastState;
    public BasicObj lastAdded;
    public boolean trackingActive;
    public boolean alignPending;
    /** Set once the surfaces are being tracked (state TRACKING while tracking is on). */
    public boolean tracking;
    public boolean enabled;
    public short status;
    public boolean anchorsVisible;
    public boolean planesVisible;

    public TrackingEngine(final VisualizationEngine engine) {
        this.engine = engine;
    }

    public void configure(final ArSettings settings) {
        if (settings != null) {
            engineType = settings.engineType;
        }
    }

    public FurnitureScene getScene() {
        return engine.scene;
    }

    public boolean isTracking() {
        return tracking = trackingActive && state == ArSession.TrackingState.TRACKING;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public void setStatus(final short status) {
        this.status = status;
    }

    public void setAnchorsVisible(final boolean visible) {
        anchorsVisible = visible;
        if (visible) groundAnchor.show();
        else groundAnchor.hide();
    }

    public void setPlanesVisible(final boolean visible) {
        planesVisible = visible;
    }

    /** Drops the anchors of the tracked furniture: they are anchored again at the next placement. */
    public void resetAnchors() {
        anchors.tracker.tracked.clear();
    }

    /** Starts tracking over for the given furniture; keepState keeps the last session state. */
    public void restart(final boolean keepState, final Array2<Furniture2> objects) {
        if (!keepState) {
            state = null;
            lastState = null;
        }
        resetAnchors();
        anchors.tracker.trackAll(objects);
        alignPending = true;
    }

    /** The anchors of the scene and the furniture they hold. */
    public static class Anchors {
        public final Tracker tracker = new Tracker();
    }

    /** The furniture kept on their anchors while tracking moves the view. */
    public static class Tracker {
        public final Array2<Furniture2> tracked = new Array2<>();

        public void track(final Furniture2 furniture) {
            if (!tracked.contains(furniture)) {
                tracked.add(furniture);
            }
        }

        public void trackAll(final Array2<Furniture2> objects) {
            for (final Furniture2 furniture : objects) {
                track(furniture);
            }
        }
    }
}
