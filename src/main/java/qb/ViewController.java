/*
 * Drives point-of-interest selection for furniture and accessories. selectByIds picks objects by
 * id and hands each one to selectGroup or selectModel. Those select through the shared selector,
 * set active, animate the camera in moveCameraToSelection, then run applySelection, which either
 * configures the placement view or dispatches to a per-mode handler and ends in updateDisplay.
 * computePendingPoiAnimate undoes this: it clears the selection and tweens the camera back to the
 * snapshot saved when moveCamera was true. The selector's current selection, active, focus and
 * pendingFlag are the state these methods share.
 */
package qb;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.equations.Expo;

import com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj;

import java.util.EnumMap;
import java.util.Map;

import bounds.DimensionTracker;

import k2.Navigator;

import vecmath.Vector32;

import nb.RenderActivator;

import furniture.Accessory2;
import furniture.Furniture2;

import app.poi2.ConfigPoint;

import app.poi.action.PoiAction;

import s3.CameraSnapshot;

import tc.PlacementHelper;
import placement.PlacementMode;
import app.poi3.PoiController;
import app.poi3.PoiPlacementHandler;
import placement.PlacementSet;

import app.engine.FurnitureScene;
import app.engine.VisualizationEngine;

import camera.CameraController;

/**
 * Controller applying poi behaviors.
 */
public class ViewController {

  // Data ///////////////////////////////////////////////////////////////////////////////////////

  /** Scene model. */
  public final FurnitureScene cameraTarget;

  /**
   * Its current field is the selection that isReady, moveCameraToSelection and applySelection
   * read, and select calls replace it.
   */
  public final app.poi.PoiController.PoiSelector selection;
  /**
   * Focused poi state.
   */
  public final PoiController focus;

  /** Signals whether a selection is pending. */
  public final n4.Signal<Boolean> pendingFlag = new n4.Signal<>();
  /** Controlled engine. */
  public final VisualizationEngine scene;
  /**
   * Map of handlers for selected poi modes.
   */
  public final Map<ConfigPoint.Mode, app.poi.action.PoiAction> handlers =
          new EnumMap<>(ConfigPoint.Mode.class);
  /** Options refreshed on display updates. */
  public final app.poi.PoiAnimator options;

  /**
   * Poi placement handler.
   */
  public final PoiPlacementHandler tweenTracker;

  /**
   * Read by applySelection to choose between marking the selection rendered or as a preview.
   */
  public boolean hasRendered;
  /**
   * True while a poi selection is active.
   */
  public boolean active = false;

  // Lifecycle //////////////////////////////////////////////////////////////////////////////////

  public ViewController(
          app.poi.PoiController.PoiSelector selector,
          VisualizationEngine scene,
          app.poi.PoiAnimator options) {
    // Selection and scene are assigned before the PlacementHelper is built, because that
    // constructor call reads this.selection and this.scene.
    this.selection = selector;
    this.focus = new PoiController(selector, scene.anchorHandler);
    this.scene = scene;
    this.cameraTarget = scene.scene;
    this.tweenTracker = new PoiPlacementHandler(
            selector,
            new PlacementHelper(null, this.selection, this.scene, this));
    this.options = options;

    // applySelection looks handlers up by the mode of the new point, so only CONFIG, SHADE and
    // ADD_ACCESSORY points have a handler here.
    handlers.put(
            ConfigPoint.Mode.CONFIG,
            new app.poi.action.FocusPoiAction(this)
    );
    handlers.put(
            ConfigPoint.Mode.SHADE,
            new app.poi.action.ShadePoiAction(this)
    );
    // Hides the points, focuses the chosen one and posts a selection snapshot. The mode is SHADE
    // for a shaded config, REPLACE for a CONFIG-mode point and ADD otherwise; for example, an
    // unshaded ADD_ACCESSORY point posts ADD.
    handlers.put(
            ConfigPoint.Mode.ADD_ACCESSORY,
            new PoiAction(this) {
              @Override
              public void apply(ConfigPoint selected, app.poi.PoiSelection ignore,
                                boolean quick) {
                focus.visibility = app.poi.PoiController.PoiMode.POI_UNVISIBLE;
                focus.setSelected(selected);
                app.selection2.PoiSelectionHandler.SelectionMode selectionMode =
                        selected.config.shaded ? app.selection2.PoiSelectionHandler.SelectionMode.SHADE
                                : selected.mode == ConfigPoint.Mode.CONFIG
                                ? app.selection2.PoiSelectionHandler.SelectionMode.REPLACE
                                : app.selection2.PoiSelectionHandler.SelectionMode.ADD;
                PoiController.events.post(new app.selection2.PoiSelectionHandler.SelectionSnapshot(selected, selectionMode));
              }
            }
    );
    // state listeners.
    selector.listeners.add(new furniture.FurnitureListener(this));
  }

