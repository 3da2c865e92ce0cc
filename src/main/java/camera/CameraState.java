/*
 * Keeps the camera's position, look target and distance limits, and refits them whenever the scene
 * reports that objects changed, were added or were removed. A ViewLimits description resolves to
 * the external box of its object, or of that object's accessory, when one exists and is valid.
 * Otherwise it resolves to the cached scene box, with the description's offset added in both
 * cases. fitTo stores the box, centers on it and sizes the distance through pixelsToWorld. It then
 * applies the zoom factors, orients by the selection's pitch and yaw, caps the distance and
 * refreshes the manipulator's points.
 */
package camera;

import bounds.DimensionTracker;
import ed.PointBuffer;
import collections.Array2;
import com.badlogic.gdx.utils.Disposable;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.ComposedObj;
import app.engine.FurnitureScene;
import app.engine.SceneListener;
import furniture.Accessory2;
import furniture.Furniture2;
import gizmo.TransformGizmo;
import graphics.FrameContext;
import java.util.Map;
import vecmath.Vector32;
import views.ViewLimits;

/**
 * Holds the camera presentation state for the current view.
 */
public class CameraState implements SceneListener, FurnitureScene.SceneHost, Disposable {

    public FurnitureScene controller;
    public FrameContext.Perspective viewport;
    /**
     * Starting eye and target; fitTo replaces both once a valid box arrives.
     */
    public final Vector32 position = new Vector32(0, 1650, 3300);
    public final Vector32 lookTarget = new Vector32(0, 400, 0);
    public final Vector32 up;

    public float minDistance = 800;
    /**
     * A negative zoomOverride or zoomLimit means unset; fitTo then uses 800 and 333333.34 as the
     * limits instead of multiples of the fitted distance.
     */
    public float zoomOverride = -1;
    public float distance = 1000;
    public float maxDistance = 500000;
    public float zoomLimit = -1;
    public TransformGizmo manipulator;
    public ViewLimits selection;
    public DimensionTracker boundingBox;
    public boolean dirty;
    public boolean collisionEnabled = true;
    /** The trackball that moves this camera. */
    public TrackballController camera;
    /** The camera views saved so far, latest last. */
    public final Array2<s3.CameraSnapshot> savedStates = new Array2<>(4);

    public void pushState(s3.CameraSnapshot state) {
        savedStates.add(state);
    }

    /**
     * Divides depth by the smaller of tan(fov/2) and aspect·tan(fov/2), then halves it. For
     * example, fov 60 at 1920×1080 gives min(0.577, 1.026) = 0.577, so depth 1000 maps to about
     * 866. In portrait the aspect term is the smaller one, so width governs.
     */
    public float pixelsToWorld(final float depth) {
        return (float) (depth / Math.min(
                Math.tan(Math.toRadians(viewport.getFieldOfView() * .5f)), viewport
                        .getWidth() / viewport.getHeight()
                        * Math.tan(Math.toRadians(viewport.getFieldOfView() * .5f))) * .5);
    }

    /**
     * A null description falls back to the current selection. The default box center is used when
     * objectId is -1, when the object or accessory is not found, or when its box is invalid.
     */
    public Vector32 getCenter(ViewLimits desc) {
        if (desc == null) {
            desc = selection;
        }
        Furniture2 obj;
        DimensionTracker dims;
        Vector32 center;
        if (desc.objectId != -1) {
            obj = controller.findObjectById(desc.objectId);
            if (obj != null && desc.accessoryId != -1) {
                obj = obj.getChild(desc.accessoryId);
            }
            if (obj != null) {
                dims = obj.getExternalModelBB();
                if (dims.isValid()) {
                    center = dims.getCenter();
                    center.add(desc.offset);
                    return center;
                }
            }
        }
        center = getDefaultBoundingBox().getCenter();
        center.add(desc.offset);
        return center;
    }

    /**
     * Lazily fills the cached box from the scene, ignoring rooms, when it is invalid; the
     * constructor clears it and fitTo overwrites it.
     */
    public DimensionTracker getDefaultBoundingBox() {
        if (!boundingBox.isValid()) {
            boundingBox.set(controller.getBoundingBoxWithoutRooms());
        }
        return boundingBox;
    }

    public DimensionTracker getBoundingBox(ViewLimits desc) {
        if (desc == null) {
            desc = selection;
        }
        Furniture2 obj;
        DimensionTracker dims;
        if (desc.objectId != -1) {
            obj = controller.findObjectById(desc.objectId);
            if (obj != null && desc.accessoryId != -1) {
                obj = obj.getChild(desc.accessoryId);
            }
            if (obj != null) {
                dims = obj.getExternalModelBB();
                if (dims.isValid()) {
                    dims.offset(desc.offset);
                    return dims;
                }
            }
        }
        // Copies the cached box into a fresh tracker so that adding the offset does not shift the
        // cache.
        dims = new DimensionTracker();
        dims.set(getDefaultBoundingBox());
        dims.offset(desc.offset);
        return dims;

    }

