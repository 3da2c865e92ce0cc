/*
 * Loads a batch of 3D models into the visualization scene as furniture, accessories and shades,
 * and can undo the accessory changes. A caller routes models through addModel, then invokes run,
 * which builds furniture first, then accessories hosted on furniture found in the scene, then
 * merged shades. After that run rebuilds the affected batches, places the new objects according to
 * the render mode, checks them against a loaded room, and can push neighbouring objects apart from
 * the loaded group. cancel uses the accessoriesByHost and pendingAccessories maps that run and
 * attachAccessory fill, so run must have filled them first. Subclasses supply the concrete object,
 * fitting, accessory and shade factories.
 */
package app.command2;

import actions.Action;
import app.command.Command;
import app.engine.FurnitureScene;
import app.engine.VisualizationEngine;
import app.layout.ObjectClusterer;
import batching.Batchable;
import bounds.DimensionTracker;
import collision.CollisionQuery;
import cluster.HostMatcher;
import collections.Array2;
import collections.ModelEntry;
import color.Color2;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.Pickable;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.Shadable;
import com.talrerel.osmose.visualization.ralrivik.interfaces.Model3D;
import transform.TransformComponent;
import transform.TransformKey;
import components.ComponentSystem;
import components.Entity;
import errors.AttachException;
import errors.HostNotFoundException;
import errors.LoadException;
import errors.OutOfRoomException;
import furniture.Accessory2;
import furniture.FakeFloor;
import furniture.Furniture2;
import vecmath.Vector32;
import clustering.ClusterNode;
import clustering.Strut;
import logging.ErrorReporter;
import material.MaterialUsage;
import util.MathUtils;
import metrics.PerformanceTimer;
import com.badlogic.gdx.math.Plane;
import gd.Ray;
import app.input.RenderInput;
import app.render2.RenderModeManager;
import settings.AppSettings;
import descriptors.ImageAsset;
import scene.Spatial;
import transform.Transform;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

/**
 * Generic loader command whose T is only passed through to the Model3D descriptions; cancelOnError
 * is set so a thrown load error cancels the command.
 */
public abstract class AbstractModelLoader<T> extends Command {
	public final Array<Model3D<T>> furniture;
	public final Array<Model3D<T>> accessories;
	public final Array<Model3D<T>> shades;
	/**
	 * Pairs each loaded furniture descriptor with the scene object built from it, in load order;
	 * run clears it at the start and reads it for placement, room checks and gathering.
	 */
	public final Array2<ModelEntry<Model3D, Furniture2>> loaded = new Array2<>(16);
	/**
	 * Accessories created by the last run, grouped by the furniture looked up from the
	 * descriptor's objectId; cancel walks this map to detach them again.
	 */
	public final Map<Furniture2, Array2<Accessory2>> accessoriesByHost = new HashMap<>();
	/**
	 * Passed to attachAccessory during run as its toLoad map; cancel re-attaches its entries, and
	 * the end of run removes every accessory still listed here.
	 */
	public final Map<Furniture2, Array2<Accessory2>> pendingAccessories = new HashMap<>();
	/**
	 * When true, run also pushes scene neighbours out of the newly loaded group after placement.
	 */
	public boolean gatherEnabled;

	public AbstractModelLoader(final VisualizationEngine context) {
		super(context);
		this.cancelOnError = true;
		this.furniture = new Array<>();
		this.accessories = new Array<>();
		this.shades = new Array<>();
	}

	/**
	 * Ascending comparator on sortIndex; equal indexes compare as 0, so a stable sort keeps their
	 * list order.
	 */
	public static int compareByIndex(final Accessory2 accessory, final Accessory2 another) {
		return Integer.compare(accessory.sortIndex, another.sortIndex);
	}

	/**
	 * Method-reference helper that maps a loaded entry to its host furniture, used with
	 * Array2.filter.
	 */
	public static Furniture2 hostOf(final ModelEntry entry) {
		return (Furniture2) entry.host;
	}

	public static Furniture2 loadedHostOf(final ModelEntry entry) {
		return (Furniture2) entry.host;
	}