  /**
   * Reached only through the static onSelectionChanged.
   */
  private void refreshScene(app.poi.PoiSelection s) {
    tweenTracker.view.refresh();
  }

  /** Pauses the focus: the selection stays, but it is no longer active. */
  public void pause() {
    active = false;
  }

  /**
   * Ready only when a selection exists and has not been paused or consumed.
   */
  public boolean isReady() {
    return selection.current != null && active;
  }

  /**
   * Runs once per pending selection: it resets pendingFlag (set by selectByIds), clears active and
   * the selection, so a second call does nothing until a new selection is made.
   */
  public void computePendingPoiAnimate() {
    if (isReady()) {
      pendingFlag.set(Boolean.FALSE);
      active = false;
      selection.clearSelection();
      camera.ViewController controller = scene.arState;
      if (app.render2.RenderModeManager.INSTANCE.currentMode == app.render2.RenderModeManager.RenderModeType.RENDER_MODE_VIEWER
              && controller != null) {
        CameraController cameraController = controller.camera.animator;
        if (cameraController.mode != CameraController.CameraMode.NONE) {
          // Animate back to the saved camera state.
          CameraSnapshot snapshot = cameraController.snapshot;
          Vector32 marker = (Vector32) snapshot.marker;
          Vector32 target = (Vector32) snapshot.target;
          Vector32 eye = (Vector32) snapshot.eye;
          Vector32 position = (Vector32) snapshot.position;
          // Distance and heading come from the saved eye and target; for a target at (0,0,0) and
          // an eye at (0,3,4), distance is 5 and direction is (0,3,4).
          float distance = target.dst(eye);
          Vector32 direction = new Vector32(eye);
          direction.sub(target);
          float angle = camera.CameraTweenAccessor.angleOf(direction);
          // A zero marker skips the whole animation and leaves the running camera controller
          // untouched.
          if (!marker.isZero()) {
            cameraController.stop();
            // Every tween is pushed onto one parallel timeline with the same duration of 2 and the
            // same easing, so all camera channels move together and end at the same moment.
            Timeline timeline = Timeline.createParallel();
            Tween tween = Tween.to(cameraController.camera, 4, 2.0F);
            tween.target(target.x, target.y, target.z);
            Expo equation = TweenEquations.easeInOutExpo;
            tween.ease(equation);
            timeline.push(tween);
            Tween tween2 = Tween.to(cameraController.camera, 5, 2.0F);
            tween2.target(position.x, position.y, position.z);
            tween2.ease(equation);
            timeline.push(tween2);
            Tween tween4 = Tween.to(cameraController.camera, 7, 2.0F);
            tween4.target(distance);
            tween4.ease(equation);
            timeline.push(tween4);
            Tween tween6 = Tween.to(cameraController.camera, 2, 2.0F);
            tween6.target(eye.y);
            tween6.ease(equation);
            timeline.push(tween6);
            Tween tween8 = Tween.to(cameraController.camera, 1, 2.0F);
            tween8.target(angle);
            tween8.path(new Navigator(2));
            tween8.waypoint(0.0F);
            tween8.ease(equation);
            timeline.push(tween8);
            timeline.setCallbackTriggers(9);
            timeline.setCallback(cameraController.new ModeCallback());
            timeline.start(cameraController.tweenManager);
          }
        }
      }
    }
  }

