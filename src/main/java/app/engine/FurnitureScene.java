/*
 * Keeps a 3D furniture scene: at most one room in roomObject, the other furniture in objects, and
 * every model added through the listener callbacks in sceneObjects. placeObject either puts the
 * first object at the origin or calls findFreePosition, which walks a spiral around the room
 * centre or a given offset and keeps the first box that hits no nearby object and fits the room;
 * the result goes to objectPlacer. Moves are recorded by saveSnapshot into the snapshot store, and
 * the host's camera state is pushed with them. objectPlacer and host are not set by the
 * constructor, so they must be assigned before placeObject or saveSnapshot is used; dispose clears
 * the selection, removes every object and model, and drops the store.
 */
package app.engine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.LongArray;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.ComposedObj;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.SimpleObj;
import com.talrerel.osmose.visualization.ralrivik.interfaces.Model3D;

import java.util.HashMap;
import java.util.Map;

import bounds.DimensionTracker;
import collections.Array2;
import components.ComponentSystem;
import composite.CompositeFurniture;
import display.DisplayModes;
import visualization.display.RenderLayers;
import errors.PlacementException;
import furniture.Accessory2;
import furniture.Furniture2;
import furniture.Furniture2Cousins;
import gd.Ray;
import history.SnapshotStore;
import app.layout.ObjectClusterer;
import app.poi2.PoiMatcher;
import placement.ObjectPlacer;
import math2d.Vector22;
import app.render2.RenderModeManager;
import rooms.RoomsModel;
import rotation.Rotation;
import app.selection2.SelectionController;
import app.selection2.SelectionGate;
import selection.SelectionGroups;
import shapes.Shapes;
import vecmath.Vector32;
import spiral.Spiral;
import spiral.SpiralIterators;
import transform.Transform;
import camera.CameraState;
import camera.ViewController;

public class FurnitureScene implements SceneListener, Disposable {
    private static final Color IDLE_COLOR = new Color(1f, 1f, 1f, 0.4f);
    public SceneHost host;
    public DimensionTracker selectionArea;
    /** The bounds of every object, rebuilt by ManipulatorController.updateGrid; null until then. */
    public DimensionTracker placementRules;
    /**
     * When true and objects is still empty, placeObject puts the object at the origin and skips
     * both the spiral search and objectPlacer.
     */
    public boolean centerFirstObject;
    /**
     * Set by onObjectAdded when the added furniture is a room, so a later room replaces the
     * reference; hasRoom, findFreePosition and adjustPositionToRoom all depend on it.
     */
    public Furniture2 roomObject;
    /**
     * Not assigned in the constructor; placeObject calls it after every spiral search, so it must
     * be set before that path runs.
     */
    public ObjectPlacer objectPlacer;
    /**
     * Used by alignSingleObject as half-extents for the marker target: x along world X and y along
     * world Z, with north at negative Z.
     */
    public final Vector22 roomSize = new Vector22();
    public final ViewController context;
    public final SelectionController floorManager;
    public final room.WhitePage whitePage = new room.WhitePage();
    public SelectionGate selectionGate;
    public final ObjectClusterer clusterer;
    /**
     * Only non-room furniture; the room is held in roomObject and never enters this array.
     */
    public final Array2<Furniture2> objects;
    /**
     * Every non-null model passed to onObjectAdded, rooms and non-furniture models included; both
     * bounding box helpers iterate this array rather than objects.
     */
    public final Array2<BasicObj> sceneObjects;
    /**
     * Set to null by dispose and not rebuilt, so a new store must be assigned before saveSnapshot
     * runs again.
     */
    public SnapshotStore<ModelSnapshot> snapshots;
    public final RoomsModel roomsModel;
    public final Furniture2Cousins cousins;
    public final DisplayModes sceneConfig;
    /** Tells the observers that the scene's presentation changed (qb.ViewController.updateDisplay). */
    public final android.database.DataSetObservable changes = new android.database.DataSetObservable();