	@Override
	public void cancel() {
		// First pass: detach every accessory this run created that still has a root parent,
		// returning its slot to the top furniture and notifying the context before removing it.
		for (final Furniture2 furniture2 : this.accessoriesByHost.keySet()) {
			for (final Accessory2 accessory : this.accessoriesByHost.get(furniture2)) {
				if (accessory.getRootParent() != null) {
					final Furniture2 topFurniture = accessory.getRootParent();
					final Furniture2 parent = accessory.getParent();
					topFurniture.takeAccessory(accessory.slotName, parent.id);
					this.context.notifyObjectState(parent, accessory, false);
					parent.removeChild(accessory);
					accessory.remove();
				}
			}
		}
		// Second pass: puts back the accessories held in pendingAccessories on their hosts; a
		// failed re-attachment is only reported, so the others still proceed.
		for (final Furniture2 that : this.pendingAccessories.keySet()) {
			// The stable sort keeps every accessory; equal order values stay in list order.
			// Re-attachment runs in ascending order.
			final List<Accessory2> ordered = new ArrayList<Accessory2>(this.pendingAccessories.get(that));
			ordered.sort(AbstractModelLoader::compareByIndex);
			for (final Accessory2 accessory2 : ordered) {
				try {
					this.attachAccessory(that, accessory2, true, this.pendingAccessories, false, null);
					accessory2.getParent().addChild(accessory2);
				}
				catch (LoadException | AttachException e) {
					ErrorReporter.report(e);
				}
			}
		}
		// The context is notified with the pending map once re-attachment is done, then the loaded
		// furniture is added to the context again.
		this.context.notifyObjectMap(this.pendingAccessories);
		final Array2<Furniture2> objs = this.loaded.filter((java.util.function.Function<ModelEntry<Model3D, Furniture2>, Furniture2>) AbstractModelLoader::hostOf);
		for (final Furniture2 furniture3 : objs) {
			this.context.addObject(furniture3);
		}
	}

