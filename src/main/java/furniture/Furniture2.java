/*
 * Models a piece of furniture as a composed scene node that owns a main object, a set of anchors
 * with a parallel array of accessory slots, and model zones and pairs that become configuration
 * and info points. Most operations walk the composed children: Shadable parts receive attributes,
 * shades, selection and bounds directly, and furniture children are recursed into. Attaching an
 * accessory goes through attachAccessory, which resolves a slot index and calls placeAccessory.
 * placeAccessory evicts the previous occupant, poses the new accessory, optionally checks
 * collisions and restacks the root, then records the slot and rebinds a config point through
 * updateConfigFor; takeAccessory undoes this. setAnchors must run before accessories attach,
 * because it builds the slot array, and zones and pairs must be set before initConfigs reads them.
 */
package furniture;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.ComposedObj;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.Pickable;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.Shadable;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.SimpleObj;
import com.talrerel.osmose.visualization.ralrivik.interfaces.Model3D;

import accessories.AccessoryException;
import anchors.Anchor;
import anchors.AnchorSet;
import placement.PlacementMode;
import placement.PlacementSet;
import descriptors.ImageAsset;
import com.badlogic.gdx.graphics.g3d.Attribute;
import bounds.DimensionTracker;
import collections.Array2;
import componentkeys.ComponentKeys;
import components.ComponentMessage;
import components.ComponentSystem;
import config.FurnitureConfig;
import constraints.Constraints;
import containers.ArrayPair;
import counters.Counters;
import app.engine.VisualizationEngine;
import errors.ObjectException;
import geometry.VectorLike;
import transform.Transform;
import pairs.InfoData;
import pairs.ZoneData;
import app.poi.PoiFlags;
import poi.PoiModes;
import app.poi.PoiOptions;
import app.poi2.ConfigPoint;
import app.poi2.InfoPoint;
import position.PositionComponent;
import position.PositionKey;
import rotation.Rotation;
import selection.SelectionGroups;
import transform.TransformComponent;
import transform.TransformKey;
import vecmath.Vector32;
import views.ViewComponent;
import views.ViewKeys;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

/**
 * Type and config are fixed at construction, yet getConfig reads the root's config, so a child's
 * own config only matters where a method reads this.config directly.
 */
public class Furniture2 extends ComposedObj {
    /**
     * Created lazily by getPoiGroup and then kept.
     */
    private app.poi.PoiGroup poiGroup;
    public final FurnitureType type;
    public final FurnitureConfig config;
    /** A locked furniture is not moved by the user. */
    public boolean locked;
    /** Whether the model's offset applies: the config allows it and the offset is set. */
    public boolean hasOffset;
    /** How precisely a tap ray is tested against the furniture; null for its own test. */
    public scene.Spatial.IntersectionMode precision;
    /**
     * Part of the node name and the value the id filters, takeAccessory and
     * isSameRootAndHasAccessory compare against.
     */
    public final long id;
    public final Counters counters = new Counters(0);
    public final Constraints constraints = new Constraints();
    /**
     * Set by updateWorldOrigin in this furniture's space; worldOrigin is always derived from it,
     * by the furniture's matrix or by a transform handed to applyTransform.
     */
    public final Vector32 localOrigin = new Vector32(0.0f);
    public final Vector32 worldOrigin = new Vector32(0.0f);
    public SimpleObj mainObject;

    /**
     * Index-aligned with anchors.all, so slot i holds the accessory on anchor i. Empty slots hold
     * null, and the whole array is null until setAnchors receives anchors with a non-null list.
     */
    public Array<Accessory2> accessorySlots;

    /**
     * The collision check in placeAccessory only runs for a flagged accessory and only tests it
     * against other flagged furniture.
     */
    public boolean flagged;
    public int count;

    /**
     * first holds InfoData and second ZoneData, as initConfigs reads them; setPairs refills both
     * in place.
     */
    public final ArrayPair innerPairs = new ArrayPair(4);
    public AnchorSet anchors = new AnchorSet();
    /** The placement modes this furniture's points of configuration may use. */
    public PlacementSet placements = new PlacementSet(PlacementMode.REPLACE, PlacementMode.SHADE);
    /**
     * Null until setZones is first called with a non-null collection; initConfigs and
     * updateConfigFor skip zone work while it is null.
     */
    public Array2<Model3D.Zone> zones;
    /** The named meshes of the furniture's model and their flags, as its loader reads them. */
    public Array2<Model3D.MeshInfo> meshInfos;
    /** The height the furniture's shadow is drawn from. */
    public float shadowHeight;
    /** The fitting and the finish its typing file names (RenderInput), or null. */
    public app.input.RenderInput.Fitting fitting;
    public String finish;

    @Override
    public Furniture2 getParent() {
        return (Furniture2) super.getParent();
    }

    @Override
    public Furniture2 getRootParent() {
        return (Furniture2) super.getRootParent();
    }

    /**
     * An instance of -1 means this furniture itself; any other value returns the first object in
     * the tree that an IdFilter for that id accepts, or null.
     */
    public Furniture2 findFurniture(long instance) {
        return (instance == -1) ? this :
                (Furniture2) first(new IdFilter(instance, 0));
    }

    /**
     * Same search as findFurniture but with the filter's second argument set to 1, and the result
     * cast to an accessory.
     */
    public Accessory2 findAccessory(long id) {
        return (Accessory2) this.first(new IdFilter(id, 1));
    }

    /** The nearest furniture, from this one up, that carries points of configuration; null when none does. */
    public Furniture2 findPoiParent() {
        // Walks up through getParent, which builds a fresh list of config children at each level,
        // so the cost grows with depth.
        for (Furniture2 furniture = this; furniture != null; furniture = furniture.getParent()) {
            if (!furniture.getConfigChildren().isEmpty()) {
                return furniture;
            }
        }
        return null;
    }

    /** The anchor of the slot of this furniture that holds the accessory, or null when none holds it. */
    public Anchor getSlot(Accessory2 accessory) {
        // Identity search (indexOf with true), so an equal but distinct accessory does not match;
        // the anchor is read at the same index because the two arrays are aligned.
        final int index = this.accessorySlots == null ? -1 : this.accessorySlots.indexOf(accessory, true);
        return index < 0 ? null : (Anchor) this.anchors.all.get(index);
    }

    /** This furniture, or the nearest furniture above it, that is a selectable accessory; null when none is. */
    public Accessory2 getAccessory() {
        for (Furniture2 furniture = this; furniture != null; furniture = furniture.getParent()) {
            if (furniture instanceof Accessory2 && furniture.isSelectable()) {
                return (Accessory2) furniture;
            }
        }
        return null;
    }

    /**
     * Builds a new array on each call and only looks at direct composed children, so config points
     * nested inside child furniture are not included.
     */
    public Array2<ConfigPoint> getConfigChildren() {
        Array2<ConfigPoint> localConfig = new Array2<>(16);
        for (final BasicObj child : getComposedChildren()) {
            if (child instanceof ConfigPoint) {
                localConfig.add((ConfigPoint) child);
            }
        }
        return localConfig;
    }

