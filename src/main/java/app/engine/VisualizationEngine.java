/*
 * Root of the 3D view. The constructor builds the furniture scene, camera state, manipulator,
 * tracking engine and POI controller, wires them into the view controller and registers a gesture
 * listener in the shared gesture component. init() must run after construction, because it reads
 * the scene, manipulator and POI controller to register touch targets and pick the move handle.
 * Additions, removals and placement changes are fanned out to the listeners array, and update()
 * runs each frame to react to AR tracking state changes. dispose() unregisters and tears down the
 * parts, after which scene, trackingGroup, anchorHandler and roomEngine are null.
 */
package app.engine;

import app.poi.PoiController;
import app.poi.PoiSelection;
import app.render2.RenderModeManager;
import app.render2.RenderModeManager.RenderModeType;
import app.scene.controls.ManipulatorController;

import ar.ArBridge;
import ar.ArConfig;
import ar.ArSession;
import ar.ArSettings;

import assets.AssetRegistry;

import camera.CameraController;
import camera.CameraState;
import camera.TrackballController;
import camera.ViewController;

import collections.Array2;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.ComposedObj;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.Referencer;

import components.ComponentSystem;

import composite.CompositeFurniture;

import config.Features;

import context.EngineContext;

import furniture.Accessory2;
import furniture.Furniture2;
import furniture.FurnitureListener;
import furniture.SceneRoot;

import gesture.GestureComponent;
import gesture.GestureEvent;

import grid.GridObj;

import handles.Handle;
import handles.MoveHandle;

import input.ResizeHandler;
import input.ScreenArea;
import input.TouchController;

import java.util.Map;

import surface.Surface;

import tracking.TrackingEngine;
import tracking.TrackingHost;

import vecmath.Vector32;

/**
 * <p>Engine root.</p>
 */
public class VisualizationEngine implements Disposable, TrackingHost, EngineLifecycle {

  /**
   * Static, so shared by every engine in the process rather than held per instance.
   */
  public static boolean debugFlagA = false, debugFlagB = false, debugFlagC = false;

  public static TrackballController.Quality quality = TrackballController.Quality.MEDIUM;
  /** The trackball's state at the last frame (set by TrackballController.update). */
  public static TrackballController.State trackballState = TrackballController.State.IDLE;

  /** Scene options (ToggleCommand), static like the debug flags. */
  public static boolean alignBehindEnabled, furnitureAdjustmentEnabled, magnetismEnabled, stackingEnabled;

  /**
   * Engine configuration
   */
  public final EngineContext context;
  public final SceneRoot.Config viewConfig;
  /**
   * The constructor stores the camera state here and makes the POI controller its scene input; its
   * camera may be null, which applyCameraUpdate and getCropMode check.
   */
  public final ViewController arState;
  /**
   * Built in init only when the bit with value 2 is set in Features.flags, so it can stay null.
   */
  public GridObj gridObj;
  /**
   * Together with the render mode, this decides whether the floor manager is on: it is off only
   * when the engine is not interactive and the view is in viewer mode.
   */
  public boolean interactive = false;
  /**
   * Created by init and null until then.
   */
  public TouchController touchController;
  /** Whether the view renders on its own (continuous rendering); POI camera moves wait while it does. */
  public final nb.RenderActivator renderActivator = new nb.RenderActivator();

  /**
   * When null, init makes no resize handler, and resize only updates the screen bounds.
   */
  public final ResizeHandler.Listener listener;
  public final camera.HudController hud = new camera.HudController();
  public final overlay.SceneOverlay overlay = new overlay.SceneOverlay();
  /** Told when the scene's objects change as a whole; the host sets it. */
  public ObjectsListener sceneListener = (reset, objects) -> { };
  /** Whether several furniture may stand in the scene at once. */
  public boolean multiFurniture;

  public interface ObjectsListener {
    void onObjectsChanged(boolean reset, Array2<Furniture2> objects);
  }

  /** The placements the user gives the furniture (and accessories) in the scene, as they are saved. */
  public n4.ValueSource<FurnitureScene.ModelSnapshot> transformationStatus() {
    // Returns a static source, so every engine sees the same snapshots.
    return FurnitureScene.MODEL_SNAPSHOTS;
  }

  /** The info points the user touches in info mode: the furniture's id and the point's name in its model. */
  public n4.ValueSource<app.util.Pair<Long, String>> modeInfoStatus() {
    return roomEngine.followVC.infoTouches;
  }