  /**
   * Always returns true, since hasChanged is never changed. hasGroupChanged is true when the
   * accessory config asks to refocus, when it has no config point, or when that point is not the
   * one focused now. active is set only after the select calls, and before the camera move and
   * applySelection, which both read the new current selection.
   */
  public final boolean selectModel(
          Accessory2 accessory2,
          String group,
          boolean moveCamera,
          boolean quick,
          app.poi.PoiOptions o) {
    boolean hasChanged = true;
    if (app.poi.PoiOptions.hasUi(o, accessory2)) {
      Furniture2 oS = accessory2.getParent();
      ConfigPoint c = oS.findConfigFor(accessory2);
      boolean hasGroupChanged = accessory2.getConfig().refocus
              || c == null
              || c != focus.selected;
      if (app.poi.PoiOptions.isPoiEnabled(o, accessory2)) {
        selection.select(accessory2.getRootParent(), group, options, o);
        if (c != null) {
          tweenTracker.applyPlacement(c);
          focus.select(c);
        }
      } else {
        // An accessory without its own external bounding box is selected through its parent
        // furniture instead.
        selection.select(
                accessory2.getExternalModelBB().isEmpty() ? oS : accessory2,
                group,
                options,
                o);
      }
      active = true;
      // The quick flag is passed on as useDoor.
      moveCameraToSelection(moveCamera, quick);
      applySelection(hasGroupChanged);
    }
    return hasChanged;
  }

  /**
   * Always returns true. With points disabled and a matching child, the child is selected and
   * hasGroupChanged is computed as in selectModel; otherwise the whole object is selected and
   * counts as changed.
   */
  public final boolean selectGroup(
          Furniture2 object,
          String group,
          boolean moveCamera,
          boolean withDoor,
          app.poi.PoiOptions o) {
    boolean hasGroupChanged = true;
    if (app.poi.PoiOptions.hasUi(o, object)) {
      // A null child sends the method to the branch that selects the whole object.
      Accessory2 child = (Accessory2) object.first(com.google.android.exoplayer2.drm.a_2.M);
      if (!app.poi.PoiOptions.isPoiEnabled(o, object)
              && child != null) {
        ConfigPoint anchor = object.findConfigFor(child);
        hasGroupChanged = object.getConfig().refocus
                || anchor == null
                || anchor != focus.selected;
        selection.select(child, group, options, o);
      } else {
        hasGroupChanged = true;
        selection.select(object, group, options, o);
      }
      active = true;
      moveCameraToSelection(moveCamera, withDoor);
      applySelection(hasGroupChanged);
    }
    return true;
  }

  public static boolean isModel(BasicObj object) {
    return object instanceof Accessory2;
  }