    public FurnitureScene(ViewController context) {
        this.context = context;
        floorManager = new SelectionController(this, context);
        selectionGate = new SelectionGate();
        clusterer = new ObjectClusterer();
        objects = new Array2<>(16);
        sceneObjects = new Array2<>(16);
        snapshots = new SnapshotStore<>();
        // Links the store's onPush to the static MODEL_SNAPSHOTS signal, which every scene
        // instance shares.
        snapshots.onPush = MODEL_SNAPSHOTS;
        roomsModel = new RoomsModel();
        cousins = new Furniture2Cousins(null, objects);

        // The display modes come from the component registry by key and are cast without a check;
        // the scene hands them its viewport here, and dispose resets them.
        sceneConfig = (DisplayModes) ComponentSystem.get(DisplayModes.KEY);
        sceneConfig.viewport = context.viewport;
        ComponentSystem.get(RenderLayers.KEY);
    }

    /**
     * No boxes are compared here: the result is true only when currentObject is not a room and is
     * a different instance from selectedObject, i.e. it could take part in a collision.
     */
    public static boolean intersectBBoxForCollision(Furniture2 selectedObject, Furniture2 currentObject) {
        /* No Room and Same object are not concerned by the collision*/
        final boolean b1 = !(currentObject.isARoom()) &&
                (currentObject != selectedObject);
        return b1;
    }

    /** A furniture other than the given one, and not a room. */
    public static boolean isNotRoomOther(Furniture2 other, Furniture2 furniture) {
        return furniture != other && !furniture.isARoom();
    }

    public static boolean intersectBBoxForSelection(DimensionTracker displayArea, Furniture2 currentObject) {
        // True when the intersection of the object's world box with displayArea is non-empty, so
        // an object that only partly overlaps the area still counts.
        final boolean b1 = currentObject.getWorldBoundingBox().intersection(displayArea).isNotEmpty();
        return b1;
    }

