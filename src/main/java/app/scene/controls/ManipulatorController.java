/*
 * Coordinates the edition handles for the current selection. The constructor builds a hidden arrow
 * overlay, a hidden non-selectable floor grid, and a MOVE, ROTATE and UP handler that all share
 * the scene camera and this controller. activate and deactivate flip the active flag, set the
 * trackball's locked and settling flags, and show or hide the grid and arrow. setMode takes effect
 * only while active. Scene callbacks drive updateGrid, which rebuilds the selection bounds in the
 * context's placement rules, then sizes and orients the grid and clamps the arrow onto the screen.
 */
package app.scene.controls;

import handles.ModeHandler;
import handles.MoveHandler;
import handles.RotateHandler;
import handles.UpHandler;

import app.engine.FurnitureScene;
import app.engine.SceneListener;
import app.poi.DisplaySettings;

import overlay.Arrow;

import models.Grid;

import com.talrerel.osmose.visualization.ralrivik.basics3d.model.ComposedObj;
import com.talrerel.osmose.visualization.ralrivik.interfaces.Model3D;

import camera.TrackballController;

import collections.Array2;

import bounds.DimensionTracker;

import furniture.Accessory2;
import furniture.Furniture2;

import rendering.GridRenderer;

import shape.Size2;

import java.util.EnumMap;
import java.util.Map;

import transform.Transform;

import context.EngineContext;

import overlay.PositionComponent;
import position.PositionKey;

import vecmath.Vector32;

import views.ViewComponent;
import views.ViewKeys;

import platform.FileNames;

/**
 * Control and coordinate all the edition handles.
 */
public class ManipulatorController implements SceneListener {

    public final Arrow arrow;
    public final Grid grid;
    public final EngineContext scene;
    public final FurnitureScene context;
    /**
     * One handler per editing mode; NONE has no entry, so a lookup for NONE yields null.
     */
    public final EnumMap<Mode, ModeHandler> handlers = new EnumMap<>(Mode.class);
    /**
     * Changed through setMode only while active, and reset directly to NONE by deactivate.
     */
    public Mode mode = Mode.NONE;
    public boolean active;
    /**
     * When false, the grid is never shown or hidden, and updateGrid skips all grid sizing and
     * orientation.
     */
    public boolean snapEnabled = true;

    /**
     * The arrow and grid start hidden until activate shows them; the grid is created flat on the
     * floor at the origin.
     */
    public ManipulatorController(FurnitureScene context, EngineContext scene) {
        this.scene = scene;
        active = true;
        this.context = context;
        arrow = new Arrow(null);
        arrow.hide();
        grid = new Grid(null, 100.0F, Model3D.Orientation.floor, new Vector32(0.0F));
        grid.setSelectable(false);
        grid.hide();
        final ModeHandler moveHandler = new MoveHandler(context, this.scene.camera, this);
        final ModeHandler rotateHandler = new RotateHandler(context, this.scene.camera, this);
        final ModeHandler upHandler = new UpHandler(context, this.scene.camera, this);

        handlers.put(Mode.MOVE, moveHandler);
        handlers.put(Mode.ROTATE, rotateHandler);
        handlers.put(Mode.UP, upHandler);
    }

    /**
     * Reverse of activate: unlocks the trackball and sets it settling. A null trackball is
     * skipped. The grid is hidden only under snapping, the same condition under which activate
     * showed it.
     */
    public void deactivate() {
        arrow.hide();
        active = false;
        final TrackballController trackball = context.floorManager.context.camera;
        if (trackball != null) {
            trackball.locked = false;
            trackball.settling = true;
        }
        mode = Mode.NONE;
        if (snapEnabled) {
            grid.hide();
        }
    }

    /**
     * The arrow is shown only when UP is allowed for the current selection, so a selection whose
     * mask lacks bit 2 gets no arrow.
     */
    public void activate() {
        active = true;
        final TrackballController trackball = context.floorManager.context.camera;
        if (trackball != null) {
            trackball.locked = true;
            trackball.settling = false;
        }
        if (snapEnabled) {
            grid.show();
        }
        if (isModeAvailable(Mode.UP)) {
            arrow.show();
        } else {
            arrow.hide();
        }
    }

    /**
     * Both the overlay visibility and the arrow's state flag must be true.
     */
    public boolean isHandleVisible() {
        return arrow.getVisibility() && arrow.state.visible;
    }

    /**
     * Bit test against the selection mask. Example: mask 5 (MOVE|ROTATE) and target UP (2) gives 5
     * & 2 = 0, which is not 2, so the result is false. NONE has value 0 and always passes the bit
     * test. Any mode is refused when the selection orientation is floor_and_wall.
     */
    public boolean isModeAvailable(final Mode target) {
        // 7: every mode is available
        return ((context.floorManager.selection.hasSelection() ? context.floorManager.selection.mask : 7) &
                target.configValue) ==
                target.configValue && context.floorManager.selection.orientation != Model3D.Orientation.floor_and_wall;
    }

    /**
     * Resets the edition mode when an object is added.
     *
     * @param object the newly added object.
     */
    @Override
    public void onObjectAdded(ComposedObj object) {
        // Because setMode is used, an inactive controller keeps its mode.
        setMode(Mode.NONE);
    }