  /**
   * Dereferences the current selection without a null check, so a select call must have set it
   * first. Nothing moves while the render activator is enabled and rendering, outside viewer mode,
   * without an AR state, in crop mode NONE, or for an invalid world box.
   */
  public final void moveCameraToSelection(boolean moveCamera, boolean useDoor) {
    app.poi.PoiSelection selection = this.selection.current;
    Furniture2 selectedObject = selection.furniture;
    RenderActivator renderActivatorProvider = this.scene.renderActivator;
    if (!renderActivatorProvider.enabled || !renderActivatorProvider.isRendering()) {
      VisualizationEngine viewArmourer = this.scene;
      camera.ViewController controller = viewArmourer.arState;
      if (app.render2.RenderModeManager.INSTANCE.currentMode == app.render2.RenderModeManager.RenderModeType.RENDER_MODE_VIEWER
              && controller != null && viewArmourer.getCropMode() != CameraController.CameraMode.NONE
              && selectedObject.getWorldBoundingBox().isValid()) {
        // The snapshot saved here is what computePendingPoiAnimate later animates back to.
        if (moveCamera) {
          CameraController cameraController = controller.camera.animator;
          cameraController.snapshot.save(cameraController.camera.camera, cameraController.camera.pivot);
        }
        // Same as !hasDoor() || useDoor: door selections only animate when the caller allows it.
        if (selection.hasDoor() && useDoor || !selection.hasDoor()) {
          CameraController cameraController = controller.camera.animator;
          if (cameraController.mode != CameraController.CameraMode.NONE) {
            // execute the poi animation
            cameraController.tweenManager.killAll();
            // pivotPoint is the point the camera looks at
            DimensionTracker externalModelBB = selectedObject.getConfig().useExternalModel
                    && selectedObject instanceof Accessory2
                    ? selectedObject.getExternalModelBB()
                    : selectedObject.getWorldBoundingBox();
            Vector32 prevCamPos = new Vector32(cameraController.cameraState.position);

            Vector32 pivotPoint = externalModelBB.getCenter();
            Vector32 t_ = externalModelBB.getFacing();
            Vector32 camPos = new Vector32(t_);
            // The camera direction is the facing nudged by half a unit of UP; when the facing's
            // dot with UP exceeds 0.8 it is nudged by FORWARD instead, since adding UP to a vector
            // already close to UP would barely change it.
            if (t_.dot(Vector32.UP) > 0.8f) {
              Vector32 ut_ = new Vector32(Vector32.FORWARD);
              ut_.scl(0.5f);
              camPos.add(ut_);
              camPos.normalize();
            } else {
              Vector32 ut_ = new Vector32(Vector32.UP);
              ut_.scl(0.5f);
              camPos.add(ut_);
              camPos.normalize();
            }
            // The box diagonal sets the framing distance: dimensions (3,4,0) give 5, which is
            // converted by pixelsToWorld, multiplied by the selection zoom and then raised to at
            // least minDistance.
            float d = externalModelBB.isValid() ? externalModelBB.getDimensions().len() : 0;

            float distance = cameraController.cameraState.pixelsToWorld(d);
            distance = Math.max(distance
                    * cameraController.cameraState.selection.zoom, cameraController.cameraState.minDistance);
            // The camera goal sits distance units from the pivot along camPos.
            Vector32 target = (Vector32) new Vector32(camPos).scaled(distance);
            target.add(pivotPoint);

            final float angle1 = camera.CameraTweenAccessor.angleOf(camPos);
            float duration;
            // When the camera is already within 10 of the goal, the duration is 0 and the tweens
            // jump straight to their targets instead of animating.
            if ((float) Math.sqrt(((Vector32) cameraController.camera.camera.getPosition()).dst2(target))
                    < 10) {
              duration = 0;
            } else {
              duration = 2;
            }
            // The pivot is stored in CameraTweenAccessor's static target before the timeline
            // starts.
            camera.CameraTweenAccessor.target = pivotPoint;
            Timeline timeline = Timeline.createParallel();
            Tween tween = Tween.to(cameraController.camera, 4, duration);
            tween.target(pivotPoint.x, pivotPoint.y, pivotPoint.z);
            Expo equation = TweenEquations.easeInOutExpo;
            tween.ease(equation);
            timeline.push(tween);
            Tween tween2 = Tween.to(cameraController.camera, 5, duration);
            // This channel targets the position captured before the animation, so it ends where it
            // began.
            tween2.target(prevCamPos.x, prevCamPos.y, prevCamPos.z);
            tween2.ease(equation);
            timeline.push(tween2);
            Tween tween4 = Tween.to(cameraController.camera, 7, duration);
            tween4.target(distance);
            tween4.ease(equation);
            timeline.push(tween4);
            Tween tween6 = Tween.to(cameraController.camera, 2, duration);
            tween6.target(target.y);
            tween6.ease(equation);
            timeline.push(tween6);
            Tween tween8 = Tween.to(cameraController.camera, 6, duration);
            tween8.target(angle1);
            tween8.waypoint(0.0F);
            tween8.path(new Navigator(2));
            tween8.ease(equation);
            timeline.push(tween8);
            timeline.setCallbackTriggers(9);
            timeline.setCallback(cameraController.new ModeCallback());
            timeline.start(cameraController.tweenManager);
          }
        }

      }
    }
  }

  /**
   * A groupId of -1 matches every object, and a modelId of -1 selects the group rather than one
   * accessory. Every matching object is selected in turn with door use allowed. pendingFlag is set
   * and true is returned even when nothing matched.
   */
  public boolean selectByIds(final long groupId, final long modelId, final String idGroup,
                          final boolean moveCamera,
                          final app.poi.PoiOptions addView) {
    for (final Furniture2 object : cameraTarget.getAllObjects()) {
      final long id = object.id;
      if (groupId == -1 || id == groupId) {
        if (modelId == -1) { // Group
          selectGroup(object, idGroup, moveCamera, true, addView);
        } else {
          // The accessory is looked up by modelId inside the matching object and passed straight
          // to selectModel.
          final Accessory2 accessory2 = (Accessory2) object.first(new furniture.IdFilter(modelId, 1));
          selectModel(accessory2, idGroup, moveCamera, true, addView);
        }
      }
    }
    pendingFlag.set(Boolean.TRUE);
    return true;
  }