  public void setMultiFurniture(boolean enabled) {
    multiFurniture = enabled;
  }
  /**
   * Removed and set to null by dispose when present.
   */
  public SceneRoot sceneRoot;
  public FurnitureScene scene;

  public PoiController roomEngine;

  public ResizeHandler resizeHandler; // Handle window resize
  public ManipulatorController anchorHandler;
  public final TrackingEngine trackingEngine;
  public CameraState trackingGroup;

  public final Array<Surface> surfaces;

  /**
   * Called in the order the constructor adds them: scene, floor manager, scene config, camera
   * state, then manipulator.
   */
  public final Array<SceneListener> listeners;

  /** The gesture listener this engine registered in the gesture component. */
  private FurnitureListener gestureListener;

  /**
   * Order matters here. The scene needs the view controller, the camera state needs the scene, and
   * the manipulator and listeners need both. The floor manager's view and controller are set last
   * because they need the manipulator and the POI controller.
   */
  public VisualizationEngine(EngineContext c, ViewController s,
                             ArSettings cfg, ResizeHandler.Listener l, SceneRoot.Config vc, boolean i) {
    listener = l;
    context = c;
    arState = s;
    viewConfig = vc;
    interactive = i;

    scene = new FurnitureScene(s);
    // The chained assignment gives the view controller and this engine the same camera state.
    s.cameraState = trackingGroup = new CameraState(c.camera, scene);

    // The gesture component is global, so this listener stays registered until dispose removes it
    // through gestureListener.
    GestureComponent tc = (GestureComponent) ComponentSystem.get(GestureComponent.KEY);
    FurnitureListener t = new FurnitureListener(this);
    tc.listeners.add(t);
    gestureListener = t;

    surfaces = new Array<>();
    anchorHandler = new ManipulatorController(
        scene,
        context);

    listeners = new Array<>();
    listeners.add(scene);
    listeners.add(scene.floorManager);
    listeners.add(scene.sceneConfig);
    listeners.add(trackingGroup);
    listeners.add(anchorHandler);

    trackingEngine = new TrackingEngine(this);
    trackingEngine.configure(cfg);
    // The POIs project with the engine's camera; the selection edits through the manipulator and
    // asks the POIs whether it may select.
    final frame.FrameProvider frames = new frame.FrameProvider();
    // The POIs project with the engine's camera through this frame provider.
    frames.current = c.camera;
    roomEngine = new PoiController(this, frames);
    s.sceneInput = roomEngine;
    scene.floorManager.view = anchorHandler;
    scene.floorManager.controller = roomEngine;
  }

  /**
   * Lets code outside the class reach the private applyCameraUpdate.
   */
  public static void forwardCameraUpdate(final VisualizationEngine engine, final GestureEvent u) {
    engine.applyCameraUpdate(u);
  }

  /**
   * Locks camera controls while a gesture runs and releases them when it ends.
   */
  private void applyCameraUpdate(final GestureEvent u) {
    if (u.started) {
      // Each lock taken at gesture start is released in the else branch when the gesture ends.
      roomEngine.animator.blocker.locked = true;
      TrackballController cam = arState.camera;
      if (null != cam) {
        cam.paused = true;
        cam.locked = true;
      }
      scene.floorManager.disable();
      if (u.hasTarget) {
        scene.sceneConfig.setTarget(u.target);
        // Follows the first object, so a targeted gesture needs at least one object in the scene.
        scene.sceneConfig.follow(scene.objects.get(0));
        scene.sceneConfig.paused = false;
        if (!scene.sceneConfig.running) {
          scene.sceneConfig.running = true;
        }
      }
    } else {
      roomEngine.animator.blocker.locked = false;
      TrackballController cam = arState.camera;
      if (null != cam) {
        cam.paused = false;
        cam.locked = false;
      }
      // This is the same rule as in init and setInteractive: the floor manager stays off only for
      // a non-interactive viewer.
      if (interactive ||
          RenderModeType.RENDER_MODE_VIEWER != RenderModeManager.INSTANCE.currentMode) {
        scene.floorManager.enable();
      }
      // The follow started at gesture start is stopped only when the POI controller is not
      // following and the follow is still running.
      if (u.hasTarget && !roomEngine.isFollowActive() && scene.sceneConfig.running) {
        scene.sceneConfig.stop();
        scene.sceneConfig.paused = true;
      }
    }
  }