    @Override
    public void clearAll() {
    }

    /**
     * Every accessory in the subtree is filed under this furniture's root, not the accessory's own
     * root. Example: A holds B, which holds C; the map entry gets A, B, C in that order, B is
     * detached from A and C from B. Children are gathered first and detached only after the loop
     * so the child list is not changed while it is being walked.
     */
    public final void registerAccessoryTree(
            final Map<Furniture2, Array2<Accessory2>> accessoriesMap, final Accessory2 accessory) {
        // Integrate recursively.
        final Furniture2 furnitureRoot = this.getRootParent();
        // Creates the root's list on first use; later calls append to the same list, so the same
        // accessory registered twice appears twice.
        if (!accessoriesMap.containsKey(furnitureRoot)) accessoriesMap.put(furnitureRoot, new Array2<Accessory2>(16));
        accessoriesMap.get(furnitureRoot).add(accessory);
        // Unlink sub-accessories.
        final Array<BasicObj> unlinkedAccessories = new Array<>();
        for (final BasicObj child : accessory.getComposedChildren()) {
            if (child instanceof Accessory2) {
                unlinkedAccessories.add(child);
                this.registerAccessoryTree(accessoriesMap, (Accessory2) child);
            }
        }
        for (final BasicObj child : unlinkedAccessories) {
            accessory.removeChild(child);
        }
    }

    /**
     * True only for a different furniture whose main object's view model name equals slotId; the
     * candidate must have a main object with a view component, since both are dereferenced.
     */
    public static boolean sameAnchorAsOther(Furniture2 furniture, String slotId, BasicObj object) {
        if (object instanceof Furniture2 && object != furniture) {
            ViewComponent vC = (ViewComponent) ((Furniture2) object).mainObject.getComponent(ViewKeys.VIEW);
            return vC.getModel().name.equals(slotId);
        }
        return false;
    }

    /**
     * A child that is Shadable receives the attribute and is not recursed into even if it is also
     * furniture; plain furniture children are only visited when recursive is true.
     */
    public <Data> void updateAttributes(boolean recursive, String objectFilter, Attribute model, Data attribute) {
        for (final BasicObj child : this.getComposedChildren()) {
            if (child instanceof Shadable) {
                ((Shadable) child).updateAttribute(objectFilter, model, attribute);
            } else if (recursive && child instanceof Furniture2) {
                ((Furniture2) child).updateAttributes(true, objectFilter, model, attribute);
            }
        }
    }

    /** A texture's rotation, in degrees (MaterialUsage.TEXTURE_ROTATION_USAGE). */
    public static class TextureRotation extends com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute {
        /**
         * Registered once, when the class loads, so every TextureRotation shares this single
         * attribute type.
         */
        public static final long TYPE = register("textureRotation");

        public TextureRotation() {
            super(TYPE);
        }
    }

    /** Sets a material property on the parts of this furniture, and of its furniture children when recursive. */
    public void setProperty(boolean recursive, material.MaterialUsage usage, Object value) {
        setProperty(recursive, null, usage, value);
    }

    /** As above, on the materials of the given name only (all when null). */
    public void setProperty(boolean recursive, String name, material.MaterialUsage usage, Object value) {
        // Any usage other than BLENDING_USAGE is sent as a texture rotation. Example:
        // setProperty(false, "glass", BLENDING_USAGE, 0.5f) hands a BlendingAttribute model and
        // 0.5f to the Shadable parts filtered by "glass".
        final Attribute model = usage == material.MaterialUsage.BLENDING_USAGE
                ? new com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute()
                : new TextureRotation();
        updateAttributes(recursive, name, model, value);
    }

    /**
     * Same walk as updateAttributes, but creating the attribute on each Shadable part, filtered by
     * objectFilter.
     */
    public <Data> void createAttributes(boolean recursive, String objectFilter, Attribute model, Data data) {
        for (final BasicObj child : this.getComposedChildren()) {
            if (child instanceof Shadable) {
                ((Shadable) child).createAttribute(objectFilter, model, data);
            } else if (recursive && child instanceof Furniture2) {
                ((Furniture2) child).createAttributes(true, objectFilter, model, data);
            }
        }
    }

    /**
     * Unfiltered variant: every Shadable part reached gets the attribute.
     */
    public <Data> void createAttributes(boolean recursive, Attribute model, Data data) {
        for (final BasicObj child : this.getComposedChildren()) {
            if (child instanceof Shadable) {
                ((Shadable) child).createAttribute(model, data);
            } else if (recursive && child instanceof Furniture2) {
                ((Furniture2) child).createAttributes(true, model, data);
            }
        }
    }

    /**
     * The node name joins the type name and the id, so "sofa" with id 42 becomes "sofa_42". The
     * transform component must already exist on construction, because the listener is added to it
     * here so transform changes reach FurnitureListener.
     */
    public Furniture2(final Furniture2 owner, final long id, String typeName, final FurnitureType type, final FurnitureConfig config) {
        super(owner);
        setName(typeName + "_" + id);
        this.id = id;
        this.type = type;
        this.config = config;
        TransformComponent tC = (TransformComponent) this.getComponent(TransformKey.KEY);
        tC.listeners.add(new FurnitureListener(this));
    }

    public boolean isSameRootAndHasAccessory(Furniture2 furniture) {
        // Both must share the same root, compared by root id, and the other furniture's id must be
        // found as an accessory somewhere in this tree.
        return furniture.getRootParent().id == this.getRootParent().id && this.findAccessory(furniture.id) != null;
    }

    /**
     * Wraps creation and shading failures with the furniture's name or id in the message; the
     * cause is kept.
     */
    public static class FurnitureException extends ObjectException {

        public FurnitureException(final String message, final Throwable cause) {
            super(Furniture2.class, message, cause);
        }

        public static final class CreationException extends FurnitureException {
            public CreationException(final Furniture2 item, final Throwable exception) {
                super("An error occurred during the creation of the Furniture " + item.getName() + "::[" +
                        item.id + "]:", exception);
            }
        }

        public static final class ShadeException extends FurnitureException {
            public ShadeException(final ImageAsset shade, final Furniture2 furniture, final Throwable exception) {
                super("An error occured when applying the shade \"" + shade.name + "\" on furniture " + furniture.id + ":", exception);
            }
        }

    }

    /**
     * A null set is ignored and keeps the old anchors and slots. A non-null set replaces the
     * anchors, and when its list is present the slots are rebuilt as that many nulls, e.g. three
     * anchors give three empty slots, so previously recorded accessories are no longer referenced
     * from here.
     */
    public void setAnchors(AnchorSet localAnchors) {
        if (localAnchors != null) {
            this.anchors = localAnchors;
            if (this.anchors.all != null) {
                this.accessorySlots = new Array<>(this.anchors.all.size);
                for (int i = 0; i < this.anchors.all.size; ++i) {
                    this.accessorySlots.add(null);
                }
            }
        }
    }