    /**
     * host is set before setManipulatorVisible(false). Only the true branch of that call reads the
     * scene, which is why it can run before selection and boundingBox exist.
     */
    public CameraState(FrameContext.Perspective viewport,
            FurnitureScene controller) {
        Vector32 up = new Vector32(0, 1, 0);
        up.normalize();
        this.up = up;
        this.viewport = viewport;
        this.controller = controller;
        this.controller.host = this;
        this.manipulator = new TransformGizmo(null);
        this.setManipulatorVisible(false);
        selection = new ViewLimits();
        boundingBox = new DimensionTracker();
        boundingBox.clear();
    }

    @Override
    public void dispose() {
        this.boundingBox = null;
        this.manipulator = null;
        controller = null;
        viewport = null;
    }

    @Override
    public void onObjectStateChanged(Furniture2 object,
            Accessory2 accessory, boolean hidden) {
        // The null check lets these callbacks arrive after dispose without effect.
        if (controller != null) {
            this.fitTo(controller.getBoundingBoxWithoutRooms());
        }
    }

    @Override
    public void onObjectMapUpdated(
            Map<Furniture2, Array2<Accessory2>> index) {
        if (controller != null) {
            this.fitTo(controller.getBoundingBoxWithoutRooms());
        }
    }

    @Override
    public void onObjectAdded(ComposedObj added) {
        if (controller != null) {
            this.fitTo(controller.getBoundingBoxWithoutRooms());
        }
    }

    @Override
    public void onObjectRemoved(ComposedObj removed) {
        if (controller != null) {
            // When the last object is gone but a room remains, the camera fits to
            // getObjectsBoundingBox instead.
            if (!controller.hasObjects() && controller.hasRoom()) {
                this.fitTo((controller.getObjectsBoundingBox()));
            } else {
                this.fitTo(controller.getBoundingBoxWithoutRooms());
            }
        }
    }

    public void setManipulatorVisible(boolean visibility) {
        if (visibility) {
            fitTo(controller.getObjectsBoundingBox());
            manipulator.show();
        } else {
            manipulator.hide();
        }
    }

    /**
     * An invalid box leaves the camera untouched, but the manipulator points below are still
     * refreshed.
     */
    public void fitTo(DimensionTracker box) {
        Vector32 target, position;
        if (box.isValid()) {
            this.boundingBox.set(box);
            {
                this.lookTarget.set(this.getCenter(null));
                // Fits the diagonal length of the selection's box on screen, so a larger object
                // pushes the camera further out.
                this.distance = this.pixelsToWorld(this
                        .getBoundingBox(null).getDimensions().length());
                // For example, fitted distance 2000 with zoomLimit 3 gives maxDistance 6000, and
                // zoomOverride 0.5 gives minDistance 1000.
                this.maxDistance = this.zoomLimit < 0 ? 333333.34f
                        : this.distance * (this.zoomLimit);
                this.minDistance = this.zoomOverride < 0 ? 800f
                        : this.distance * (this.zoomOverride);
                // Scales by selection.zoom, capped by zoomLimit when that is set: zoom 4 with
                // limit 3 multiplies by 3.
                this.distance *= this.zoomLimit < 0 ? this.selection.zoom
                        : this.zoomLimit < this.selection.zoom ? this.zoomLimit
                                : this.selection.zoom;
                target =
                        new Vector32(0,
                                0, 1);
                // Rotates +Z by pitch about X and then by yaw about Y; swapping the two rotations
                // gives a different direction.
                target.rotate(Vector32.X,
                        this.selection.pitch);
                target.rotate(Vector32.Y,
                        this.selection.yaw);
                target.normalize();
                target.scale(this.distance);
                target.add(this.lookTarget);
                position = target;
                // The cap is measured from the world origin, not from lookTarget, and scaling
                // pulls the eye straight toward the origin.
                if (!(position.length() < this.maxDistance)) {
                    position.scale(this.maxDistance / position.length());
                }
                this.position.set(position);
            }
        }
        // Collects the world box corners of every non-room scene object, so the gizmo spans all
        // furniture.
        if (this.manipulator.getVisibility()) {
            TransformGizmo manipulator = this.manipulator;
            FurnitureScene objects =
                    this.controller;
            final PointBuffer buffer = new PointBuffer();
            BasicObj object;
            // Fit the manipulator to every object that is not a room
            Array2 composed = objects.sceneObjects;
            for (int i = 0; i < composed.size; i++) {
                object =
                        (BasicObj) composed.items[i];
                if (!object.isARoom()) {
                    DimensionTracker bb =
                            object
                                    .getWorldBoundingBox();
                    buffer.addAll(bb.getCorners());
                }
            }
            manipulator.setPoints(buffer);
        }
    }
}