  /**
   * Remove engine root
   */
  @Override
  public void dispose() {
    // The gesture listener is removed first, so no gesture reaches this engine while its parts are
    // torn down.
    if (null != gestureListener) {
      GestureComponent tc = (GestureComponent) ComponentSystem.get(GestureComponent.KEY);
      tc.listeners.removeCallback(gestureListener);
      gestureListener = null;
    }
    if (null != scene) {
      scene.dispose();
    }
    if (null != trackingGroup) {
      trackingGroup.dispose();
    }
    if (anchorHandler != null) {
      anchorHandler.grid.remove();
      // Each manipulation handle is detached before the manipulator reference is dropped.
      for (Handle handler : anchorHandler.handlers.values()) {
        handler.detach();
      }
    }

    if (null != roomEngine) {
      // The view controller still holds this controller as its scene input, so its selection,
      // frame provider and context are cleared here before the engine drops it.
      roomEngine.selector.clearSelection();
      roomEngine.frameProvider = null;
      roomEngine.context = null;
    }
    scene = null;
    trackingGroup = null;
    anchorHandler = null;
    roomEngine = null;

    // These arrays are final, so they are emptied rather than set to null.
    surfaces.clear();
    listeners.clear();

    if (null != touchController) {
      touchController.dispatcher.handlers.clear();
    }
    if (null != gridObj) {
      gridObj.remove();
    }
    if (null != sceneRoot) {
      sceneRoot.remove();
      sceneRoot = null;
    }
    Referencer.removeAll();
    // Only asks the JVM for a collection, which it may ignore.
    System.gc();
  }

  public void addObject(ComposedObj obj) {

    // Every listener hears of each object, furniture or not, before the tracking work below.
    for (SceneListener l : listeners) {
      l.onObjectAdded(obj);
    }
    if (obj instanceof Furniture2) {
      Furniture2 furniture = (Furniture2) obj;
      // Notify trackingEngine
      TrackingEngine te = trackingEngine;
      // Only furniture is tracked and remembered as last added; anchors stay hidden until a
      // placement shows them again.
      te.anchors.tracker.track(furniture);
      te.lastAdded = obj;
      te.setAnchorsVisible(false);

      // A crop mask is added only in viewer mode, and only for a visible flooring piece whose
      // external model bounds are not empty.
      if (obj.getVisibility()
          && furniture.type.isFlooring
          && !obj.getExternalModelBB().isEmpty()
          &&
          RenderModeManager.INSTANCE.currentMode == RenderModeType.RENDER_MODE_VIEWER) {

        obj.addCropMask(true);

      }

      // Editing modes hide a composite's decoration and make it unselectable, or else hide a
      // flooring piece's floor shadow. Viewer mode shows them and makes the decoration selectable.
      // Any other mode throws.
      switch (RenderModeManager.INSTANCE.currentMode) {

        case RENDER_MODE_EDITOR:
        case RENDER_MODE_LINE_EDITOR:
          // Fall Through
        case RENDER_MODE_CORNER_POINTER:
          // Fall Through
        case RENDER_MODE_FREEZE:
          // Fall Through
        case RENDER_MODE_WHITE_PAGE_EDITOR:
          // Fall Through
        case RENDER_MODE_AR:
          // Fall Through
        case RENDER_MODE_WHITE_PAGE_VIEWER:
          // Fall Through
        case RENDER_MODE_Y_UP_EDITION:
          if (furniture instanceof CompositeFurniture) {
            CompositeFurniture f = (CompositeFurniture) furniture;
            if (f.decoration != null) {
              f.decoration.hide();
              f.decoration.setSelectable(false);
            }
          } else if (furniture.floorShadow != null && furniture.type.isFlooring) {
            furniture.floorShadow.hide();
          }
          break;
        case RENDER_MODE_VIEWER:
          if (furniture instanceof CompositeFurniture) {
            CompositeFurniture f = (CompositeFurniture) furniture;
            if (f.decoration != null) {
              f.decoration.show();
              f.decoration.setSelectable(true);
            }
          } else if (furniture.floorShadow != null && furniture.type.isFlooring) {
            furniture.floorShadow.show();
          }
          break;
        default:
          throw new GdxRuntimeException("manageContextualVisibility() : Engine config not implemented");
      }
    }
  }