    /**
     * Stores, relative to the object's position, the centre of the box's bottom face for floor
     * objects or its back face for wall objects. Example: local box centre (10,50,0) with
     * dimensions (20,100,40) on the floor gives (10,0,0). An invalid box or any other orientation
     * leaves the previous offset untouched.
     */
    public void updateOffsetBasePos(Furniture2 fur) {
        DimensionTracker bbox = fur.getObjectBoundingBox();
        if (bbox.isValid()) {
            //Get local bounding box
            Vector32 center = bbox.getCenter();
            // The position is added here and subtracted again before setOffsetBasePos, so the
            // stored offset stays in the object's local frame.
            center.add(fur.getPosition());

            Vector32 dim = bbox.getDimensions();

            switch (fur.getOrientation()) {
                case floor:
                case floor_and_wall:
                    final Vector32 offsetB = new Vector32(Vector32.UNIT_Y);
                    offsetB.scl(-dim.y / 2);
                    offsetB.add(center);
                    offsetB.sub(fur.getPosition());
                    fur.setOffsetBasePos(offsetB);
                    break;
                case wall:
                    final Vector32 offsetB2 = new Vector32(Vector32.UNIT_Z);
                    offsetB2.scl(-dim.z / 2);
                    offsetB2.add(center);
                    offsetB2.sub(fur.getPosition());
                    fur.setOffsetBasePos(offsetB2);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The translation is the target minus the centre of the non-room box, with y forced to 0.
     * Example: target (100,0,50) and centre (20,30,10) give (80,0,40). Every object gets the same
     * call, and then all of them are recorded as one snapshot.
     */
    public void moveObjectsTo(Vector32 referentialScreen) {
        // Get bounding box center
        Vector32 objectBBoxCenter = getBoundingBoxWithoutRooms().getCenter();

        // Y = 0 because we just want an horizontal translation
        Vector32 translation = new Vector32(referentialScreen);
        translation.sub(objectBBoxCenter);
        translation.y = 0;

        // For all objects
        for (final Furniture2 fur : objects) {
            fur.setPosition(
                    translation.x,
                    translation.y,
                    translation.z, true);
        }

        /* Update scene snapshot */
        saveSnapshot(objects);
    }

    public boolean hasObjects() {
        return !objects.isEmpty();
    }

    /**
     * Computes the average center of the selected objects into the given vector.
     *
     * @param screenPoint vector that receives the result.
     * @return the given vector.
     */
    public Vector32 averageCenter(Vector32 screenPoint) {
        // The vector is cleared only when it is not already zero. The result is the sum of the
        // selected centres divided by their count: (0,0,0) and (2,0,4) give (1,0,2). With an empty
        // selection the factor is 1/0, a float infinity.
        if (!screenPoint.isZero()) {
            screenPoint.set(0.0f, 0.0f, 0.0f);
        }
        for (final Furniture2 selectedSingleObject : floorManager.selection.selected) {
            screenPoint.add(selectedSingleObject.getCenteredPos());
        }
        screenPoint.scl(1f / floorManager.selection.selected.size);
        return screenPoint;
    }

    /**
     * Find and return a position with no objects on this place, searching along a spiral.
     * <p>PLACEMENT HEURISTIC: </p>
     * <li>With a room : the position must lie inside the room.</li>
     * <li>Without a room : the search is centered on the given offset.</li>
     * <li>If no free position is found then throw an exception</li>
     *
     * @throws PlacementException if there is no more space for placing an object
     */
    public final Vector32 findFreePosition(Furniture2 objectToPlace, Vector32 boundingBoxOffset) throws PlacementException {

        // This world box is the template that is translated to each spiral point; each candidate
        // works on a further copy of it.
        DimensionTracker spaceBBox = objectToPlace.getWorldBoundingBox().copy();

        //If the bounding box is not valid, there's no object to place
        if (!spaceBBox.isValid()) return new Vector32(0f);
        //Position of the object
        final Vector32 initialFreePlace = new Vector32(0f);
        //Center of the spiral
        Vector32 spiralCenter;
        //Direction vector on X axis
        Vector32 direction1;

        Vector32 direction2;

        float mSpiralRadius;

        // With a room, the spiral is centred on the room box and its radius is the larger room
        // extent on the searched plane. Example: a 400×250×300 room with a floor object gives
        // radius max(400,300)=400 in the X-Z plane at y=0.
        if (hasRoom()) {

            /*
             * With a room : the search is limited to the room.
             */

            final DimensionTracker roomBbox = roomObject.getWorldBoundingBox();
            final Vector32 d = roomBbox.getDimensions();

            spiralCenter = roomBbox.getCenter();

            switch (objectToPlace.getOrientation()) {
                // Wall objects search the X-Y plane, with the centre pushed half the room depth
                // toward negative Z onto the back face.
                case wall:
                    direction1 = roomBbox.getAxisX();
                    direction2 = roomBbox.getAxisY();
                    mSpiralRadius = Math.max(d.x, d.y);
                    spiralCenter.z -= 0.5 * d.z;
                    break;
                case floor:
                    direction1 = roomBbox.getAxisX();
                    direction2 = roomBbox.getAxisZ();
                    mSpiralRadius = Math.max(d.x, d.z);
                    spiralCenter.y = 0;
                    break;
                // Any other orientation searches only along X: direction2 is zero, so the spiral's
                // second coordinate has no effect, and the centre is put at floor level on the
                // back face.
                default:
                    direction1 = roomBbox.getAxisX();
                    direction2 = new Vector32(0f);
                    mSpiralRadius = d.x;
                    spiralCenter.y = 0;
                    spiralCenter.z -= 0.5 * d.z;
                    break;
            }
        }
        /*
         * Without a room : the search is centered on the given offset.
         */
        else {
            // Without a room, the radius is the length of the object's box diagonal plus that of
            // the whole scene box. Example: object dimensions (3,4,0) and scene dimensions (6,8,0)
            // give 5+10=15.
            spiralCenter = new Vector32(boundingBoxOffset);

            final DimensionTracker sceneBBbox = getObjectsBoundingBox();
            final Vector32 d = sceneBBbox.getDimensions();

            mSpiralRadius = spaceBBox.getDimensions().length();
            mSpiralRadius += d.length();

            switch (objectToPlace.getOrientation()) {
                case wall:
                    // These shared unit constants are only read; the loop builds new vectors from
                    // them before it scales anything.
                    direction1 = Vector32.UNIT_X;
                    direction2 = Vector32.UNIT_Y;
                    break;
                case floor:
                    direction1 = Vector32.UNIT_X;
                    direction2 = Vector32.UNIT_Z;
                    spiralCenter.y = 0;
                    break;
                default:
                    direction1 = Vector32.UNIT_X;
                    direction2 = new Vector32(0f);
                    spiralCenter.y = 0;
                    break;
            }
        }
        //Filter current list for fast searching

        final Array2<Furniture2> potentialCollisions = objects.filter(
                new PoiMatcher(objectToPlace, 3));

        boolean freePlaceFound = false;

        // If every point of this spiral fails the tests, the loop ends with freePlaceFound still
        // false and the method throws.
        Spiral mSpiral = new Spiral(mSpiralRadius, 1024);

        final SpiralIterators.Cursor spiralIterator = new SpiralIterators.Cursor<>(mSpiral);

        /*
         * Get range position inside the surrounding spiral.
         */
        for (Vector22 pos; spiralIterator.hasNext(); ) {

            // Each candidate is centre + pos.x·direction1 + pos.y·direction2. Example: centre
            // (0,0,-150), point (10,20) and a wall object give (10,20,-150).
            pos = (Vector22) spiralIterator.next();
            Vector32 p = new Vector32(spiralCenter);
            Vector32 a = new Vector32(direction1);
            a.scl(pos.x);
            Vector32 b = new Vector32(direction2);
            b.scl(pos.y);
            a.add(b);
            p.add(a);

            //Get enveloppe placement for testing collision
            DimensionTracker freeSpaceBBox = spaceBBox.copy();
            freeSpaceBBox.translate(p);

            // A candidate is rejected when it lies below y=0 or when first() returns one of the
            // filtered objects for the translated box; only a null result lets it through.
            if (p.y >= 0.f && potentialCollisions.first(new PlacementHandler(freeSpaceBBox)) == null) {
                /* We check if we collide with room*/

                if (this.hasRoom()) {
                    // In a room the translated box must also lie entirely inside the room box; a
                    // point that clears the other objects but sticks out keeps the search going.
                    if (roomObject.getWorldBoundingBox().contains(freeSpaceBBox)) {
                        initialFreePlace.setFrom(p);
                        freePlaceFound = true;
                        break;
                    }
                } else {
                    /*If there is no room*/
                    initialFreePlace.setFrom(p);
                    freePlaceFound = true;
                    break;
                }

            }
        }


        if (freePlaceFound) {
            return initialFreePlace;
        } else {
            // Reached only after the spiral is used up; the caller gets no position and nothing
            // has been moved.
            throw new PlacementException(objectToPlace);
        }
    }

    @Override
    public void dispose() {
        // The selection is cleared first. The group is deselected only when retaining is off or
        // not possible and the inner controller is neither active nor pending; release and the
        // history store's disposal follow in that order.
        SelectionController controller = this.floorManager;
        if (controller != null) {
            controller.selection.clear();
            if ((!controller.retainOnClear || !controller.canRetain())
                    && !controller.controller.isActive() && !controller.controller.isPending()) {
                controller.deselectGroup(SelectionGroups.SelectionGroup.SELECTION_GROUP_1, null);
            }
            controller.release();
            SnapshotStore<LongArray> groupHistory = controller.selectionHistory;
            if (groupHistory != null) {
                groupHistory.dispose();
            }
        }

        selectionGate = null;

        // Remove all objects
        for (final Furniture2 f : objects) {
            // Furniture is removed before the models; the room is in sceneObjects, not in objects,
            // so the second loop is the one that reaches it.
            f.remove();
        }
        objects.clear();

        //Then remove all models
        for (final BasicObj detection : sceneObjects) {
            detection.remove();
        }

        sceneObjects.clear();

        if (snapshots != null) {
            snapshots.dispose();
        }

        // The field is nulled even after dispose() was called on it, so later code sees that no
        // store is present.
        snapshots = null;


        // Resets the display modes taken from the registry in the constructor.
        sceneConfig.reset();
    }

    public boolean hasSingleObject() {
        return objects.size == 1;
    }

    public void placeObject(Furniture2 object) throws PlacementException {

        // This applies only while objects is empty, i.e. to the first furniture placed; it returns
        // early without calling objectPlacer.
        if (this.centerFirstObject && this.objects.isEmpty()) {
            object.setPosition(0, 0, 0, false);
            return;
        }

        Vector32 offset = new Vector32(0f);
        // The offset is zero, so with no room the spiral is centred on the origin; a
        // PlacementException propagates and leaves the object where it was.
        offset = this.findFreePosition(object, offset);
        objectPlacer.moveTo(object, offset, false);
    }


    @Override
    public void onObjectMapUpdated(Map<Furniture2, Array2<Accessory2>> childrenMap) {



        // Each key is replaced by its root parent, whose base offset and position are recomputed
        // before its accessories reset their placement. Two keys with the same root recompute it
        // twice.
        for (final Map.Entry<Furniture2, Array2<Accessory2>> entry : childrenMap.entrySet()) {
            Furniture2 parent = entry.getKey();
            parent = parent.getRootParent();
            updateOffsetBasePos(parent);
            parent.computePosToCn(parent.getOrientation());

            for (final Accessory2 child : entry.getValue()) {
                child.resetPlacement();
            }
        }

    }


    public Array2<Furniture2> getFloorItems() {
        // Returns the selection's own array, not a copy, so a caller that changes it changes the
        // selection.
        return floorManager.selection.selected;
    }


    /** The scene has something to show: a room or a furniture. */
    public boolean isReady() {
        return roomObject != null || !objects.isEmpty();
    }

    public boolean hasRoom() {
        final boolean b = roomObject != null;
        return b;
    }

    @Override
    public void onObjectAdded(ComposedObj o) {
        // A null model is ignored. Any other model goes into sceneObjects before the cast, so a
        // non-furniture model stays there and the ClassCastException ends the call.
        if (o == null) return;
        sceneObjects.add(o);

        try {
            final Furniture2 fObject = (Furniture2) o;

            // The base offset is computed before computePosToCn, which then runs on the updated
            // offset; this order matches onObjectStateChanged and onObjectMapUpdated.
            updateOffsetBasePos(fObject);
            if (fObject.isARoom()) {
                this.roomObject = fObject;

            } else {
                this.objects.add(fObject);
            }
            fObject.computePosToCn(fObject.getOrientation());

            fObject.refreshState();

        } catch (ClassCastException ignored) {
        }
    }

    @Override
    public void onObjectStateChanged(Furniture2 source, Accessory2 acc, boolean selected) {

        // The accessory and the selected flag are not used; only the source furniture's base
        // offset and position are recomputed.
        updateOffsetBasePos(source);

        source.computePosToCn(source.getOrientation());

    }

    @Override
    public void onObjectRemoved(ComposedObj o) {
        // The model leaves sceneObjects before the cast, so non-furniture models are removed from
        // it too, and remove() is called on every model at the end.
        sceneObjects.remove(o);
        try {
            final Furniture2 fObject = (Furniture2) o;
            if (fObject != null) {
                // Any removed room clears roomObject; it is not compared with the stored room
                // first.
                if (fObject.isARoom()) {
                    this.roomObject = null;
                } else {
                    this.objects.remove(fObject);
                }
            }
        } catch (ClassCastException ignored) {
        }
        o.remove();
    }

    /**
     * Objects are searched in order first and the room last. With an id of -1 and an empty objects
     * array the shortcut is skipped, so the room is returned only if its own id equals -1.
     */
    public Furniture2 findObjectById(long furnitureId) {

        // An id of -1 returns the first object of the scene.
        if (furnitureId == -1 && !objects.isEmpty()) {
            return objects.get(0);
        }

        // Search the furniture item
        for (final Furniture2 fur : objects) {
            if (fur.id == furnitureId) {
                return fur;
            }
        }
        // If not found, then it may be the roomObject
        if (roomObject != null && roomObject.id == furnitureId) {
            return roomObject;
        }

        // Furniture item is not found
        return null;
    }

    /**
     * Builds a new array on each call, with the room, if there is one, added after all the
     * furniture.
     */
    public Array2<Furniture2> getAllObjects() {
        Array2<Furniture2> res = new Array2<>(16);
        res.addAll(objects);
        if (this.hasRoom()) {
            res.add(this.roomObject);
        }
        return res;
    }

    /**
     * Merges the world boxes of every entry in sceneObjects, rooms and non-furniture models
     * included; findFreePosition uses its dimensions for the radius when there is no room.
     */
    public DimensionTracker getObjectsBoundingBox() {
        final DimensionTracker scenebbox = new DimensionTracker();
        scenebbox.reset();

        for (final BasicObj obj : sceneObjects) {

            scenebbox.extend(obj.getWorldBoundingBox());

        }
        return scenebbox;
    }

    /**
     * Same merge as getObjectsBoundingBox, but entries that report isARoom are skipped;
     * moveObjectsTo centres on this box.
     */
    public DimensionTracker getBoundingBoxWithoutRooms() {
        final DimensionTracker scenebbox = new DimensionTracker();
        scenebbox.reset();

        for (final BasicObj obj : sceneObjects) {
            if (!obj.isARoom()) {
                scenebbox.extend(obj.getWorldBoundingBox());
            }
        }
        return scenebbox;
    }

    /**
     * Poses are keyed by furniture id, so items sharing an id keep only the last pose. With no
     * items no snapshot is pushed, but the camera state is still pushed.
     */
    public void saveSnapshot(Iterable<? extends Furniture2> items) {
        Map<Long, Model3D.Pose> changes = new HashMap<>();

        for (Furniture2 fur : items) {

            changes.put(fur.id, new Model3D.Pose(fur.getPosition(), fur.getRotation()));
        }

        if (!changes.isEmpty()) {

            // An id of -1 marks a snapshot of the furniture itself. The snapshot becomes the
            // store's current one and the store is marked dirty before push.
            final ModelSnapshot snapshot = new ModelSnapshot(changes, -1L);
            snapshots.current = snapshot;
            snapshots.dirty = true;
            snapshots.push(snapshot);
        }

        // Save the camera state
        CameraState cameraState = (CameraState) host;
        cameraState.pushState(cameraState.camera.captureState());
    }

    public void alignSingleObject() {
        Furniture2 obj;
        //Apply some transformations when we add only one object on the scene
        if (objects.size == 1 && !hasRoom()) {
            obj = objects.get(0);

            // The object starts at the origin, then the marker target is chosen from roomSize.
            // Example: roomSize (400,300) with NORTH_WEST gives (-200,0,-150). Any other marker
            // leaves the target at the origin, and y is always 0.
            obj.setPosition(0, 0, 0, false);

            Vector32 targetPos = new Vector32(0f);

            /* Target position from the marker center */
            switch (obj.getAlignment().markerCenter) {
                case NORTH:
                    targetPos.set(0, 0, -roomSize.y / 2);
                    break;
                case EAST:
                    targetPos.set(roomSize.x / 2, 0, 0);
                    break;
                case NORHT_EAST:
                    targetPos.set(roomSize.x / 2, 0, -roomSize.y / 2);
                    break;
                case SOUTH_EAST:
                    targetPos.set(roomSize.x / 2, 0, roomSize.y / 2);
                    break;
                case SOUTH:
                    targetPos.set(0, 0, roomSize.y / 2);
                    break;
                case SOUTH_WEST:
                    targetPos.set(-roomSize.x / 2, 0, roomSize.y / 2);
                    break;
                case WEST:
                    targetPos.set(-roomSize.x / 2, 0, 0);
                    break;
                case NORTH_WEST:
                    targetPos.set(-roomSize.x / 2, 0, -roomSize.y / 2);
                    break;
                default:
                    break;
            }

            //Get current bounding box
            DimensionTracker bb = obj.getWorldBoundingBox();
            Vector32 center = bb.getCenter();
            Vector32 dimension = bb.getDimensions();

            /*Apply object rotation to its dimension*/
            Transform transf = bb.getTransform();
            final Rotation rotation = new Rotation();
            transf.getRotation(rotation, true);
            // The rotation is conjugated before it is applied to the dimensions, and the signs are
            // dropped just after, so each extent is a positive length along a world axis.
            rotation.conjugate();
            dimension.mul(rotation);

            Rectangle rect = Shapes.DEFAULT_RECT;
            dimension.set(Math.abs(dimension.x), Math.abs(dimension.y), Math.abs(dimension.z));

            Vector32 f = new Vector32(0f);
            Vector32 i = new Vector32(0f);

            /*For x Coords*/
            switch (obj.getAlignment().axisX) {

                case BACK:
                    i.setFrom(center);
                    i.offset(dimension.x / 2.0f, 0, 0);
                    break;
                case CENTER:
                    i.setFrom(center);
                    break;
                case FRONT:
                    i.setFrom(center);
                    i.offset(-dimension.x / 2.0f, 0, 0);
                    break;
            }
            f.offset(targetPos.x - i.x, 0, 0);
            /*For y Coords*/
            switch (obj.getAlignment().axisY) {

                case BACK:
                    i.setFrom(center);
                    i.offset(0, dimension.y / 2.0f, 0);
                    break;
                case CENTER:
                    i.setFrom(center);
                    break;
                case FRONT:
                    i.setFrom(center);
                    i.offset(0, -dimension.y / 2.0f, 0);
                    break;
            }
            f.offset(0, targetPos.y - i.y, 0);

            /*For z Coords*/
            switch (obj.getAlignment().axisZ) {

                case BACK:
                    i.setFrom(center);
                    i.offset(0, 0, dimension.z / 2.0f);
                    break;
                case CENTER:
                    i.setFrom(center);
                    break;
                case FRONT:
                    i.setFrom(center);
                    i.offset(0, 0, -dimension.z / 2.0f);
                    break;
            }
            f.offset(0, 0, targetPos.z - i.z);

            // The alignment's own offset is added last, after the three axes have been resolved.
            f.add(obj.getAlignment().offset);

            obj.setPosition(f.x, f.y, f.z, true);
        }
    }

    /**
     * Moves the object so that it lies above the room floor and, for wall objects, against the room wall.
     *
     * @return the applied offset.
     */
    public final Vector32 adjustPositionToRoom(Furniture2 object, DimensionTracker objectBox, DimensionTracker roomBox) {
        // The object is lifted so its lowest point is 1 unit above the room floor. Example: object
        // min y -5 and room min y 0 give offset.y 6.
        Vector32 offset = new Vector32(0f);
        float objectMinY = objectBox.getMin().y;
        float roomMinY = roomBox.getMin().y;
        // Lift the object above the room floor
        if (objectMinY < roomMinY) {
            offset.y = roomMinY - objectMinY + 1.0f;
        }
        if (object.getOrientation() == Model3D.Orientation.wall || object.getOrientation() == Model3D.Orientation.floor_and_wall) {
            // The edge point is the box centre plus the full depth along its Z axis. If it lies
            // below the room's max z, it is moved to the room centre's z before casting.
            Vector32 edge = objectBox.getCenter();
            Vector32 depth = new Vector32(objectBox.getAxisZ());
            depth.scl(objectBox.getDimensions().z);
            edge.add(depth);
            if (edge.z < roomBox.getMax().z) {
                edge.z = roomBox.getCenter().z;
            }
            // Cast a ray along -Z to find the room surface
            Vector32 direction = new Vector32(Vector32.UNIT_Z);
            direction.scl(-1.0f);
            Ray ray = new Ray(edge, direction);
            // This uses roomObject, not roomBox, so wall and floor_and_wall objects need a room
            // set.
            Ray.Hit hit = roomObject.intersect(ray);
            if (hit.isHit()) {
                // The ray runs along -Z, so the hit point keeps the edge's x and y. Only z
                // changes, to 10 units in front of the surface that was hit.
                edge.setFrom(ray.getPoint(hit.distance));
                edge.offset(0.0f, 0.0f, 10.0f);
            }
            Vector32 reference = objectBox.getCenter();
            Vector32 referenceDepth = new Vector32(objectBox.getAxisZ());
            referenceDepth.scl(objectBox.getDimensions().z);
            reference.add(referenceDepth);
            // Subtracting the unmoved reference turns the edge point into a z shift that is added
            // to the floor lift. Example: reference z 20 and a hit at z 0 give -10.
            edge.sub(reference);
            offset.add(edge);
        }
        object.setPosition(offset.x, offset.y, offset.z, true);
        // The caller's box is moved by the same offset that was applied to the object, so it
        // matches the object's new position.
        objectBox.translate(offset);
        return offset;
    }

    public void manageContextualVisibility(RenderModeManager.RenderModeType mode) {
        // All models are shown first; the mode-specific loop then only hides or shows decorations
        // and floor shadows.
        for (final BasicObj obj : sceneObjects) {
            obj.show();
        }
        for (final Furniture2 fur : objects) {
            if (fur instanceof Furniture2) {
                switch (mode) {
                    case RENDER_MODE_AR:
                    case RENDER_MODE_CORNER_POINTER:
                    case RENDER_MODE_EDITOR:
                    case RENDER_MODE_LINE_EDITOR:
                    case RENDER_MODE_FREEZE:
                    case RENDER_MODE_WHITE_PAGE_EDITOR:
                    case RENDER_MODE_WHITE_PAGE_VIEWER:
                    case RENDER_MODE_Y_UP_EDITION: {
                        // Composite furniture stops here, so its floor shadow is never changed by
                        // either branch.
                        if (fur instanceof CompositeFurniture) {
                            CompositeFurniture group = (CompositeFurniture) fur;
                            ComposedObj overlay = group.decoration;
                            if (overlay != null) {
                                overlay.hide();
                                group.decoration.setSelectable(false);
                            }
                            break;
                        }
                        SimpleObj floorModel = fur.floorShadow;
                        // Floor shadows are hidden only for flooring types; the other types keep
                        // the state set by the first loop.
                        if (floorModel != null && fur.type.isFlooring) {
                            floorModel.hide();
                        }
                        break;
                    }
                    case RENDER_MODE_VIEWER: {
                        if (fur instanceof CompositeFurniture) {
                            CompositeFurniture group = (CompositeFurniture) fur;
                            ComposedObj overlay = group.decoration;
                            if (overlay != null) {
                                overlay.show();
                                group.decoration.setSelectable(true);
                            }
                            break;
                        }
                        SimpleObj floorModel = fur.floorShadow;
                        if (floorModel != null && fur.type.isFlooring) {
                            floorModel.show();
                        }
                        break;
                    }
                    default:
                        // An unlisted mode throws while handling the first object, after every
                        // model has already been shown; an empty objects array never throws.
                        throw new GdxRuntimeException("manageContextualVisibility() : Engine config not implemented");
                }
            }
        }
    }

    /** The placements saved by every scene (furniture moved, or its accessories when id is set). */
    public static final n4.Signal<ModelSnapshot> MODEL_SNAPSHOTS = new n4.Signal<>();

    /**
     * saveSnapshot builds these with id -1 and a map from furniture id to pose. The constructor
     * stores the given map itself, without copying it.
     */
    public static class ModelSnapshot {
        public ModelSnapshot(Map<Long, Model3D.Pose> posList, final long id) {
            this.positions = posList;
            this.id = id;
        }

        public Map<Long, Model3D.Pose> positions;
        public long id;
    }

    /**
     * No members; saveSnapshot casts the host to CameraState, so a host used there must be one as
     * well.
     */
    public interface SceneHost {}
}