    @Override
    public void onObjectRemoved(ComposedObj object) {
    }

    public void setMode(Mode target) {
        if (active) {
            mode = target;
        }
    }

    /**
     * The placement rules are created lazily, reset, then fed every world bounding-box corner of
     * each selected furniture, so they span the whole selection. An empty selection leaves them
     * reset with nothing included.
     */
    public void updateGrid() {
        if (context.placementRules == null) {
            context.placementRules = new DimensionTracker();
        }
        context.placementRules.reset();
        for (final Furniture2 object : context.floorManager.selection.selected) {
            for (final Vector32 corner : object.getWorldBoundingBox().getCorners()) {
                context.placementRules.include(corner);
            }
        }
        final DimensionTracker rules = context.placementRules;
        if (rules != null && snapEnabled) {
            final Vector32 averageCenter = new Vector32(0.0F);
            context.averageCenter(averageCenter);

            final Vector32 position = new Vector32(averageCenter.x, averageCenter.y, averageCenter.z);
            // For wall selections, the plane point is pushed along the reversed normal by half the
            // z size. The grid is moved there and takes that z.
            if (context.floorManager.selection.orientation == Model3D.Orientation.wall) {
                final Vector32 center = rules.getPlanePoint();
                final Vector32 normal = new Vector32(rules.getNormal());
                normal.scale(-1);
                center.add((Vector32) normal.scaled(rules.getSize().z / 2));
                position.z = center.z;
                grid.setPosition(center.x, center.y, center.z, false);
            }

            // Example: a size of (2, 1, 3) gives a largest dimension of 3 and a grid size of 2.4.
            final Vector32 gridSize = rules.getSize();
            final float[] dimensions = {gridSize.x, gridSize.y, gridSize.z};
            float largest = Float.NEGATIVE_INFINITY;
            for (int i = 0; i < 3; i++) {
                largest = Math.max(largest, dimensions[i]);
            }
            // the grid spans 80% of the largest dimension
            final float size = largest * 0.8F;
            final Model3D.Orientation orientation = context.floorManager.selection.orientation;
            final ViewComponent component = (ViewComponent) grid.getComponent(ViewKeys.VIEW);
            // The settings are touched only when the renderable's class is exactly
            // GridRenderer.Settings; a subclass would not match.
            if (component != null && component.getRenderable().getClass() == GridRenderer.Settings.class) {
                final GridRenderer.Settings settings = (GridRenderer.Settings) component.getRenderable();
                settings.size = size;
                switch (orientation) {
                    // Floor grids sit at height 0 under the selection's average center, with an
                    // identity transform.
                    case floor:
                    case floor_and_wall:
                        position.y = 0.0F;
                        settings.center = position;
                        settings.highlighted = false;
                        component.transform.set(new Transform());
                        break;
                    case wall: {
                        settings.center = position;
                        settings.highlighted = false;
                        // A rotation of about a quarter turn around X stands the grid upright,
                        // then it is shifted to the grid's z.
                        final Transform transform = new Transform().rotate(Vector32.X_AXIS, 1.570795F);
                        transform.translate(0.0F, 0.0F, grid.getPosition().z);
                        component.transform.set(transform);
                        break;
                    }
                    default:
                        FileNames.logError("[FloorGrid] : Error, orientation not recognized");
                        break;
                }
            }
        }

        // This runs regardless of snapEnabled. The plane point is projected to the screen,
        // truncated to whole pixels, and clamped so the arrow box stays on screen. Example: with
        // width 1080 and an arrow width of 80, x 1050 becomes 1000, and a negative x becomes 0.
        if (arrow.getVisibility()) {
            final Vector32 center = rules.getPlanePoint();
            final Vector32 screenPosition = scene.camera.project(center);
            final float x = (int) screenPosition.x, y = (int) screenPosition.y;
            final Size2 screenSize = DisplaySettings.SCREEN_SIZE;
            final PositionComponent component = (PositionComponent) arrow.getComponent(PositionKey.POSITION);
            component.setScreenPosition(
                    Math.max(
                            Math.min(x, screenSize.width - component.getSize().width),
                            0.0F
                    ), // lock arrow on screen
                    Math.max(
                            Math.min(y, screenSize.height - component.getSize().height),
                            0.0F
                    ) // lock arrow on screen
            );
        }
    }

    /**
     * Any object map change recomputes the grid and arrow.
     */
    @Override
    public void onObjectMapUpdated(Map<Furniture2, Array2<Accessory2>> objects) {
        updateGrid();
    }

    /**
     * Selection changes also alter the bounds, so the grid is rebuilt.
     */
    @Override
    public void onObjectStateChanged(Furniture2 furniture, Accessory2 accessory, boolean selected) {
        updateGrid();
    }

    /**
     * configValue bits match the selection mask: MOVE 1, UP 2, ROTATE 4, NONE 0; all three
     * together make 7.
     */
    public enum Mode {
        MOVE(1),
        ROTATE(4),
        UP(2),
        NONE(0);
        private final int configValue;

        Mode(int configValue) {
            this.configValue = configValue;
        }
    }

}