	@Override
	public void run() throws LoadException, HostNotFoundException, AttachException, OutOfRoomException {
		// Paired with tock at the end of run, so the timed period covers the whole load only when
		// no exception escapes.
		PerformanceTimer.LAST_LOADING_PERIOD.tick();
		final Array2<Batchable> batches = new Array2<>(16);
		// pendingAccessories is not cleared here, unlike loaded and accessoriesByHost.
		this.loaded.clear();
		this.accessoriesByHost.clear();
		// Furniture pass: each descriptor becomes a scene object configured from its fitting, then
		// is added to the context and recorded in loaded.
		for (final Model3D<T> model3D2 : this.furniture) {
			final Furniture2 furniture4 = this.createRoomObject(model3D2);
			final RenderInput renderInput = this.createFitting(furniture4, model3D2);
			furniture4.setPhysicMode(model3D2.physicMode);
			if (model3D2.precise) {
				furniture4.setPrecision(Spatial.IntersectionMode.GLOBALBOUNDINGBOX_INTERSECTION);
			}
			furniture4.setFitting(renderInput.fitting);
			furniture4.setScale(model3D2.scale);
			furniture4.setFinish(renderInput.finish);
			if (null != model3D2.offset) {
				final Vector3 o = model3D2.offset;
				final Vector32 offsetAsVector32 = new Vector32(o.x, o.y, o.z);
				// Offset is kept only when the object's config enables offsets and the MathUtils
				// check on the offset vector passes.
				furniture4.hasOffset = (furniture4.getConfig().offsetEnabled && !MathUtils.isNotPositive(offsetAsVector32));
			}
			furniture4.initConfigs();
			// Only non-room objects are centred on their position using the model orientation.
			if (!model3D2.room) {
				furniture4.centerInstanceToPos(model3D2.orientation);
			}
			furniture4.setAsRoom(model3D2.room);
			furniture4.setOrientation(model3D2.orientation);
			furniture4.locked = model3D2.locked;
			// si le modèle est un sol et qu'il n'est pas un plan rectangulaire
			if (furniture4.type.isFlooring && !furniture4.getExternalModelBB().isPlane()) {
				furniture4.setAsRoom(true);
				// The invisible floor is placed at the bottom face: centre plus up axis times
				// minus half the y size. With centre y 1, height 2 and up axis (0,1,0), it sits at
				// y 0.
				final DimensionTracker dims = furniture4.getExternalModelBB();
				final float thickness = dims.getDimensions().x;
				final float width = dims.getDimensions().z;
				final Vector32 pos = dims.getCenter();
				final Vector32 max = dims.getUpAxis();
				final Vector32 halfSize = new Vector32(max);
				halfSize.scale(dims.getDimensions().y * -0.5f);
				pos.add(halfSize);
				// sol invisible posé sous le modèle
				new FakeFloor(furniture4, new Vector32(0.0f, 1.0f, 0.0f),
						pos, thickness, width, new Color2(0.0f, 0.0f, 0.0f, 0.0f), "fakefloor").hide();
			}
			// The object must be in the context before its TransformComponent is given the stored
			// placement.
			this.context.addObject(furniture4);
			if (!furniture4.isARoom()) {
				final Model3D.Placement placement = model3D2.placement;
				if (placement != null) {
					final Quaternion q = placement.rotation;
					final Vector3 v = placement.position;
					final TransformComponent transformComponent =
							(TransformComponent) furniture4.getComponent(TransformKey.TYPE);
					Transform transform = new Transform();
					transform.set(v.x, v.y, v.z, q.x, q.y, q.z, q.w);
					transformComponent.setTransform(transform);
				}
			}
			this.loaded.add(new ModelEntry(model3D2, furniture4));
			// Each batchable object is collected once so its batch is rebuilt a single time after
			// every model is loaded.
			if (!batches.contains(furniture4) && furniture4 instanceof Batchable) {
				batches.add((Batchable) furniture4);
			}
		}
		// Accessory pass: hosts are looked up by objectId, so they must already be in the scene,
		// including furniture added by the pass above.
		for (final Model3D<T> model3D2 : this.accessories) {
			final Map<Furniture2, Array2<Accessory2>> fittings = this.pendingAccessories;
			final Map<Furniture2, Array2<Accessory2>> toLoad = this.accessoriesByHost;
			final Furniture2 furniture5 =
					this.context.scene.findObjectById(model3D2.objectId);
			final RenderInput renderInput = this.createFitting(furniture5, model3D2);
			final Accessory2 createdAccessory;
			// With a fitting, a host and a hostName, the accessory goes on the sub-object of the
			// host's root that matches name, index and fitting name; if none matches, the whole
			// run stops with HostNotFoundException.
			if (null != renderInput.fitting && furniture5 != null && model3D2.hostName != null) {
				final Furniture2 wallObj = (Furniture2) furniture5.getRootParent()
						.first(new HostMatcher(model3D2.hostName, model3D2.index, renderInput.fitting.name));
				if (wallObj == null) {
					throw new HostNotFoundException(model3D2.index, model3D2.hostName, renderInput.fitting.name,
							furniture5);
				}
				createdAccessory = this.createAccessory(model3D2, wallObj);
			}
			else {
				createdAccessory = this.createAccessory(model3D2, furniture5);
			}
			// Grouped under the looked-up furniture even when the accessory went on a matched
			// sub-object; a null host is grouped under a null key.
			if (!toLoad.containsKey(furniture5)) {
				toLoad.put(furniture5, new Array2<>(16));
			}
			toLoad.get(furniture5).add(createdAccessory);
			// Bounding-box intersection is used when the descriptor is precise, or else when its
			// file name ends with bm3.
			if (!model3D2.precise) {
				if (model3D2.fileName != null && model3D2.fileName.endsWith("bm3")) {
					createdAccessory.setPrecision(Spatial.IntersectionMode.GLOBALBOUNDINGBOX_INTERSECTION);
				}
			}
			else {
				createdAccessory.setPrecision(Spatial.IntersectionMode.GLOBALBOUNDINGBOX_INTERSECTION);
			}
			// Actions are added only when missing, so a reload never duplicates DELETE or ROTATE.
			if (model3D2.deletable && !createdAccessory.allowedActions.has(Action.DELETE)) {
				createdAccessory.allowedActions.actions.add(Action.DELETE);
			}
			if (model3D2.rotatable && !createdAccessory.allowedActions.has(Action.ROTATE)) {
				createdAccessory.allowedActions.actions.add(Action.ROTATE);
			}
			createdAccessory.layer = model3D2.visibility;
			createdAccessory.sortKey = model3D2.sortKey;
			createdAccessory.sortIndex = model3D2.sortIndex;
			createdAccessory.setFitting(renderInput.fitting);
			createdAccessory.setScale(model3D2.scale);
			createdAccessory.setFinish(renderInput.finish);
			if (null != model3D2.offset) {
				final Vector3 o = model3D2.offset;
				final Vector32 offsetAsVector32 = new Vector32(o.x, o.y, o.z);
				// décalage retenu dès qu'une composante est positive
				final boolean may =
						furniture5 != null && furniture5.getConfig().offsetEnabled && (offsetAsVector32.x > 0.0 || offsetAsVector32.y > 0.0
								|| offsetAsVector32.z > 0.0);
				createdAccessory.hasOffset = may;
			}
			createdAccessory.initConfigs();
			// Attach errors thrown here abort the run; with unique set to true, the pending map
			// receives whatever the host's attachAccessory puts in it.
			this.attachAccessory(furniture5, createdAccessory, true, fittings, true,
					model3D2.placement);
			// Deduplicated by batch owner, so several accessories sharing one batch trigger one
			// rebuild.
			if (createdAccessory instanceof Batchable &&
					!batches.contains(((Batchable) createdAccessory).getBatchOwner())) {
				batches.add((Batchable) createdAccessory);
			}
		}
		if (this.shades.size > 0) {
			// regroupe les teintes visant le même fichier, objet, index et rotation
			final Array<Model3D<T>> existingModels = new Array<>();
			for (final Model3D<T> model3D3 : this.shades) {
				Model3D<T> tmp = null;
				for (final Model3D<T> existingModel : existingModels) {
					// Two shades merge when file name, object id, index and texture rotation all
					// match. For example, two shades on object 7, index 2 with materials a and b
					// become one shade listing a and b.
					if (existingModel.fileName.equals(model3D3.fileName) &&
							existingModel.objectId == model3D3.objectId &&
							existingModel.index == model3D3.index &&
							existingModel.textureRotation == model3D3.textureRotation) {
						tmp = existingModel;
						break;
					}
				}
				if (tmp == null) {
					tmp =
							new Model3D<>(model3D3.id, model3D3.label, model3D3.fileName, model3D3.kind,
									model3D3.hostName, model3D3.accessoryIndex, model3D3.index,
									model3D3.shadeFactor, model3D3.textureRotation, model3D3.blendingLevel,
									model3D3.textureValue, model3D3.blendingTexture, model3D3.options);
					// The first shade of a group is rebuilt as a new Model3D so later matches can
					// add their material names to it.
					tmp.materialNames = model3D3.materialNames;
					tmp.objectId = model3D3.objectId;
					tmp.tag = model3D3.tag;
					existingModels.add(tmp);
				}
				else {
					tmp.materialNames.addAll(model3D3.materialNames);
				}
			}
			// The merged list replaces the original shades in place before they are applied.
			this.shades.clear();
			this.shades.addAll(existingModels);
		}
		// Shade pass: a shade whose object id matches no scene object is applied to every shadable
		// scene object, or resets their materials when there is no shade asset.
		for (final Model3D<T> model3D2 : this.shades) {
			final ImageAsset shadeAsset = this.createShadeColor(model3D2);
			final Furniture2 furniture6 = this.context.scene.findObjectById(model3D2.objectId);
			Furniture2 pickableObj;
			if (furniture6 == null) {
				final Array2<?> objects = this.context.scene.sceneObjects;
				boolean isEmpty = false;
				for (final Object element : objects) {
					final BasicObj model3dIns = (BasicObj) element;
					if (shadeAsset != null && model3dIns instanceof Shadable) {
						isEmpty = (((Shadable) model3dIns).applyShade(shadeAsset, null) || isEmpty);
					}
					else {
						model3dIns.restoreDefaultMaterials();
					}
				}
				pickableObj = null;
			}
			else {
				// With a known object, only its sub-object at the shade index is shaded,
				// restricted to the listed material names.
				pickableObj = furniture6.getSubObject(model3D2.index);
				if (shadeAsset != null) {
					final Array2<String> asList = new Array2<String>(16);
					for (final String materialName : model3D2.materialNames) {
						asList.add(materialName);
					}
					pickableObj.shadeMaterials(shadeAsset, asList, model3D2.shadeFactor);
				}
				else {
					pickableObj.restoreDefaultMaterials();
				}
				for (final String useName : model3D2.materialNames) {
					pickableObj.setProperty(model3D2.blendingTexture, useName,
							MaterialUsage.BLENDING_USAGE, model3D2.blendingLevel);
				}
				// Blending is always set per material, while texture rotation is only written when
				// non-zero.
				if (model3D2.textureRotation != 0.0f) {
					for (final String useName : model3D2.materialNames) {
						pickableObj.setProperty(model3D2.textureValue, useName,
								MaterialUsage.TEXTURE_ROTATION_USAGE, model3D2.textureRotation);
					}
				}
			}
			// pickableObj is null in the whole-scene branch, so the instanceof test adds nothing
			// there.
			if (pickableObj instanceof Batchable &&
					!batches.contains(((Batchable) pickableObj).getBatchOwner())) {
				batches.add((Batchable) pickableObj);
			}
		}
		// Rebuild runs once per collected batch, after every change to geometry and materials is
		// done.
		for (final Batchable batch : batches) {
			batch.rebuild();
		}
		// The component refresh is skipped when settings defer it.
		if (!AppSettings.getInstance().deferRefresh) {
			ComponentSystem.instance.refresh(null);
		}
		// Listeners are told about the new accessories only when this run created some.
		if (!this.accessoriesByHost.isEmpty()) {
			this.context.notifyObjectMap(this.accessoriesByHost);
		}
		if (!this.loaded.isEmpty()) {
			final Array2<Furniture2> models = this.loaded.filter((java.util.function.Function<ModelEntry<Model3D, Furniture2>, Furniture2>) AbstractModelLoader::loadedHostOf);
			final Array2<Furniture2> objects2 = new Array2<>(16);
			for (final Furniture2 o2 : models) {
				// Rooms are excluded from placement; objects2 holds only the regular loaded
				// furniture.
				if (isNotRoom(o2)) {
					objects2.add(o2);
				}
			}
			final RenderModeManager.RenderModeType mode = RenderModeManager.INSTANCE.currentMode;
			final FurnitureScene scene = this.context.scene;
			// In the viewer, AR and corner-pointer modes, placement follows the camera instead of
			// each descriptor's placement.
			if (mode == RenderModeManager.RenderModeType.RENDER_MODE_WHITE_PAGE_VIEWER ||
					mode == RenderModeManager.RenderModeType.RENDER_MODE_AR ||
					mode == RenderModeManager.RenderModeType.RENDER_MODE_CORNER_POINTER) {
				// If the scene has a single object and also a room, the next branch places it
				// instead.
				if (scene.hasSingleObject() && !scene.hasRoom()) {
					scene.alignSingleObject();
				}
				else if (scene.hasSingleObject() ||
						!this.context.trackingEngine.tracking) {
					// Used when there is a single object or tracking is off, so no camera ray is
					// needed.
					for (final Furniture2 furniture7 : objects2) {
						scene.placeObject(furniture7);
					}
				}
				else {
					// intersection du regard de la caméra avec le plan du sol
					final Plane worldRay = new Plane(Vector32.UP, new Vector32(0.0f));
					final Vector32 localCamPosition = scene.context.viewport.getPosition();
					final Vector32 localLookAt = scene.context.viewport.getDirection();
					final Vector32 rayOrigin = new Vector32(0.0f);
					final Vector32 rayDirection = new Vector32(0.0f);
					rayOrigin.set(localCamPosition);
					rayDirection.set(localLookAt);
					rayDirection.normalize();
					Ray.Hit intersection = null;
					// t solves origin·n + t·(dir·n) + d = 0. Camera at y 2 looking straight down
					// gives denominator -1 and t = 2, reaching y 0. A ray parallel to the plane
					// only hits, at 0, when the camera lies in it.
					final float denominator = rayDirection.dot(worldRay.normal);
					if (denominator != 0f) {
						final float t = -(rayOrigin.dot(worldRay.normal) + worldRay.d) / denominator;
						intersection = new Ray.Hit(t);
					}
					else if (rayOrigin.dot(worldRay.normal) == 0f) {
						intersection = new Ray.Hit(0f);
					}
					else {
						intersection = Ray.Hit.NONE;
					}
					// The combined world box of the placed objects gives the reference point moved
					// onto the hit.
					if (intersection.isHit() && !objects2.isEmpty()) {
						final DimensionTracker dims2 = new DimensionTracker(objects2.get(0).getWorldBoundingBox());
						for (int i2 = 1, n2 = objects2.size; i2 < n2; i2++) {
							dims2.extend(objects2.get(i2).getWorldBoundingBox());
						}
						final Vector32 pos2 = dims2.getCenter();
						final Vector32 max = dims2.getUpAxis();
						final Vector32 halfSize = new Vector32(max);
						// pos2 is the bottom centre of the combined box: centre minus half the
						// height along the up axis.
						halfSize.scale(dims2.getDimensions().y * 0.5f);
						pos2.sub(halfSize);
						Vector32 endVector = new Vector32(rayDirection);
						endVector.scale(intersection.distance);
						endVector.add(rayOrigin);
						// endVector is reused: each object starts from the free position found for
						// the previous one, shifted by pos2.
						for (final Furniture2 obj : objects2) {
							endVector = scene.findFreePosition(obj, endVector);
							endVector.sub(pos2);
							scene.objectPlacer.moveTo(obj, endVector, false);
						}
					}
				}
			}
			else {
				// Outside those modes, only non-room entries without a stored placement are
				// auto-placed.
				for (final ModelEntry<Model3D, Furniture2> entry : this.loaded) {
					if (!entry.host.isARoom() && entry.model.placement == null) {
						scene.placeObject(entry.host);
					}
				}
			}
			for (final ModelEntry<Model3D, Furniture2> entry : this.loaded) {
				final Furniture2 inserted = entry.host;
				inserted.getWorldBoundingBox();
				// Rooms are moved to y -5; the containment check below runs only when the room is
				// the sole loaded model.
				if (inserted.isARoom()) {
					inserted.setPosition(0.0f, -5.0f, 0.0f, false);
					if (this.loaded.size == 1) {
						final DimensionTracker roomBB = scene.roomObject.getWorldBoundingBox();
						for (final Furniture2 obj2 : scene.objects) {
							final DimensionTracker objBB = obj2.getWorldBoundingBox();
							// An object outside the room throws unless it is wall-oriented. A wall
							// object is adjusted and, if still outside, moved back by the negated
							// translation before throwing.
							if (!roomBB.contains(objBB)) {
								if (obj2.getOrientation() != Model3D.Orientation.wall) {
									throw new OutOfRoomException(obj2);
								}
								final Vector32 tmpTranslationVec2 =
										scene.adjustPositionToRoom(obj2, objBB, roomBB);
								// clean puis test sur ce qui reste
								if (!roomBB.contains(objBB)) {
									tmpTranslationVec2.scale(-1f);
									obj2.setPosition(tmpTranslationVec2.x, tmpTranslationVec2.y,
											tmpTranslationVec2.z, true);
									throw new OutOfRoomException(obj2);
								}
							}
							else if (objBB.getMin().z > roomBB.getMin().z) {
								scene.adjustPositionToRoom(obj2, objBB, roomBB);
							}
						}
					}
				}
			}
			// Gathering: the loaded models form the cluster, and overlapping neighbours are pushed
			// away from the group or the group away from them.
			if (this.gatherEnabled) {
				final ObjectClusterer clusterer = this.context.scene.clusterer;
				clusterer.cluster.members = models;
				final Vector32 center = clusterer.scratchVector;
				final Vector32 positionSum = new Vector32(0.0f);
				for (final Pickable obj3 : models) {
					positionSum.add(obj3.getBasePos());
				}
				// Mean base position: models at (0,0,0) and (2,0,4) give (1,0,2), which is
				// subtracted from the scratch centre.
				positionSum.scale(1f / models.size);
				center.sub(positionSum);
				clusterer.bounds.fit(models, clusterer.scratchVector, false);
				final DimensionTracker tmpDims3 = new DimensionTracker();
				tmpDims3.reset();
				for (final Furniture2 obj4 : models) {
					tmpDims3.extend(obj4.getWorldBoundingBox());
				}
				// The same clusterer.collisionResult object is reset and reused for every query
				// below, so each query's result is read before the next query starts.
				final CollisionQuery radiiResult = clusterer.collisionResult;
				final Furniture2 reference = models.iterator().next();
				final ClusterNode clust = clusterer.cluster;
				radiiResult.reset();
				radiiResult.mode = CollisionQuery.Mode.DEGREE;
				radiiResult.target = reference;
				clust.reset();
				clust.query(radiiResult);
				// Degree of the first model, compared with each neighbour's degree to decide which
				// side is pushed.
				final int baseRadii = radiiResult.degree;
				final CollisionQuery neighboursResult = clusterer.collisionResult;
				final ClusterNode clust2 = clusterer.cluster;
				neighboursResult.reset();
				neighboursResult.mode = CollisionQuery.Mode.GATHER;
				neighboursResult.target = null;
				clust2.reset();
				clust2.query(neighboursResult);
				final Array2<Furniture2> neighboursCopy = new Array2<>(neighboursResult.results);
				final Vector32 diff = new Vector32(0.0f);
				final Vector32 tmpVec = new Vector32(0.0f);
				// Only neighbours outside the loaded group are processed.
				for (final Furniture2 eligible : neighboursCopy) {
					if (models.contains(eligible)) {
						continue;
					}
					final DimensionTracker eligibleBB = eligible.getWorldBoundingBox();
					final CollisionQuery eligibleRadiiResult = clusterer.collisionResult;
					final ClusterNode clust3 = clusterer.cluster;
					eligibleRadiiResult.reset();
					eligibleRadiiResult.mode = CollisionQuery.Mode.DEGREE;
					eligibleRadiiResult.target = eligible;
					clust3.reset();
					clust3.query(eligibleRadiiResult);
					final int eligibleRadii = eligibleRadiiResult.degree;
					diff.setZero();
					final CollisionQuery getterResult = clusterer.collisionResult;
					final ClusterNode clust4 = clusterer.cluster;
					getterResult.reset();
					getterResult.mode = CollisionQuery.Mode.GETTER;
					getterResult.target = eligible;
					clust4.reset();
					clust4.query(getterResult);
					final Array2<?> getterMembers = getterResult.graph.struts;
					// direction donnée par l'arête reliant l'objet au groupe chargé
					for (final Object member : getterMembers) {
						final Strut gatherer = (Strut) member;
						if (!((Collection) gatherer.to.members).contains(eligible)
								&& (Collection) gatherer.to.members == models
								|| !((Collection) gatherer.from.members).contains(eligible)
								&& (Collection) gatherer.from.members == models) {
							diff.set(gatherer.offset);
						}
					}
					if (!diff.isZero()) {
						// diff is raised to at least half the combined box diagonal: with a 2×2×2
						// box, a diff of length 1 becomes about 1.73.
						if (diff.length() < tmpDims3.getDimensions().length() / 2) {
							diff.setLength(tmpDims3.getDimensions().length() / 2);
						}
						if (tmpDims3.intersects(eligibleBB)) {
							// The side with the lower degree moves: the neighbour when the group's
							// degree is higher, otherwise the first model with the reversed diff.
							if (baseRadii > eligibleRadii) {
								clusterer.collisionResult.push(diff, eligible, clusterer.cluster, false, diff,
										clusterer.bounds);
							}
							else {
								tmpVec.set(diff);
								tmpVec.scale(-1f);
								clusterer.collisionResult
										.push(tmpVec, models.iterator().next(), clusterer.cluster, false, tmpVec,
												clusterer.bounds);
							}
						}
						// Penetration is shortened by 0.5, so shallow overlaps produce no force
						// push.
						final Vector32 force = tmpDims3.getPenetration(eligibleBB);
						force.setLength(force.length() - 0.5f);
						if (MathUtils.isPositive(force)) {
							// Axes are zeroed by orientation: floor objects keep y, wall objects
							// keep z, and floor_and_wall keeps both.
							switch (eligible.getOrientation()) {
							case floor:
								force.y = 0;
								break;
							case wall:
								force.z = 0;
								break;
							case floor_and_wall:
								force.y = 0;
								force.z = 0;
								break;
							default:
								break;
							}
							if (baseRadii > eligibleRadii) {
								force.scale(-1f);
								clusterer.collisionResult
										.push(force, eligible, clusterer.cluster, true, diff, clusterer.bounds);
							}
							else {
								diff.scale(-1f);
								clusterer.collisionResult
										.push(force, models.iterator().next(), clusterer.cluster, true, diff,
												clusterer.bounds);
							}
						}
					}
					else {
						// A zero diff skips only this neighbour; later neighbours are still
						// pushed.
						continue;
					}
				}
				// Floor state is updated for every loaded model after all pushes.
				for (final Furniture2 obj5 : models) {
					scene.floorManager.update(obj5);
				}
			}
			// A snapshot of the loaded furniture is saved whenever anything was loaded, whether or
			// not gathering ran.
			scene.saveSnapshot(models);
		}
		this.context.arState.requestRender(false);
		this.context.trackingEngine.setEnabled(true);
		// Every accessory still listed in pendingAccessories is removed at the end of a successful
		// run.
		for (final Furniture2 obj6 : this.pendingAccessories.keySet()) {
			for (final Accessory2 existing : this.pendingAccessories.get(obj6)) {
				existing.remove();
			}
		}
		PerformanceTimer.LAST_LOADING_PERIOD.tock();
	}

