/*
 * Keeps one current POI selection and keeps it in step with scene edits, render modes and the
 * camera. Scene callbacks refresh the config points of the changed furniture and, when the focus
 * controller is ready, reselect through it; when follow mode is active they add the root furniture
 * to the follow selection. Each selector change goes through updateSelection, which switches floor
 * handling by render mode, stops camera animation and publishes a PoiKey through freezePoi. Each
 * frame, update() advances the shared tween timeline, fades occluded POIs in AR and clamps the
 * placement view to the screen.
 */
package app.poi;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.Gdx;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.ComposedObj;

import java.util.Collections;
import java.util.Map;

import app.engine.EngineLifecycle;
import app.engine.FurnitureScene;
import app.engine.SceneListener;
import app.engine.VisualizationEngine;
import callback.Callback;
import camera.TrackballController;
import camera.CameraController;
import camera.VisibilityTweenAccessor;
import collections.Array2;
import components.ComponentSystem;
import tc.PlacementHelper;
import display.DisplayModes;
import app.furniture.display.ConstructorFactory;
import app.furniture.display.SelectionDimensionDisplay;
import follow.FollowController;
import follow.FollowSelectionState;
import frame.FrameProvider;
import furniture.Accessory2;
import furniture.Furniture2;
import gd.Ray;
import selection.SelectionGroups;
import overlay.PositionComponent;
import overlay.PositionKey;
import vecmath.Vector32;
import observable.Holder;
import placement.PlacementMode;
import app.poi2.ConfigPoint;
import app.poi2.InfoPoint;
import app.poi2.PoiObject;
import app.render2.RenderModeManager;
import app.render2.RenderModeManager.RenderModeType;
import app.runtime.RuntimeFlags;
import scene.SceneComponent;
import scene.SceneEvent;
import app.selection2.PoiSelectionHandler;
import app.selection2.SelectionGate;
import shape.Size2;
import app.poi3.PoiPlacementHandler;
import qb.ViewController;
import graphics.FrameContext;

public class PoiController implements EngineLifecycle, SceneListener {
	/**
	 * Shared with the focus and follow controllers. update() advances its timeline, animatePois
	 * runs only while that timeline is empty, and isPending reads its size.
	 */
	final public PoiAnimator animator = new PoiAnimator();
	/**
	 * Receives the PoiKey that updateSelection publishes for every selection change; the key is
	 * (-1, -1) when nothing or no accessory is selected.
	 */
	public final Holder<PoiKey> freezePoi = new Holder<>();
	public FrameProvider frameProvider;
	final public PoiSelector selector = new PoiSelector();
	/** The zones of the POI selection that are selected together (ToggleCommand). */
	public final zones.ZoneSelection zoneSelection = new zones.ZoneSelection(selector);
	public final PoiSelectionHandler poiEventHandler;
	public VisualizationEngine context;
	public final ViewController focus;
	public final FollowController followVC;
	/** Focuses the points in turn while the camera is idle (TrackballController). */
	public final PoiTour tour = new PoiTour(this);

	/**
	 * The selector exists from field initialisation, so the handler and both view controllers get
	 * the same instance. The tween accessors let Tween.to animate ConfigPoint and InfoPoint
	 * objects, and this registration is global to the tween engine.
	 */
	public PoiController(VisualizationEngine context, FrameProvider frames) {
		frameProvider = frames;
		poiEventHandler = new PoiSelectionHandler(this, selector);
		this.context = context;
		this.focus = new ViewController(selector, context, animator);
		this.followVC = new FollowController(selector, context, animator);
		Tween.registerAccessor(ConfigPoint.class, new VisibilityTweenAccessor<>());
		Tween.registerAccessor(InfoPoint.class, new VisibilityTweenAccessor<>());
		// The camera's move to a selection turns through one waypoint (ViewController).
		Tween.setWaypointsLimit(1);
		// Scene events drive applyVisibility and selector changes drive updateSelection, so both
		// run for as long as the selector and the scene component exist.
		SceneComponent sceneComponent = (SceneComponent) ComponentSystem.get(SceneComponent.DEFAULT);
		sceneComponent.listeners.add(this::applyVisibility);
		selector.listeners.add(this::updateSelection);
	}