  @Override
  public void init() {
    // Relies on the scene and POI controller the constructor built.
    touchController = new TouchController(this);
    touchController.register(scene.roomsModel);
    touchController.register(scene.sceneConfig);
    touchController.register(roomEngine.poiEventHandler);
    touchController.register(scene.floorManager);
    touchController.register(scene.selectionGate);

    // Build internal objects
    if ((Features.flags & 2) == 2) {
      gridObj = new GridObj(null, trackingEngine.groundAnchor);
    }

    if (null != listener) {
      resizeHandler = new ResizeHandler(null, listener);
    }
    // The manipulator's MOVE handle becomes the scene's placer, and the clusterer gets the same
    // handle.
    scene.objectPlacer = (MoveHandle) anchorHandler.handlers.get(ManipulatorController.Mode.MOVE);
    scene.clusterer.placer = scene.objectPlacer;

    if (!interactive &&
        RenderModeType.RENDER_MODE_VIEWER == RenderModeManager.INSTANCE.currentMode) {
      scene.floorManager.disable();
    } else {
      scene.floorManager.enable();
    }
  }

  @Override
  public void update() {
    // Each frame first updates all referenced objects against the current camera.
    Referencer.setFrameContext(context.camera);
    Referencer.updateAllObjects();

    TrackingEngine te = trackingEngine;
    ArSession.TrackingState uk = te.state;
    // State changes are handled only while tracking is active and a state exists, and only once
    // per change, because lastState is updated below.
    if (te.trackingActive && uk != null) {
      if (uk != te.lastState) {
        switch (uk) {
          // Losing tracking drops all anchors.
          case SEARCHING:
            te.resetAnchors();
            break;
          case INITIALIZING:
            // Anchors are reset when initialization starts fresh (no last state) or comes from
            // TRACKING; coming from SEARCHING, they were already reset there.
            if (te.lastState == null || te.lastState == ArSession.TrackingState.TRACKING) {
              te.resetAnchors();
            }
            te.setPlanesVisible(false);
            te.setAnchorsVisible(false);
            // An alignment requested by enableCropMasks runs once here, then the flag clears.
            if (te.alignPending) {
              te.getScene().alignSingleObject();
              te.alignPending = false;
            }
            break;
          case TRACKING:
            if (te.lastState == null || te.lastState == ArSession.TrackingState.TRACKING) {
              te.resetAnchors();
            }
            // Coming fresh or from SEARCHING also hides planes and anchors and runs any pending
            // alignment. For example, SEARCHING to TRACKING aligns, while INITIALIZING to TRACKING
            // does not.
            if (te.lastState == null
                || te.lastState == ArSession.TrackingState.SEARCHING) {
              te.setPlanesVisible(false);
              te.setAnchorsVisible(false);
              if (te.alignPending) {
                te.getScene().alignSingleObject();
                te.alignPending = false;
              }
            }
            // On each TRACKING entry the point cloud is turned off and assets are refreshed.
            // Anchors become visible only for the bridge engine, and planes are always hidden.
            final boolean b = te.engineType == ArConfig.EngineType.BRIDGE_ENGINE;
            te.bridge.send(ArBridge.Command.PT_CLOUD_DISABLE);
            AssetRegistry.getInstance().refresh();
            te.setAnchorsVisible(b);
            te.setPlanesVisible(false);
            break;
          default:
            break;
        }
        // Recorded so the same state is not handled again on the next frame.
        te.lastState = te.state;
        // Any state change drops the floor selection and posts an empty click, as if the user had
        // tapped empty space.
        if (te.getScene().floorManager.hasSelection()) {
          te.getScene().floorManager.selectObject(null);
          // The view dropped the selection: an empty click the user did not make.
          app.input.InputSource.instance().postClick(false);
        }
        // For ARKit, this refresh comes after the one already done in the TRACKING case.
        if (te.state == ArSession.TrackingState.TRACKING
            && te.engineType == ArConfig.EngineType.ARKIT_ENGINE) {
          AssetRegistry.getInstance().refresh();
        }
      }
    }
    // The grid updates every frame, whatever the tracking state.
    anchorHandler.updateGrid();
  }

  /**
   * Tracking activity is set directly on the tracking engine's trackingActive field, by
   * enableCropMasks and resetTracking.
   */
  @Override
  public void setTrackingActive(final boolean active) {
    // Nothing to do here
  }

  public void setObjectsVisible(boolean v) {
    if (!v) {
      // Hiding casts every scene object to BasicObj.
      for (Object obj : scene.sceneObjects) {
        ((BasicObj) obj).hide();
      }
    } else {
      // Restore visibility state for the current render mode
      scene.manageContextualVisibility(RenderModeManager.INSTANCE.currentMode);
      // Restore PoiSelection
      {
        PoiSelection s;
        // Showing restores render-mode visibility, then reselects an active POI by the root
        // furniture's id, the accessory's own id (or -1 when the selection is not an accessory)
        // and the POI.
        if ((s = roomEngine.selector.current) != null && s.isActive()) {
          roomEngine.focus.selectByIds(
              s.furniture.getRootParent().id,
              s.furniture instanceof Accessory2 ? s.furniture.id : -1L,
              s.poi,
              false,
              null
          );
          roomEngine.focus.pendingFlag.set(Boolean.TRUE);
        }
      }
    }
  }