	/**
	 * Routes a descriptor to the list for its kind; any other kind is ignored.
	 */
	public void addModel(final Model3D<T> model) {
		switch (model.kind) {
		case furniture:
			this.furniture.add(model);
			break;
		case accessory:
			this.accessories.add(model);
			break;
		case shade:
			this.shades.add(model);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the scene object for a furniture descriptor.
	 */
	public abstract Furniture2 createRoomObject(final Model3D<T> model);

	/**
	 * Supplies the fitting and finish for a model on the given host, which may be null for
	 * accessories.
	 */
	public abstract RenderInput createFitting(final Entity host, final Model3D<T> model);

	/**
	 * Builds the accessory for a descriptor, hosted on the given furniture or matched sub-object.
	 */
	public abstract Accessory2 createAccessory(final Model3D<T> model, final Furniture2 host);

	/**
	 * Returns the shade image, or null to make run restore default materials.
	 */
	public abstract ImageAsset createShadeColor(final Model3D<T> model);

	public void attachAccessory(final Furniture2 topFurniture, final Accessory2 accessory,
			final boolean updateObject, final Map<Furniture2, Array2<Accessory2>> toLoad,
			final boolean unique, final Model3D.Placement placement) throws LoadException, AttachException {
		// A null host only logs an error and does not throw; a failed attachAccessory throws
		// AttachException.
		if (topFurniture != null) {
			final boolean success = topFurniture.attachAccessory(accessory, this.context, toLoad, unique, placement);
			if (!success) throw new AttachException(accessory, topFurniture);
		}
		else {
			Gdx.app.error("Accessory load error", "No model to support this accessory.");
		}
	}

	/**
	 * Predicate used to drop rooms from the list of objects to place.
	 */
	public static boolean isNotRoom(final Furniture2 o) {
		return !o.isARoom();
	}
}