  /**
   * Does nothing without a current selection. With free placement or no point, it configures the
   * placement view; otherwise it dispatches to the handler for the point's mode. Both paths end in
   * updateDisplay and a render request.
   */
  public final void applySelection(boolean isGroupChanged) {
    app.poi.PoiSelection selection = this.selection.current;
    if (selection != null) {
      if (hasRendered) {
        selection.markRendered();
      } else {
        selection.markPreview();
      }
      // A focused point stays focused; any other visibility is raised to visible.
      if (focus.visibility != app.poi.PoiController.PoiMode.POI_FOCUS) {
        focus.visibility = app.poi.PoiController.PoiMode.POI_VISIBLE;
      }
      ConfigPoint newPoi = selection.getPoi();
      if (selection.isFreePlacement() || newPoi == null) {
        if (selection.canPlace()) {
          PoiPlacementHandler placement = tweenTracker;
          app.poi.PoiSelection placed = placement.mapContext.current;
          if (placed != null) {
            PlacementHelper view = placement.view;
            if (view != null) {
              PlacementSet placements = placed.furniture.placements;
              view.configure(placements);
              // With an active view, REPLACE and SHADE are applied only when the placement set
              // supports them; otherwise the view falls back to FREE and SelectionGate is
              // disabled. Other modes go straight to FREE.
              if (placement.view.isActive()) {
                switch (placement.view.selectionMode) {
                  case REPLACE:
                    {
                      PlacementMode mode = PlacementMode.REPLACE;
                      if (placements.supports(mode)) {
                        placement.view.apply(mode, isGroupChanged);
                        break;
                      }
                      placement.view.setPlacementMode(PlacementMode.FREE);
                      app.selection2.SelectionGate.disable();
                      break;
                    }
                  case SHADE:
                    {
                      PlacementMode mode = PlacementMode.SHADE;
                      if (placements.supports(mode)) {
                        placement.view.apply(mode, isGroupChanged);
                        break;
                      }
                      placement.view.setPlacementMode(PlacementMode.FREE);
                      app.selection2.SelectionGate.disable();
                      break;
                    }
                  default:
                    placement.view.setPlacementMode(PlacementMode.FREE);
                    break;
                }
                placement.view.show();
              } else {
                // Prefer shading, then replacement.
                if (placement.view.placements.supports(PlacementMode.SHADE)) {
                  // SHADE is applied when supported, then REPLACE, and neither when the set
                  // supports neither; the view is refreshed but not shown.
                  placement.view.apply(PlacementMode.SHADE, isGroupChanged);
                } else if (placement.view.placements.supports(PlacementMode.REPLACE)) {
                  placement.view.apply(PlacementMode.REPLACE, isGroupChanged);
                }
                placement.view.refresh();
              }
            }
          }
        }
      } else {
        // Points are compared by identity, so re-selecting the focused point skips the handler and
        // leaves the placement view as it is.
        if (focus.selected != newPoi) {
          handlers
                  .get(newPoi.mode)
                  .apply(newPoi, this.selection.current, isGroupChanged);
          tweenTracker.view.hide();
        }
      }
      updateDisplay();
      camera.ViewController controller = scene.arState;
      if (controller != null) {
        controller.requestRender(false);
      }
    }
  }

  public void updateDisplay() {
    // Needs scene.arState and a current selection to be non-null.
    options.update(scene.arState.selection, selection.current.getDisplayOptions());
    // After the animator gets the display options, listeners on the scene's changes are notified.
    cameraTarget.changes.notifyChanged();
  }

  /**
   * Static entry point that refreshes the placement view of the given controller.
   */
  public static void onSelectionChanged(ViewController target, app.poi.PoiSelection selected) {
    target.refreshScene(selected);
  }
}