    /**
     * Copies contents into the existing innerPairs instead of replacing it; a null argument leaves
     * the current pairs as they are.
     */
    public void setPairs(ArrayPair localPairs) {
        if (localPairs != null) {
            ArrayPair pairs = this.innerPairs;
            ((Array2) pairs.second).clear();
            ((Array2) pairs.second).addAll((Array2) localPairs.second);
            ((Array2) pairs.first).clear();
            ((Array2) pairs.first).addAll((Array2) localPairs.first);
        }
    }

    /**
     * Returns false for a null accessory or while this furniture has no slot array. A named slot
     * is resolved on the accessory's current parent; an unnamed one uses the first attachment kind
     * that matches exactly one anchor here; otherwise the request goes to the first child of exact
     * class Accessory2. Each failure path removes the accessory before throwing.
     */
    public boolean attachAccessory(final Accessory2 accessory, final VisualizationEngine visualization,
                                   final Map<Furniture2, Array2<Accessory2>> accessories, final boolean offline,
                                   final Model3D.Pose currentModelGPUTransform) throws AccessoryException {
        if (accessory != null) {
            if (this.accessorySlots != null) {
                final String parentSlotName = accessory.slotName;
                if (parentSlotName != null && !parentSlotName.isEmpty()) {

                    final Furniture2 rootFurniture = this.getRootParent();
                    if (rootFurniture == null) {
                        accessory.remove();
                        throw new AccessoryException(accessory, null, "Accessory parent not found : not parent, no scene available");
                    } else {
                        // Get anchor of the parent slot.
                        Furniture2 accessoryParent = accessory.getParent();
                        // The slot is looked up on the accessory's current parent rather than on
                        // this furniture, so the accessory must already sit under a furniture
                        // before this call.
                        Anchor parentSlot = (Anchor) accessoryParent.anchors.all
                                .first(new com.google.firebase.crashlytics.internal.b_2(parentSlotName, 12));
                        if (parentSlot == null) {
                            accessory.remove();
                            throw new AccessoryException(accessory, null, "Accessory parent not found");
                        } else {
                            // Attach with anchor information.
                            final int accessorySlotIndex = accessoryParent.anchors.all.indexOf(parentSlot);
                            if (accessorySlotIndex > -1) {
                                return accessoryParent.placeAccessory(accessory, accessorySlotIndex, parentSlot.getTransform(), visualization, accessories, offline, currentModelGPUTransform);
                            } else {
                                accessory.remove();
                                throw new AccessoryException(accessory, accessoryParent, "Accessory anchor not found : invalid index");
                            }
                        }
                    }
                } else {
                    // Add it to the first anchor slot matching one of the accessory's anchors
                    Iterator iterator = accessory.anchors.attachments.iterator();

                    Transform startAnchorTransform = null;
                    Anchor anchorToAttach;

                    // Takes the first attachment whose kind maps to exactly one anchor here.
                    // Example: attachments leg then arm, where two anchors are of kind leg and one
                    // of kind arm; leg is skipped and the arm anchor's transform is used. With no
                    // match the transform stays null.
                    while (true) {
                        if (!iterator.hasNext()) {
                            Gdx.app.debug("Accessory not compatible", "No slot with the accessory type and location exists in this furniture");
                            break;
                        }
                        anchorToAttach = (Anchor) iterator.next();
                        Array2 array = this.anchors.withKind(anchorToAttach.kind);
                        if (array.size == 1) {
                            startAnchorTransform = ((Anchor) array.get(0)).getTransform();
                            break;
                        }

                    }

                    // If there is this slot
                    if (startAnchorTransform != null) {
                        // Repeats the same selection rule from the start to find the slot index,
                        // so it lands on the anchor whose transform was taken above.
                        iterator = accessory.anchors.attachments.iterator();

                        int accessorySlotIndex = -1;
                        while (iterator.hasNext()) {
                            anchorToAttach = (Anchor) iterator.next();
                            Array2 array = this.anchors.withKind(anchorToAttach.kind);
                            if (array.size == 1) {
                                accessorySlotIndex = this.anchors.all.indexOf(array.get(0));
                                break;
                            }
                        }

                        if (accessorySlotIndex > -1) {
                            return this.placeAccessory(accessory, accessorySlotIndex, startAnchorTransform, visualization, accessories, offline, currentModelGPUTransform);
                        } else {
                            accessory.remove();
                            throw new AccessoryException(accessory, this, "Accessory index error on default anchor");
                        }
                    } else {
                        // Attach accessory to its first child which is also an accessory
                        for (final BasicObj child : this.getComposedChildren()) {
                            // An exact class test, so subclasses of Accessory2 are not tried as
                            // fallback hosts; only the first such child is tried, and if it
                            // refuses, the accessory is removed and an exception is thrown.
                            if (child.getClass() == Accessory2.class) {
                                if (((Accessory2) child).attachAccessory(accessory, visualization, accessories, offline, currentModelGPUTransform))
                                    return true;
                                else
                                    accessory.remove();
                                throw new AccessoryException(accessory, this, "Accessory is not compatible");
                            }
                        }

                        // No exact Accessory2 child exists, so the accessory is left as it is and
                        // nothing is attached.
                        return false;
                    }
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * accessorySlotIndex must be a valid index into accessorySlots. The previous occupant is
     * evicted first, the new accessory is posed, optionally tested for collisions and stacked, and
     * only on success is it written into the slot; on failure it is removed from the tree.
     */
    public final boolean placeAccessory(
            final Accessory2 accessory,
            final int accessorySlotIndex,
            final Transform startAnchorTransform,
            final VisualizationEngine visualizationEngine,
            final Map<Furniture2, Array2<Accessory2>> accessories,
            final boolean needsFlush,
            final Model3D.Pose currentModelGPUTransform) {
        // Free the anchor
        final Accessory2 accessoryToRemove = this.accessorySlots.get(accessorySlotIndex);
        // The evicted accessory is reported to the engine, detached, and its subtree filed in the
        // accessories map when a map is given.
        if (accessoryToRemove != null) {
            // Notify instances of the change.
            if (visualizationEngine != null) visualizationEngine.notifyObjectState(accessoryToRemove.getRootParent(), accessoryToRemove, true);
            // Remove accessory from Scene
            this.removeChild(accessoryToRemove);
            // Clear the hierarchy for future rendering.
            if (accessories != null) this.registerAccessoryTree(accessories, accessoryToRemove);
        }


        // OBB stuff
        boolean success = true;

        // A given pose wins: the accessory is turned about the centre of its shadow bounds, then
        // moved to the pose's position. Without a pose, the anchor's transform is multiplied onto
        // the accessory's current transform and set back through the component.
        if (needsFlush) {
            if (currentModelGPUTransform != null) {
                Vector3 t = currentModelGPUTransform.position;
                Quaternion r = currentModelGPUTransform.rotation;
                // Copies the pose quaternion's x, y, z and w into a Rotation for rotateAround.
                Rotation rotation = new Rotation(Float.valueOf(r.x), Float.valueOf(r.y), Float.valueOf(r.z), Float.valueOf(r.w));
                accessory.rotateAround(rotation, accessory.collectShadowBounds().getCenter());
                accessory.setPosition(t.x, t.y, t.z, true);
            } else {

                TransformComponent aC = (TransformComponent) accessory.getComponent(TransformKey.KEY);
                Transform currentTransform = aC.transform;
                // The accessory must already carry a transform; a null one throws here before any
                // change is made.
                Objects.requireNonNull(currentTransform);
                Transform accessoryTransform = new Transform(currentTransform);
                accessoryTransform.mul(startAnchorTransform);
                aC.setTransform(accessoryTransform);
            }

            final Furniture2 rootFurniture = this.getRootParent();

            // Reads this furniture's own config, not the root's, while the boxes come from the
            // root's getInnerOBBs, so the accessory must be a key in that map.
            if (this.config.collisionCheck && accessory.flagged) {
                Map<Pickable, DimensionTracker> collisionAABBs = rootFurniture.getInnerOBBs();
                DimensionTracker aabb = collisionAABBs.get(accessory).copy();
                Vector32 s = aabb.getDimensions();
                Vector32 copS = new Vector32(s);
                // Shrinks the tested box to 90% per axis, e.g. dimensions 1.0, 0.5, 2.0 become
                // 0.9, 0.45, 1.8, so the new accessory's box is tested smaller than its real size.
                copS.scale(0.9f);

                aabb.setDimensions(copS);
                for (Pickable object : collisionAABBs.keySet()) {
                    if (object == accessory) continue;
                    // Every key other than the accessory is cast to Furniture2, and only flagged
                    // ones are tested.
                    if (((Furniture2) object).flagged) {

                        DimensionTracker oAabb = collisionAABBs.get(object);

                        // The first overlap is enough to reject the placement; no further boxes
                        // are tested.
                        if (oAabb.intersects(aabb)) {
                            success = false;
                            break;
                        }
                    }
                }


            }
        }

        // Restacks the whole root vertically around the changed slot when the global stacking
        // switch is on, then places the root so the new stack is raised or lowered by the computed
        // elevation.
        if (VisualizationEngine.stackingEnabled) {
            final Furniture2 rootFurniture = this.getRootParent();
            final boolean oldIsMovable = (accessoryToRemove != null) && accessoryToRemove.type.accessoryImpliesMotion;
            final boolean newIsMovable = accessory.type.accessoryImpliesMotion;
            float newElevation = 0.0f;
            // The filtered objects from the root's tree are both the candidates for shared-slot
            // snapping and the set left out when measuring the root.
            final Array2<Furniture2> roots = this.getRootParent().filter(com.google.android.exoplayer2.s_2.I);
            // The inverse of the root's rotation turns each box back into the root's upright
            // frame, so the y values compared below are heights whatever way the root is turned.
            Rotation currentRotation = new Rotation(rootFurniture.getRotation());
            currentRotation.invert();

            if (newIsMovable) {

                // Snap onto the evicted accessory: the new one is moved by the difference of the
                // two box minimums. Example: new minimum 0.2, previous minimum 0.5, so the offset
                // is -(0.2 - 0.5) = 0.3 upward; the elevation is then the new box's top.
                if (accessoryToRemove != null) {
                    // Snap new accessory on previous one.

                    DimensionTracker currentTracker = accessory.getExternalModelBB();
                    currentTracker.rotate(currentRotation);
                    float currentMinHeight = (currentTracker.getMin()).y;

                    DimensionTracker prevTracket = accessoryToRemove.getExternalModelBB();
                    prevTracket.rotate(currentRotation);
                    float previousMaxHeight = (prevTracket.getMin()).y;

                    accessory.setPosition(0.0f, -(currentMinHeight - previousMaxHeight), 0.0f, true);

                    DimensionTracker tracker = accessory.getExternalModelBB();
                    tracker.rotate(currentRotation);
                    newElevation = (tracker.getMax()).y;
                } else {
                    // Snap new accessory on another root using the same slot.
                    final String slotId = ((ViewComponent) accessory.mainObject.getComponent(ViewKeys.VIEW)).getModel().name;
                    BasicObj otherFurniture = null;
                    for (int i = 0; i < roots.size; i++) {
                        BasicObj candidate = (BasicObj) roots.get(i);
                        if (sameAnchorAsOther(accessory, slotId, candidate)) {
                            otherFurniture = candidate;
                            break;
                        }
                    }
                    if (otherFurniture != null) {
                        // Example: the support's world minimum is 0.4 and the accessory's minimum
                        // is 0.1, so it is moved by 0.3; the elevation becomes the moved
                        // accessory's top.
                        float top = otherFurniture.getWorldBoundingBox().getMin().y;
                        DimensionTracker tracker = accessory.getExternalModelBB();
                        tracker.rotate(currentRotation);
                        float bot = tracker.getMin().y;
                        accessory.setPosition(0.0f, top - bot, 0.0f, true);

                        DimensionTracker sTracker = accessory.getExternalModelBB();
                        sTracker.rotate(currentRotation);
                        newElevation = (sTracker.getMax()).y;
                    } else {
                        // Snap new accessory on all root.
                        DimensionTracker tracker = rootFurniture.getWorldBoundingBoxWithout(roots);
                        tracker.rotate(currentRotation);
                        float top = tracker.getMax().y;
                        DimensionTracker mTracker = accessory.getExternalModelBB();
                        mTracker.rotate(currentRotation);
                        float bot = mTracker.getMin().y;
                        accessory.setPosition(0.0f, top - bot, 0.0f, true);
                    }
                }
            } else if (oldIsMovable) {
                DimensionTracker tracker = rootFurniture.getWorldBoundingBoxWithout(roots);
                tracker.rotate(currentRotation);
                newElevation = tracker.getMax().y;
            }
            // Moves the root down by the elevation, e.g. 0.25 gives (0, -0.25, 0), and refreshes
            // the shadow height from the resulting box.
            rootFurniture.setPosition(new Vector32(0.0f, -newElevation, 0.0f), true);
            rootFurniture.setShadowHeight(rootFurniture.getWorldBoundingBox().getMax().y);
        }


        // Runs whether or not stacking is on: a root whose box top ends below zero, say at -0.1,
        // is lifted by 0.1.
        float a = this.getRootParent().getWorldBoundingBox().getMax().y;
        if (a < 0.f)
            this.getRootParent().setPosition(0.f, -a, 0.f, true);

        // Register the accessory in its slot
        if (success) {
            // The slot is written and the config point rebound only on success; depth then counts
            // accessory nesting from the nearest accessory parent.
            this.accessorySlots.set(accessorySlotIndex, accessory);
            this.updateConfigFor(accessory);
            // getParentAccessory returns null in this class, so the layout update only runs where
            // a subclass overrides it; the cast requires this to be an Accessory2 in that case.
            if (this.getParentAccessory() != null) {
                ((Accessory2) this).updateLayout();
            }
            if (accessory.getParent() != null) {
                if (accessory.getParent() instanceof Accessory2) {
                    accessory.depth = ((Accessory2) accessory.getParent()).depth + 1;
                } else {
                    // A parent that is furniture but not an accessory gives depth 1; no parent
                    // gives 0.
                    accessory.depth = 1;
                }
            } else {
                accessory.depth = 0;
            }
        } else {
            // Clear
            this.removeChild(accessory);
            accessory.remove();
            // Restore the config of the previous accessory
            if (accessoryToRemove != null) this.updateConfigFor(accessoryToRemove);
        }

        return success;
    }

    /**
     * Creates one hidden config point per zone pair, then, when zones are known, hidden points at
     * zone positions spread at least a minimum distance apart, and finally one hidden info point
     * per info pair. The distance is 1% of the box diagonal, e.g. dimensions 2, 1, 2 give a length
     * of 3 and a distance of 0.03.
     */
    public void initConfigs() {
        if (this.innerPairs != null) {
            // Holds every point placed so far, including the pair points, so zone points keep
            // their distance from all of them.
            final Array2 added = new Array2<>(16);

            for (final ZoneData pairZone : (Array2<ZoneData>) this.innerPairs.second) {
                ConfigPoint point = new ConfigPoint(pairZone, this.anchors, this);
                point.hide();
                added.add(point);
            }

            if (this.zones != null) {
                final float distance = this.getObjectBoundingBox().getDimensions().length() * 0.01f;
                final Array2<ConfigPoint> localConfigs = getConfigChildren();
                for (final ConfigPoint localConfig : localConfigs) {
                    // Points fixed to exactly one zone are skipped and get no extra zone points.
                    if (localConfig.config.fixedZones && localConfig.config.zoneNames.size == 1) {
                        continue;
                    }
                    for (final BasicObj child : this.getComposedChildren()) {
                        if (child instanceof ZoneProvider) {
                            Iterable<String> zoneIds;
                            // Fixed points with names use their own names; every other point uses
                            // all zone ids of the child providing them.
                            if (!localConfig.config.zoneNames.isEmpty() && localConfig.config.fixedZones) {
                                zoneIds = localConfig.config.zoneNames;
                            } else {
                                zoneIds = ((ZoneProvider) child).getZoneIds();
                            }

                            for (final String zoneName : zoneIds) {
                                final Model3D.Zone zone = (Model3D.Zone) this.zones.first(new com.google.firebase.crashlytics.internal.b_2(zoneName, 1));
                                // A name yields a point only when its zone exists, is
                                // configurable, and the any test made with that name finds
                                // nothing.
                                if (zone != null && zone.configurable && !any(new com.google.firebase.crashlytics.internal.b_2(zoneName, 2))) {
                                    PositionComponent pC = (PositionComponent) child.getComponent(PositionKey.KEY);
                                    ConfigPoint p = new ConfigPoint(zoneName, this);
                                    // First position far enough from every point added so far.
                                    Vector32 pos = null;
                                    // Takes the first stored position for the zone that is far
                                    // enough from every point already added; when none is, the
                                    // created point is never positioned or added.
                                    for (final Vector32 candidate : pC.positions.forZone(zoneName)) {
                                        if (allFarFrom(added, distance, candidate)) {
                                            pos = candidate;
                                            break;
                                        }
                                    }
                                    if (pos != null) {
                                        p.setPosition(pos.x, pos.y, pos.z, true);
                                        p.hide();
                                        added.add(p);
                                    }
                                }
                            }

                        }
                    }
                }
            }

            // Info points are hidden once created and are not counted in the spacing of config
            // points.
            for (final InfoData pairInfo : (Array2<InfoData>) this.innerPairs.first) {
                final InfoPoint point = new InfoPoint(pairInfo, this);
                point.hide();
            }

        }
    }

    /**
     * A null position is never far; otherwise every element must pass the distance filter.
     */
    public static boolean allFarFrom(final Array2 array, final float distance, final Vector32 position) {
        return position != null && array.all(new DistanceFilter(position, distance));
    }

    /**
     * Both collision helpers read the root's config through getConfig, not this furniture's own
     * config.
     */
    public Furniture2 rootIfCollisionCheck() {
        return this.getConfig().collisionCheck ? this : null;
    }

    public void collectIfCollisionCheck(Array2<Furniture2> collection) {
        if (this.getConfig().collisionCheck) {
            collection.add(this);
        }
    }

    @Override
    public void setAsRoom(final boolean isARoom) {
        super.setAsRoom(isARoom);
        // Children copy this furniture's resulting room state, as reported by isARoom after the
        // superclass call, not the raw argument.
        for (final BasicObj child : this.getComposedChildren()) {
            if (child instanceof SimpleObj) {
                child.setAsRoom(this.isARoom());
            }
        }
    }

    // Add if flooring
    @Override
    public void addCropMask(boolean option) {
        // Only a flooring type (carpet, parquet, rools, tiles) that is a room and has a main
        // object takes this path: the crop flag is stored, and the main object and every child
        // named "fakefloor" receive the option. Anything else gets the superclass behaviour.
        if (this.isARoom() && this.type.isFlooring && mainObject != null) {
            crop = option;
            mainObject.addCropMask(option);

            for (final BasicObj child : this.getComposedChildren()) {
                if (child.getName().equals("fakefloor")) {
                    child.addCropMask(option);
                }
            }
            return;
        }
        super.addCropMask(option);
    }

    @Override
    public String toString() {
        return this.getName();
    }

    public void setPrecision(final scene.Spatial.IntersectionMode precision) {
        this.precision = precision;
    }

    /** The edit handles the furniture allows (a PhysicBody mask). */
    public void setPhysicMode(final int mode) {
        // Stores the mode in the inherited mask field.
        this.mask = mode;
    }

    public void setMainObject(SimpleObj object) {
        this.mainObject = object;
        // The object is registered with the default component keys each time it becomes the main
        // object.
        ComponentSystem.register(object, new ComponentKeys.Default());
    }

    public void createMainObject(ImageAsset image) {
        try {
            // A component failure while building the image object is rethrown as a
            // CreationException naming this furniture.
            this.setMainObject(new ImageObject(this, image));
        } catch (ComponentMessage.Error.Failure e) {
            throw new FurnitureException.CreationException(this, e);
        }
    }

    public boolean applyShade(ImageAsset shade, Array2<String> names, boolean recursive) {
        try {
            boolean success = true;
            // The result is combined with &=, so every child is still shaded after one fails and
            // the method returns false if any part reported failure.
            for (final BasicObj child : getComposedChildren()) {

                if (child instanceof Shadable) {
                    success &= ((Shadable) child).applyShade(shade, names);
                } else if (recursive && child instanceof Furniture2) {
                    success &= ((Furniture2) child).applyShade(shade, names, true);
                }
            }
            return success;
        } catch (ViewComponent.Error.Failure e) {
            throw new FurnitureException.ShadeException(shade, this, e);
        }
    }

    public static boolean isFurniture(BasicObj object) {
        return object instanceof Furniture2;
    }

    public static boolean isConfig(BasicObj object) {
        return object instanceof ConfigPoint;
    }


    public static boolean isInfo(BasicObj object) {
        return object instanceof InfoPoint;
    }

    /** The group of this furniture's points of configuration, or null when it has none. */
    public app.poi.PoiGroup getPoiGroup() {
        // Created once; while the root tree has no config points, null is returned and creation is
        // retried on the next call.
        if (poiGroup == null && !getConfigPoints().isEmpty()) {
            poiGroup = new app.poi.PoiGroup(this);
        }
        return poiGroup;
    }

    public Array2<ConfigPoint> getConfigPoints() {
        // Searches the whole root tree, not just this furniture, so siblings' points are included.
        return this.getRootParent().filter(com.google.android.exoplayer2.f_2.z);
    }

    public Array2<InfoPoint> getInfoPoints() {
        return this.getRootParent().filter(com.google.android.exoplayer2.drm.a_2.A);
    }

    public ConfigPoint findConfigFor(Accessory2 accessory) {
        // Direct children only; the first point whose model is this exact accessory, compared by
        // identity, is returned.
        for (final BasicObj object : this.getComposedChildren()) {
            if (object instanceof ConfigPoint && ((ConfigPoint) object).externalModel == accessory) {
                return (ConfigPoint) object;
            }
        }
        return null;
    }

    public FurnitureConfig getConfig() {
        return this.getRootParent().config;
    }

    public void setFitting(app.input.RenderInput.Fitting fitting) {
        this.fitting = fitting;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    /** A model's sub-object: 0 is this furniture, n the n-th furniture below it in tree order; null past the last. */
    public Furniture2 getSubObject(int index) {
        // The counter lives in a one-element array because the lambda cannot change a local. Each
        // Furniture2 that first offers lowers it, and the one that brings it to zero is returned.
        // Example: index 2 skips the first furniture met (counter 1) and returns the second
        // (counter 0); a zero or negative index returns this.
        final int[] left = {index};
        return index <= 0 ? this : (Furniture2) first(o -> o instanceof Furniture2 && --left[0] == 0);
    }

    /** Shades the named materials of this furniture's parts (not of its children), at the given opacity. */
    public boolean shadeMaterials(ImageAsset shade, Array2<String> names, float factor) {
        // Shading is not recursive, and the returned value only reflects the shading; the blending
        // factor is then set per name on this furniture's own parts.
        final boolean success = applyShade(shade, names, false);
        for (final String name : names) {
            setProperty(false, name, material.MaterialUsage.BLENDING_USAGE, factor);
        }
        return success;
    }

    /** Gives the parts of this furniture, and of its furniture children, their own materials back. */
    @Override
    public void restoreDefaultMaterials() {
        for (final BasicObj child : getComposedChildren()) {
            // Every child is asked to restore, furniture children included, so nested parts are
            // reached through their own overrides.
            child.restoreDefaultMaterials();
        }
    }

    /**
     * Binds the first direct config point whose zone names contain the accessory's slot name. In
     * debugging mode it only records the model; otherwise it places the point on the accessory's
     * world box, or resets it to adding mode when the box is invalid.
     */
    public final void updateConfigFor(Accessory2 accessory) {
        Array2<ConfigPoint> configs = getConfigChildren();
        ConfigPoint configPoint = null;
        for (int i = 0; i < configs.size; i++) {
            if (configListsAccessory(accessory, configs.get(i))) {
                configPoint = configs.get(i);
                break;
            }
        }
        if (configPoint != null) {
            final Array2<String> allowedAccessories = configPoint.config.zoneNames;
            final Array2 roots = this.getConfigPoints();
            final PoiOptions.UiMode uiMode = PoiModes.getUiMode(this);

            // Set position and data.
            if (PoiFlags.debugging) {
                configPoint.externalModel = accessory;
                if (uiMode != PoiOptions.UiMode.ALL_POI) {
                    if (!accessory.collectShadowBounds().isEmpty()) {
                        configPoint.updatesScreenPosition = false;
                    }
                }
                configPoint.setMode(ConfigPoint.Mode.CONFIG);
            } else {
                final DimensionTracker aabb = accessory.getWorldBoundingBox();
                if (aabb.isValid()) {
                    Vector32 position = aabb.getCenter();
                    Vector32 dimensions = aabb.getDimensions();
                    Vector32 temp = aabb.getAxisZ();
                    // Puts the point on the box centre pushed along the box's Z axis by half its
                    // width; a width of 0.8 moves it 0.4.
                    temp.scale((dimensions.x) / 2f);

                    position.add(temp);
                    configPoint.setPosition(position, false);

                    Vector32 configPos = configPoint.getWorldPosition();
                    Vector32 cPos = new Vector32(0.0f);

                    // Shift the point aside when another visible point already sits there.
                    for (int i = 0; i < roots.size; i++) {
                        cPos.set(((ConfigPoint) roots.get(i)).getWorldPosition());
                        // Another point clashes when it is visible, with scale above 0.001, or
                        // belongs to the accessory, and lies within a tenth of the box's width and
                        // height on x and y; only the first clash is handled.
                        if (roots.get(i) != configPoint
                                && (((ConfigPoint) roots.get(i)).scale > 0.001f || ((ConfigPoint) roots.get(i)).getParent() == accessory)
                                && Math.abs(configPos.x - cPos.x) < (dimensions.x) / 10f
                                && Math.abs(configPos.y - cPos.y) < (dimensions.y) / 10f) {
                            temp = aabb.getAxisX();
                            temp.scale((dimensions.x) / 10f);
                            configPoint.setPosition(temp, false);
                            break;
                        }
                    }

                    configPoint.externalModel = accessory;
                    configPoint.updatesScreenPosition = false;
                } else {
                    configPoint.externalModel = null;
                    configPoint.setPosition(configPoint.initialPosition, false);
                    configPoint.setMode(ConfigPoint.Mode.ADD_ACCESSORY);
                }
            }

            // When zones exist and either the point lists no zones and every zone passes the first
            // filter, or it lists zones, is not fixed and has no model or a model whose zones all
            // pass the second filter, the point stops following the screen.
            if (zones != null && (allowedAccessories.isEmpty() && zones.all(com.google.android.exoplayer2.drm.a_2.B) || (!allowedAccessories.isEmpty() && (!configPoint.config.fixedZones && (!configPoint.hasExternalModel() || configPoint.externalModel.zones.all(com.google.android.exoplayer2.f_2.A)))))) {
                configPoint.updatesScreenPosition = false;
            }
        }
    }

    public void selectMain(final SelectionGroups.SelectionGroup group) {
        if (this.mainObject != null) {
            this.mainObject.select(group);
        }
        // Requires the slot array to exist; standalone accessories are left out of the selection.
        for (final Accessory2 accessory : this.accessorySlots) {
            if (accessory != null && !accessory.standalone) {
                accessory.selectMain(group);
            }
        }
    }

    public Accessory2 getParentAccessory() {
        return null;
    }

    public void setShadowHeight(final float height) {
        this.shadowHeight = height;
    }

    /** Adds this furniture and every furniture below it, each parent before its children. */
    public void collectHierarchy(final Array2<Furniture2> collection) {
        collection.add(this);
        for (final BasicObj child : this.getComposedChildren()) {
            if (child instanceof Furniture2) {
                ((Furniture2) child).collectHierarchy(collection);
            }
        }
    }

    /** The union of the children's world boxes, leaving out the listed furniture and all below them. */
    public DimensionTracker getWorldBoundingBoxWithout(final Array2<Furniture2> excluded) {
        // Excluded objects are matched by contains, and furniture children recurse, so nested
        // excluded objects are skipped too; invalid child boxes are not merged, and with no valid
        // child the box stays empty.
        final DimensionTracker box = new DimensionTracker();
        for (final BasicObj child : this.getComposedChildren()) {
            if (excluded.contains(child)) {
                continue;
            }
            final DimensionTracker childBox = child instanceof Furniture2
                    ? ((Furniture2) child).getWorldBoundingBoxWithout(excluded)
                    : child.getWorldBoundingBox();
            if (childBox.isValid()) {
                box.extend(childBox);
            }
        }
        return box;
    }

    /** Turns the furniture by the rotation about the pivot, a point of its parent's space. */
    public void rotateAround(final Quaternion rotation, final Vector3 pivot) {
        // Moves the pivot to the origin, rotates and moves it back, so the pivot stays fixed;
        // multiplying on the left applies the turn after the existing local matrix, in the
        // parent's space. Marking the component changed lets listeners see the new matrix.
        final Matrix4 turn = new Matrix4().translate(pivot).rotate(rotation).translate(-pivot.x, -pivot.y, -pivot.z);
        this.getLocalMatrix().mulLeft(turn);
        this.getTransformComponent().changed();
    }

    /** Turns the furniture by the angle, in degrees, about the axis through the point. */
    public void rotateAround(final Vector3 axis, final float degrees, final Vector3 point) {
        rotateAround(new Quaternion(axis, degrees), point);
    }


    /**
     * Object-space boxes of Shadable children only; accessories and other children do not count.
     */
    public DimensionTracker collectShadowBounds() {
        DimensionTracker tracker = new DimensionTracker();
        for (final BasicObj child : this.getComposedChildren()) {
            if (child instanceof Shadable) {
                tracker.extend(((Pickable) child).getObjectBoundingBox());
            }
        }
        return tracker;
    }

    /**
     * Takes the box corner at centre plus half the Y and X extents and minus half the Z extent.
     * Example: dimensions 2, 1, 4 add 0.5 along Y, 1 along X and -2 along Z. An invalid box leaves
     * both origins as they were.
     */
    public void updateWorldOrigin() {
        DimensionTracker tracker = collectShadowBounds();
        if (tracker.isValid()) {
            Vector32 origin = tracker.getCenter();

            Vector32 wVC = tracker.getAxisY();
            Vector32 output = new Vector32(wVC);
            output.scale((tracker.getDimensions().y) / 2f);
            origin.add(output);

            wVC = tracker.getAxisX();
            output = new Vector32(wVC);
            output.scale((tracker.getDimensions().x) / 2f);
            origin.add(output);

            wVC = tracker.getAxisZ();
            output = new Vector32(wVC);
            output.scale((-tracker.getDimensions().z) / 2f);
            origin.add(output);

            localOrigin.set(origin);
            worldOrigin.set(localOrigin);
            worldOrigin.mul(this.getMatrix());
        }
    }

    public void reselect(final SelectionGroups.SelectionGroup group, final String... slots) {
        // The whole root tree is deselected first, so only this furniture's parts stay selected;
        // slot-based selection follows this furniture's own config.
        this.getRootParent().deselect(group);
        for (final BasicObj child : this.getComposedChildren()) {
            if (child instanceof Shadable) {
                if (this.config.selectBySlots) {
                    child.select(group, slots);
                } else {
                    child.select(group);
                }
            }
        }
    }

    public Array2<BasicObj> collectWithAccessories(final Array2<BasicObj> collection) {
        collection.add(this);
        for (final BasicObj child : this.getComposedChildren()) {
            // Non-standalone accessories are expanded recursively, adding themselves and their
            // parts; every other child, including standalone accessories, is added as a single
            // object.
            if (child instanceof Accessory2 && !((Accessory2) child).standalone) {
                ((Accessory2) child).collectWithAccessories(collection);
            } else {
                collection.add(child);
            }
        }
        return collection;
    }

    public void setZones(final Collection<? extends Model3D.Zone> zones) {
        if (zones != null) {
            if (this.zones == null) {
                // When no array exists yet, the collection must be an Array2 for its size; later
                // calls append, so repeated zones are kept twice.
                this.zones = new Array2<>(((Array2) zones).size);
            }
            this.zones.addAll(zones);
        }
    }

    @Override
    public DimensionTracker getExternalModelBB() {
        // Unlike collectShadowBounds this merges world boxes and includes the boxes of
        // non-standalone accessory subtrees.
        DimensionTracker collected = new DimensionTracker();
        collected.reset();
        for (final BasicObj child : this.getComposedChildren()) {
            if (child instanceof Shadable) {
                collected.extend(((Pickable) child).getWorldBoundingBox());
            } else if (child instanceof Accessory2 && !((Accessory2) child).standalone) {
                collected.extend(((Pickable) child).getExternalModelBB());
            }
        }
        return collected;
    }


    @Override
    public Map<Pickable, DimensionTracker> getInnerOBBs() {
        final HashMap<Pickable, DimensionTracker> obbs = new HashMap<Pickable, DimensionTracker>();
        for (final BasicObj child : this.getComposedChildren()) {
            if (child instanceof Shadable) {
                // Each Shadable child's box is stored under this furniture's key, so with several
                // such children the box put last is the one kept; accessory children contribute
                // their own maps.
                obbs.put(this, ((Pickable) child).getWorldBoundingBox());
            } else if (child instanceof Accessory2) {
                obbs.putAll(((Pickable) child).getInnerOBBs());
            }
        }
        return obbs;
    }

    @Override
    public void computePosToCn(final Model3D.Orientation orientation) {
        final DimensionTracker tracker = this.getObjectBoundingBox();
        if (tracker.isValid()) {
            Vector32 position;
            // Wall-oriented models take the box centre plus half the Z axis; all others take the
            // centre minus half the Y axis.
            if (orientation == Model3D.Orientation.wall) {
                position = tracker.getCenter();
                Vector32 vec = tracker.getAxisZ();
                Vector32 temp = new Vector32(vec);
                temp.scale(0.5f);
                position.add(temp);
            } else {
                position = tracker.getCenter();
                Vector32 vec = tracker.getAxisY();
                Vector32 temp = new Vector32(vec);
                temp.scale(-0.5f);
                position.add(temp);
            }
            this.setPosToCn(position);
        }
    }

    @Override
    public void centerInstanceToPos(final Model3D.Orientation orientation) {
        if (this.mainObject != null) {
            // Measures how far centring moves the main object's world centre, then sets its
            // position to the negative of that shift.
            Vector32 oldPos = this.mainObject.getWorldBoundingBox().getCenter();
            this.mainObject.centerInstanceToPos(orientation);
            Vector32 pos = this.mainObject.getWorldBoundingBox().getCenter();
            pos.sub(oldPos);
            mainObject.setPosition(-pos.x, -pos.y, -pos.z, true);
        }
    }

    @Override
    public void remove() {
        // Clears the main object reference before the superclass removal runs.
        this.mainObject = null;
        super.remove();
    }

    public Accessory2 takeAccessory(String slot, long id) {
        // Stops at the first filtered furniture that has the named slot and matches the id,
        // returning null when that slot is empty, even if later furniture holds an accessory
        // there.
        for (final BasicObj child : filter(com.google.android.exoplayer2.s_2.H)) {
            final Furniture2 furniture = (Furniture2) child;
            Anchor anchor = (Anchor) furniture.anchors.all.first(new com.google.firebase.crashlytics.internal.b_2(slot, 12));
            int index = furniture.anchors.all.indexOf(anchor);

            long instance;
            // An id of -1 matches any furniture; otherwise only the one whose id equals it, e.g. 7
            // only matches the furniture with id 7.
            if (id != -1) instance = furniture.id;
            else instance = -1;

            if (index >= 0 && instance == id) {
                Accessory2 accessory = furniture.accessorySlots.get(index);
                // The slot is cleared before the accessory is detached, so the slot is freed even
                // when it held nothing.
                furniture.accessorySlots.set(index, null);

                Array2<ConfigPoint> configPoints = furniture.getConfigChildren();

                ConfigPoint configPoint = null;
                for (int i = 0; i < configPoints.size; i++) {
                    if (accessory != null && configListsAccessoryAlt(accessory, configPoints.get(i))) {
                        configPoint = configPoints.get(i);
                        break;
                    }
                }
                if (configPoint != null) {

                    configPoint.externalModel = null;
                    // The point returns to its initial position only outside debugging mode, but
                    // it always goes back to adding mode and follows the screen again.
                    if (!PoiFlags.debugging) {
                        configPoint.setPosition(configPoint.initialPosition, false);
                    }
                    configPoint.setMode(ConfigPoint.Mode.ADD_ACCESSORY);
                    configPoint.updatesScreenPosition = true;
                }

                if (accessory != null) {
                    furniture.removeChild(accessory);
                    return accessory;
                }
                return null;
            }
        }
        return null;
    }

    public static boolean impliesMotion(BasicObj object) {
        return object instanceof Furniture2 && ((Furniture2) object).type.accessoryImpliesMotion;
    }

    public static boolean hasIdentifier(long id, BasicObj object) {
        return object instanceof Furniture2 && ((Furniture2) object).id == id;
    }

    public static boolean matchesId(long id, BasicObj object) {
        return object instanceof Furniture2 && ((Furniture2) object).id == id;
    }

    /**
     * Four types (carpet, parquet, rools, tiles) are flooring, which enables the crop path of
     * addCropMask; only FOOT implies motion, which drives the stacking in placeAccessory.
     */
    public enum FurnitureType {
        UNDEFINED(false, false),
        ARMCHAIR(false, false),
        SOFA(false, false),
        TABLE(false, false),
        CHAIR(false, false),
        CARPET(true, false),
        PARQUET(true, false),
        ROOLS(true, false),
        TILES(true, false),
        ARMREST(false, false),
        FOOT(false, true),
        SEAT(false, false);


        public final boolean isFlooring;
        public final boolean accessoryImpliesMotion;

        FurnitureType(boolean isFlooring, boolean hasAccessoryMotion) {
            this.isFlooring = isFlooring;
            accessoryImpliesMotion = hasAccessoryMotion;
        }
    }

    /** The shadow model under a flooring furniture: hidden in the editing modes, shown in the viewer. */
    public SimpleObj floorShadow;
    /** Where the marker and the axes of a placed furniture are aligned (given by its scene model). */
    public final Alignment alignment = new Alignment();
    /** Whether the crop effect (the cut of a flooring by the room) draws; off while AR tracking places it. */
    public boolean cropEffect = true;

    public void enableCropEffect() {
        cropEffect = true;
    }

    public void disableCropEffect() {
        cropEffect = false;
    }

    public Alignment getAlignment() {
        return alignment;
    }

    public void setOffsetBasePos(final Vector32 offset) {
        setOffsetBasePos(offset.x, offset.y, offset.z);
    }

    /** The centre of the furniture's world box. */
    public Vector32 getCenteredPos() {
        return getWorldBoundingBox().getCenter();
    }

    /** The accessory of the given id in this furniture's tree (a ViewLimits' accessoryId), or null. */
    public Accessory2 getChild(int accessoryId) {
        return findAccessory(accessoryId);
    }

    /** Binds the config points of the attached accessories again and brings their edits to the handles. */
    public void refreshState() {
        // Does nothing before the slots exist; each attached accessory has its config point
        // rebound and its constraints refreshed.
        if (accessorySlots == null) return;
        for (final Accessory2 accessory : accessorySlots) {
            if (accessory != null) {
                updateConfigFor(accessory);
                accessory.refreshConstraints();
            }
        }
    }

    /** The marker centre, the position along each axis and the offset of a furniture's alignment. */
    public static class Alignment {
        public Model3D.MarkerCenter markerCenter = Model3D.MarkerCenter.CENTER;
        public Model3D.AxisPosition axisX = Model3D.AxisPosition.CENTER;
        public Model3D.AxisPosition axisY = Model3D.AxisPosition.CENTER;
        public Model3D.AxisPosition axisZ = Model3D.AxisPosition.CENTER;
        public final Vector32 offset = new Vector32(0.0f);
    }

    /**
     * True when the point's zone names contain the accessory's slot name; a null slot name simply
     * finds no match in a list of names.
     */
    public static boolean configListsAccessory(Accessory2 accessory, ConfigPoint configPoint) {
        return configPoint.config.zoneNames.contains(accessory.slotName);
    }

    public static boolean configListsAccessoryAlt(Accessory2 accessory, ConfigPoint configPoint) {
        return configPoint.config.zoneNames.contains(accessory.slotName);
    }

    /**
     * Only a config point with exactly one zone name equal to the given name qualifies.
     */
    public static boolean isConfigForZone(String zoneName, BasicObj object) {
        if (object instanceof ConfigPoint) {
            Array2 names = ((ConfigPoint) object).config.zoneNames;
            if (names.size == 1 && ((String) names.get(0)).equals(zoneName)) {
                return true;
            }
        }
        return false;
    }

    private void applyTransform(Transform transform) {
        // Recomputes the world origin from the local origin with the given transform instead of
        // this furniture's matrix.
        worldOrigin.set(localOrigin);
        worldOrigin.mul(transform);
    }

    public static void applyTransformTo(Furniture2 furniture, Transform transform) {
        furniture.applyTransform(transform);
    }

    public static boolean isFarFrom(Vector32 target, float distance, ConfigPoint config) {
        // The square root of the squared distance is compared with >=, so a point exactly at the
        // distance counts as far.
        return (float) Math.sqrt(((VectorLike) config.getPosition()).distanceSquared((VectorLike) target)) >= distance;
    }

    public static boolean isNotConfigurable(Model3D.Zone zone) {
        return !zone.configurable;
    }

    public static boolean zoneNamed(String name, Model3D.Zone zone) {
        return zone.name.equals(name);
    }

    public static boolean isInactive(Model3D.Zone zone) {
        return !zone.active;
    }

}