	/**
	 * These lifecycle calls do no work; per-frame work happens in update().
	 */
	@Override
	public void start() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void stop() {

	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void init() {

	}

	/**
	 * Expects a Furniture2 model and drops the selection when the added model shares a root with
	 * the selected furniture.
	 */
	@Override
	public void onObjectAdded(ComposedObj model) {
		if (selector.current != null) {
			Furniture2 parent = ((Furniture2) model).getRootParent();
			Furniture2 curr = selector.current.furniture;
			if (parent == curr.getRootParent()) {
				selector.clearSelection();
			}
		}
	}

	@Override
	public void onObjectRemoved(ComposedObj model) {
		PoiGlobals.setActiveRoot(((Furniture2) model));
	}

	/**
	 * Config points are refreshed first so that any reselection below sees the new accessory
	 * state. If the changed accessory neither is the selected furniture nor contains it by id, the
	 * selection is reapplied. Otherwise a main selection whose change did not come from the user
	 * is moved to the nearest POI parent.
	 */
	@Override
	public void onObjectStateChanged(Furniture2 root, Accessory2 object, boolean triggeredByUser) {
		ViewController focusController = focus;
		for (ConfigPoint point : root.getConfigPoints()) {
			point.updateAccessoryFree();
		}
		if (focusController.isReady()) {
			Furniture2 rootParent = root.getRootParent();
			PoiGlobals.setActiveRoot(rootParent);
			PoiSelection old = focusController.selection.current;
			Furniture2 selected = old.furniture;
			if (object != selected && object.findAccessory(selected.id) == null) {
				focusController.applySelection(false);
			}
			else if (old.isMain() && !triggeredByUser) {
				Furniture2 parent = object.getParent().findPoiParent();
				if (parent == null) {
					parent = object.getParent();
				}
				// -1 is passed when the parent is not an Accessory2, which is the same sentinel
				// that PoiKey uses for "none".
				long parentId = parent instanceof Accessory2 ? parent.id : -1L;
				focusController.selectByIds(rootParent.id, parentId, null, false, null);
			}
		}
		if (followVC.isActive()) {
			PoiSelection follow = followVC.holder.current;
			if (follow != null) {
				if (follow.furniture.getRootParent() == root.getRootParent()) {
					((FollowSelectionState) followVC.state).addToSelection(root.getRootParent());
				}
			}
		}
	}

	/**
	 * Chooses one "best" accessory for each map entry and reselects around it; each list must be
	 * non-empty because get(0) is read.
	 */
	@Override
	public void onObjectMapUpdated(Map<Furniture2, Array2<Accessory2>> map) {
		Furniture2 currentFurniture = null;
		if (selector.current != null) {
			currentFurniture = selector.current.furniture;
		}
		for (Map.Entry<Furniture2, Array2<Accessory2>> entry : map.entrySet()) {
			Furniture2 item = entry.getKey();
			Array2<Accessory2> list = entry.getValue();
			Accessory2 best = null;
			// This branch runs when the default options do not show POIs for the item and the
			// item's config is enabled. A selectable accessory that is the current furniture
			// itself wins outright.
			if (!PoiOptions.isPoiEnabled(PoiGlobals.DEFAULT_OPTIONS, item)
				&& item.getConfig().enabled) {
				for (Accessory2 acc : list.filter(ConstructorFactory.SELECTABLE)) {
					if (isPoiOf(currentFurniture, acc)) {
						best = acc;
						break;
					}
				}
				if (best == null) {
					best = list.get(0);
					// When a shallower accessory is found, best becomes best's POI parent if that
					// parent is an accessory, and otherwise the shallower one. For depths [3, 1]:
					// if the depth-3 entry has no accessory POI parent, best becomes the depth-1
					// entry.
					for (Accessory2 accessory : list) {
						if (accessory.depth < best.depth) {
							Furniture2 poiParent = best.findPoiParent();
							if (poiParent instanceof Accessory2) {
								best = (Accessory2) poiParent;
							}
							else {
								best = accessory;
							}
						}
					}
				}
			}
			else {
				// Picks the shallowest entry, keeping the first on a tie, so depths [2, 1, 1]
				// yield the first depth-1 entry.
				best = list.get(0);
				for (Accessory2 accessory : list) {
					if (accessory.depth < best.depth) {
						best = accessory;
					}
				}
			}
			ViewController focusController = focus;
			PoiGlobals.setActiveRoot(best.getRootParent());
			for (ConfigPoint point : best.getConfigPoints()) {
				point.updateAccessoryFree();
			}
			if (focusController.isReady()) {
				ConfigPoint focusPoint = focusController.focus.selected;
				PoiSelection current = focusController.selection.current;
				Furniture2 currentModel = current.furniture;
				PoiPlacementHandler tracker = focusController.tweenTracker;
				PoiSelection tracked = tracker.mapContext.current;
				// A tracked main, non-group selection gets FREE placement when it is free-placed
				// and REPLACE otherwise.
				if (tracked.isMain() && !tracked.isGroup()) {
					tracker.view.setPlacementMode(tracked.isFreePlacement() ? PlacementMode.FREE : PlacementMode.REPLACE);
					if (!best.standalone && best.getParent().getPoiGroup() != null) {
						best.getParent().getPoiGroup().refresh();
						if (tracked.isFollow() && focusPoint != null && focusPoint.hasExternalModel()) {
							tracker.view.setTitle(tracked.furniture.getName());
							tracker.view.show();
						}
					}
				}
				// A main selection is reselected as a group (cropped when the camera mode is FULL)
				// or as best. Otherwise a focused point is reselected through its external model,
				// then best's accessory parent, then the root group.
				if (current.isMain()) {
					if (current.isGroup()) {
						focusController.selectGroup(currentModel, null, false,
							focusController.scene.getCropMode() == CameraController.CameraMode.FULL, null);
					}
					else if (best.isSelectable()) {
						focusController.selectModel(best, null, false, true, null);
					}
				}
				else if (focusPoint != null) {
					if (focusPoint.hasExternalModel()) {
						focusController.selectModel(focusPoint.externalModel, null, false, false, null);
					}
					else if (best.getParent() instanceof Accessory2) {
						focusController.selectModel(((Accessory2) best.getParent()), null, false, false, null);
					}
					else {
						focusController.selectGroup(best.getRootParent(), null, false, false, null);
					}
				}
			}
			if (followVC.isActive()) {
				PoiSelection follow = followVC.holder.current;
				if (follow != null) {
					if (follow.furniture.getRootParent() == best.getRootParent()) {
						((FollowSelectionState) followVC.state).addToSelection(best.getRootParent());
					}
				}
			}
		}
	}

	/**
	 * Matches each point of the selected furniture to the event's hidden flag. switchVisiblity
	 * toggles, so it is called only when the state differs.
	 */
	private void applyVisibility(SceneEvent data) {
		PoiSelection current = selector.current;
		if (current != null) {
			final boolean vis = !data.hidden;
			for (PoiObject point : current.furniture.getConfigPoints()) {
				if (point.getVisibility() != vis) {
					point.switchVisiblity();
				}
			}
			for (PoiObject point : current.furniture.getInfoPoints()) {
				if (point.getVisibility() != vis) {
					point.switchVisiblity();
				}
			}
		}
	}

	/**
	 * Returns false when current is null, because identity never matches.
	 */
	public static boolean isPoiOf(Furniture2 current, Furniture2 newSelection) {
		return newSelection instanceof Accessory2 && newSelection == current;
	}

	/**
	 * The labelled block decides the floor handling. With no selection and no
	 * SelectionDimensionDisplay with dimensions on, floor items join SELECTION_GROUP_1 and the
	 * floor manager is disabled in interactive VIEWER or AR, CORNER_POINTER, FREEZE or
	 * WHITE_PAGE_VIEWER, and nothing changes in other modes.
	 */
	private void updateSelection(PoiSelection newSelection) {
		VisualizationEngine context = this.context;
		floor:
		{
			if (newSelection == null) {
				FurnitureScene scene = context.scene;
				DisplayModes sceneConfig = scene.sceneConfig;
				if (!(sceneConfig.dimensionDisplay instanceof SelectionDimensionDisplay && sceneConfig.dimensionsOn)) {
					if (!context.interactive || RenderModeManager.INSTANCE.currentMode != RenderModeType.RENDER_MODE_VIEWER) {
						RenderModeType mode = RenderModeManager.INSTANCE.currentMode;
						if (mode != RenderModeType.RENDER_MODE_AR
							&& mode != RenderModeType.RENDER_MODE_CORNER_POINTER
							&& mode != RenderModeType.RENDER_MODE_FREEZE
							&& mode != RenderModeType.RENDER_MODE_WHITE_PAGE_VIEWER) {
							break floor;
						}
					}
					for (Furniture2 furniture : scene.getFloorItems()) {
						furniture.select(SelectionGroups.SelectionGroup.SELECTION_GROUP_1);
					}
					context.scene.floorManager.disable();
					break floor;
				}
			}
			RenderModeType mode = RenderModeManager.INSTANCE.currentMode;
			// && binds tighter than ||, so VIEWER counts only when the context is interactive,
			// while the other four modes always match.
			if (context.interactive && mode == RenderModeType.RENDER_MODE_VIEWER
				|| mode == RenderModeType.RENDER_MODE_AR
				|| mode == RenderModeType.RENDER_MODE_CORNER_POINTER
				|| mode == RenderModeType.RENDER_MODE_FREEZE
				|| mode == RenderModeType.RENDER_MODE_WHITE_PAGE_VIEWER) {
				camera.ViewController arState = context.arState;
				if (arState != null) {
					arState.setInverted(false);
				}
				context.scene.floorManager.enable();
			}
		}
		// Each link from AR state to camera animator may be null, so each is checked before the
		// animation stops.
		if (newSelection != null) {
			camera.ViewController arState = this.context.arState;
			if (arState != null) {
				TrackballController camera = arState.camera;
				if (camera != null) {
					CameraController cameraAnimator = camera.animator;
					if (cameraAnimator != null) {
						cameraAnimator.stop();
					}
				}
			}
		}
		PoiKey key;
		// valid is set before emit, so listeners see a complete key. Accessory selections give
		// (root id, accessory id) and all others give (-1, -1).
		if (newSelection != null
			&& newSelection.furniture instanceof Accessory2) {
			freezePoi.value = key = new PoiKey(
				newSelection.furniture.getRootParent().id,
				newSelection.furniture.id
			);
			freezePoi.valid = true;
			freezePoi.emit(key);
			return;
		}
		freezePoi.value = key = new PoiKey(-1L, -1L);
		freezePoi.valid = true;
		freezePoi.emit(key);
	}

	/**
	 * Needs a non-null selector.current, because getPois is read once the mode and controller
	 * checks pass. frameCounter advances only while PoiFlags.animating is set.
	 */
	public void animatePois() {
		if (animator.timeline.getObjects().isEmpty()) {
			RenderModeType mode = RenderModeManager.INSTANCE.currentMode;
			if ((mode == RenderModeType.RENDER_MODE_AR
				|| mode == RenderModeType.RENDER_MODE_CORNER_POINTER)
				&& (focus.isReady() || followVC.isActive())) {
				PoiAnimator poiAnimator = this.animator;
				FrameContext frame = frameProvider.current;
				Iterable<?> pois = selector.current.getPois();
				if (PoiFlags.animating) {
					// the occlusion test runs once every 10 frames
					if (poiAnimator.frameCounter == 0) {
						Timeline timeline = Timeline.createParallel();
						for (PoiObject poi : (Iterable<PoiObject>) pois) {
							// Focus-type points skip the occlusion test and get a half-second
							// tween towards 1.
							if (poi.type == PoiMode.POI_FOCUS) {
								Tween tween = Tween.to(poi, 0, 0.5F);
								tween.target(1.0F);
								timeline.push(tween);
								continue;
							}
							Vector32 position = frame.getPosition();
							Vector32 worldPosition = poi.getWorldPosition();
							Vector32 direction = new Vector32(worldPosition);
							direction.sub(position);
							direction.nor();
							Ray ray = poiAnimator.ray;
							ray.origin.set(position);
							Vector32 rayDirection = ray.direction;
							rayDirection.set(direction);
							rayDirection.nor();
							// points lying behind their own furniture are faded out
							if (poiAnimator.ray.origin.dst(poi.getWorldPosition()) - 10.0F < poi.getRootParent().intersect(poiAnimator.ray).distance
								&& poi.fade.floatValue() > 0.0F) {
								poi.setFade(1.0F);
								continue;
							}
							poi.setFade(0.001F);
						}
						timeline.start(poiAnimator.timeline);
					}
					if (++poiAnimator.frameCounter >= 10) {
						poiAnimator.frameCounter = 0;
					}
				}
			}
		}
	}

	/**
	 * animatePois also accepts CORNER_POINTER, but this call reaches it only in AR with focus
	 * ready and not paused.
	 */
	@Override
	public void update() {
		animator.timeline.update(Gdx.graphics.getDeltaTime());
		if (RenderModeManager.INSTANCE.currentMode == RenderModeType.RENDER_MODE_AR
			&& focus.isReady()
			&& !RuntimeFlags.paused) {
			animatePois();
		}
		FrameContext frame = frameProvider.current;
		if (focus.isReady()) {
			PoiPlacementHandler tracker = focus.tweenTracker;
			PoiSelection tracked = tracker.mapContext.current;
			if (tracker.view.getVisibility()) {
				Vector32 projected = frame.project(tracked.furniture.worldOrigin);
				PlacementHelper view = tracker.view;
				float x = projected.x;
				float y = projected.y;
				Size2 bounds = DisplaySettings.screenBounds;
				PositionComponent component = (PositionComponent) view.getComponent(PositionKey.POSITION);
				// keep the view inside the screen bounds
				component.setScreenPosition(
					Math.max(Math.min(x, bounds.x + bounds.width - component.getSize().width), bounds.x),
					Math.max(Math.min(y, bounds.y + bounds.height - component.getSize().height), bounds.y)
				);
			}
		}
	}

	@Override
	public void release() {

	}

	/** The active selection is a main POI selection. */
	public boolean isMainActive() {
		return isActive() && selector.current.isMain();
	}

	/** A POI is selected and its selection is active. */
	public boolean isActive() {
		return selector.current != null && selector.current.isActive();
	}

	/** A POI animation is still running. */
	public boolean isPending() {
		return animator.timeline.size() > 0;
	}

	public boolean isFocusActive() {
		return focus.isReady();
	}

	public boolean isFollowActive() {
		return followVC.isActive();
	}

	@Override
	public void setTrackingActive(boolean active) {

	}

	@Override
	public void reset() {

	}

	/**
	 * Every path returns true. A non-null POI that is not a focus type is selected and placed. An
	 * external model is reselected with the fourth flag set only when a selection exists and the
	 * POI's root differs from the selected furniture. Any other non-null POI settles the focus
	 * state, and null resets follow mode.
	 */
	public boolean selectPoi(ConfigPoint poi) {
		if (poi != null
			&& poi.type != PoiMode.POI_FOCUS) {
			// selector.current must be non-null here.
			if (selector.current.isFollow() && poi.mode == ConfigPoint.Mode.CONFIG) {
				DisplaySettings.setVisible(PoiMode.POI_VISIBLE, focus.isReady());
			}
			else {
				DisplaySettings.setVisible(PoiMode.POI_FOCUS, focus.isReady());
			}
			ViewController vc = focus;
			app.poi3.PoiController poiFocus = vc.focus;
			if (poiFocus.visibility == PoiMode.POI_DEBUG) {
				poiFocus.listener.deactivate();
			}
			poiFocus.select(poi);
			PoiPlacementHandler tracker = vc.tweenTracker;
			tracker.applyPlacement(poi);
			if (!poi.hasExternalModel()) {
				tracker.view.setPlacementMode(PlacementMode.FREE);
				tracker.view.refresh();
			}
			if (poi.hasExternalModel()) {
				vc.selectModel(
					poi.externalModel,
					null,
					false,
					vc.selection.current != null && poi.getRootParent() != vc.selection.current.furniture,
					null
				);
			}
			return true;
		}
		DisplaySettings.setVisible(PoiMode.POI_VISIBLE, focus.isReady());
		if (poi != null) {
			ViewController vc = focus;
			if (vc.focus.visibility == PoiMode.POI_DEBUG) {
				vc.scene.arState.camera.resume();
			}
			if (vc.isReady()) {
				SelectionGate.disable();
				PoiPlacementHandler tracker = vc.tweenTracker;
				if (tracker.mapContext.current.isFollow()
					&& tracker.view.isPlaced()) {
					tracker.view.setPlacementMode(PlacementMode.FREE);
				}
				PoiSelection selection = vc.selection.current;
				if (selection.isFollow()
					&& vc.tweenTracker.view.isPlaced()
					&& !poi.hasExternalModel()
					&& selection.furniture instanceof Accessory2) {
					vc.applySelection(true);
				}
				else if (selection.getPoi() != null) {
					vc.computePendingPoiAnimate();
				}
			}
		}
		else {
			focus.computePendingPoiAnimate();
			followVC.reset();
		}
		return true;
	}

	/**
	 * select stops the old selection, applies options to the new view, then notifies listeners in
	 * registration order. A null options value becomes DEFAULT_OPTIONS only when the old and new
	 * views share a root.
	 */
	public static class PoiSelector {
		public PoiSelection current;
		public final Array2<Callback<PoiSelection>> listeners = new Array2<>(16);

		public void select(Furniture2 view, String index, PoiAnimator animator, PoiOptions options) {
			PoiSelection next = new PoiSelection(view, index, animator);
			PoiSelection old = current;
			boolean sameRoot = old != null && view != null && old.furniture.getRootParent() == view.getRootParent();
			if (old != null) {
				if (options == null && sameRoot) {
					options = PoiGlobals.DEFAULT_OPTIONS;
				}
				old.stop();
			}
			PoiGlobals.applyOptions(options, view);
			current = next;
			for (Callback<PoiSelection> listener : listeners) {
				listener.onSelection(next);
			}
		}

		/**
		 * Listeners get null even when nothing was selected.
		 */
		public void clearSelection() {
			if (current != null) {
				PoiGlobals.applyOptions(null, null);
				current.stop();
			}
			current = null;
			for (Callback<PoiSelection> listener : listeners) {
				listener.onSelection(null);
			}
		}
	}

	public enum PoiMode {
		POI_VISIBLE,
		POI_FOCUS,
		POI_DEBUG,
		POI_UNVISIBLE
	}

	/**
	 * The first constructor argument becomes rootId and the second childId; updateSelection passes
	 * the root id first.
	 */
	public static class PoiKey {
		public long rootId;
		public long childId;

		public PoiKey(long local, long world) {
			this.rootId = local;
			this.childId = world;
		}
	}
}