  public void setInteractive(boolean b) {
    interactive = b;

    boolean panMode =
        RenderModeType.RENDER_MODE_VIEWER == RenderModeManager.INSTANCE.currentMode;
    if (!b && panMode) {
      scene.floorManager.disable();
    } else {
      scene.floorManager.enable();
    }
  }

  public CameraController.CameraMode getCropMode() {
    TrackballController cam = arState.camera;
    // Returns NONE when there is no trackball camera.
    return null != cam ? cam.animator.mode : CameraController.CameraMode.NONE;
  }

  public void enableCropMasks() {
    TrackingEngine te = trackingEngine;
    // Setting alignPending and trackingActive makes the next INITIALIZING or TRACKING change in
    // update align the lone object.
    te.alignPending = true;
    te.trackingActive = true;
    scene.floorManager.enable();
    for (Furniture2 f : scene.objects) {
      // For flooring with valid external bounds, the mask is added with false and the crop effect
      // turned off; resetTracking adds the masks back with true.
      if (f.type.isFlooring && f.getExternalModelBB().isValid()) {
        f.addCropMask(false);
        f.disableCropEffect();
      }
    }
  }

  /**
   * Resets tracking and restores crop effects on floor objects.
   */
  public void resetTracking() {
    TrackingEngine te = trackingEngine;
    Array2<Furniture2> list = scene.objects;
    // Clearing both states makes the next reported state count as new, so update takes its
    // branches for a null last state.
    te.state = null;
    te.lastState = null;
    te.setStatus((short) 1);
    te.bridge.send(ArBridge.Command.PT_CLOUD_DISABLE);
    AssetRegistry.getInstance().refresh();
    te.anchors.tracker.trackAll(list);
    // Tracking stays inactive until enableCropMasks, so update ignores tracking states in the
    // meantime.
    te.trackingActive = false;
    // The crop effect comes back only for flooring that is a room.
    for (Furniture2 f : scene.objects) {
      if (f.type.isFlooring && f.isARoom()) {
        f.enableCropEffect();
      }
    }
    // All objects return to the origin and the view is suspended before the masks are re-added.
    scene.moveObjectsTo(new Vector32(0.0f));
    arState.setSuspended(true);
    for (Furniture2 f : scene.objects) {
      if (f.type.isFlooring && f.getExternalModelBB().isValid()) {
        f.addCropMask(true);
      }
    }
  }

  /**
   * Broadcasts to every listener in order; notifyObjectMap below does the same for the
   * furniture-to-accessories map.
   */
  public void notifyObjectState(final Furniture2 furniture, final Accessory2 accessory, final boolean isPlaced) {
    for (SceneListener l : listeners) {
      l.onObjectStateChanged(furniture, accessory, isPlaced);
    }
  }

  public void notifyObjectMap(final Map<Furniture2, Array2<Accessory2>> xmap) {
    for (SceneListener l : listeners) {
      l.onObjectMapUpdated(xmap);
    }
  }

  @Override
  public void resize(int width, int height) {
    if (null != resizeHandler) {
      // Only the width reaches the resize handler.
      resizeHandler.onResize(width);
    }
    // The screen bounds are static and always span the whole window from the origin.
    ScreenArea.bounds.set(0.0f, 0.0f, width, height);
  }

  @Override
  public void reset() {
    // Nothing to do here
  }

  @Override
  public void start() {
    // Nothing to do here
  }

  @Override
  public void resume() {
    // Nothing to do here
  }

  @Override
  public void stop() {
    // Nothing to do here
  }

  @Override
  public void pause() {
    // Nothing to do here
  }

  @Override
  public void release() {
    // Nothing to do here
  }

  public void removeObject(ComposedObj obj) {

    // A cropping object's mask is removed before the listeners learn of the removal.
    if (obj.isCrop()) {
      obj.addCropMask(false);
    }

    for (SceneListener l : listeners) {
      l.onObjectRemoved(obj);
    }

    TrackingEngine te = trackingEngine;
    Array2<Furniture2> ofl = scene.objects;
    if (ofl.isEmpty()) {
      // Scene is empty: restart tracking
      te.lastAdded = null;
      te.restart(false, ofl);
    }
  }
}
