package com.talrerel.osmose.visualization.ralrivik.basics3d.model;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.IntMap;

import bounds.DimensionTracker;
import components.Entity;
import gd.Ray;
import graphics.FrameContext;
import selection.SelectionGroups;
import scene.Spatial;
import transform.Transform;
import transform.TransformComponent;
import transform.TransformKey;
import vecmath.Vector32;

import java.util.EnumMap;

/**
 * A node of the 3D scene graph: a name, a parent, a local transform (its TransformComponent,
 * relative to the parent), components by key, and the visibility, selection, room and crop state.
 * Every node is known to the Referencer from its creation until remove().
 */
public abstract class BasicObj implements Entity {

    private String name = "";
    private ComposedObj parent;
    private final IntMap<Object> components = new IntMap<>();
    private boolean visible = true;
    private boolean selectable = true;
    private final EnumMap<SelectionGroups.SelectionGroup, String[]> selections =
            new EnumMap<>(SelectionGroups.SelectionGroup.class);
    private boolean room;
    protected boolean crop;

    /** The node is added to the parent's children when the parent is a composed object. */
    protected BasicObj(BasicObj parent) {
        components.put(TransformKey.ID, new TransformComponent());
        if (parent instanceof ComposedObj) {
            ((ComposedObj) parent).addChild(this);
        }
        Referencer.register(this);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ComposedObj getParent() {
        return parent;
    }

    void setParent(ComposedObj parent) {
        this.parent = parent;
    }

    /** The top of the node's hierarchy; a node without parent is its own root. */
    public BasicObj getRootParent() {
        BasicObj root = this;
        while (root.parent != null) {
            root = root.parent;
        }
        return root;
    }

    // Components

    @Override
    public Object getComponent(int key) {
        return components.get(key);
    }

    @Override
    public boolean hasComponent(int key) {
        return components.containsKey(key);
    }

    @Override
    public void setComponent(int key, Object component) {
        components.put(key, component);
    }

    @Override
    public Object removeComponent(int key) {
        return components.remove(key);
    }

    /** Drops every component but the transform. */
    public void clearAll() {
        Object transform = components.get(TransformKey.ID);
        components.clear();
        components.put(TransformKey.ID, transform);
    }

    // Transform

    public TransformComponent getTransformComponent() {
        return (TransformComponent) components.get(TransformKey.ID);
    }

    /** The local transform, relative to the parent. */
    public Transform getLocalMatrix() {
        return getTransformComponent().transform;
    }

    /** The world transform: the parent's world transform times the local one. */
    public Matrix4 getMatrix() {
        Matrix4 world = new Matrix4(getLocalMatrix());
        if (parent != null) {
            world.mulLeft(parent.getMatrix());
        }
        return world;
    }

    public Vector32 getPosition() {
        return (Vector32) getLocalMatrix().getTranslation(new Vector32());
    }

    public Vector32 getWorldPosition() {
        return (Vector32) getMatrix().getTranslation(new Vector32());
    }

    public Quaternion getRotation() {
        return getLocalMatrix().getRotation(new Quaternion(), true);
    }

    public Quaternion getWorldRotation() {
        return getMatrix().getRotation(new Quaternion(), true);
    }

    /** Moves the node by (x, y, z) when relative, else puts it at (x, y, z); in parent space. */
    public void setPosition(float x, float y, float z, boolean relative) {
        Transform t = getLocalMatrix();
        if (relative) {
            t.trn(x, y, z);
        } else {
            t.setTranslation(x, y, z);
        }
        getTransformComponent().changed();
    }

    public void setPosition(Vector3 position, boolean relative) {
        setPosition(position.x, position.y, position.z, relative);
    }

    public void setRotation(Quaternion rotation) {
        Transform t = getLocalMatrix();
        Vector32 position = (Vector32) t.getTranslation(new Vector32());
        Vector32 scale = (Vector32) t.getScale(new Vector32());
        t.set(position, rotation, scale);
        getTransformComponent().changed();
    }

    /** Turns the node by the rotation when relative, else sets its rotation; in parent space. */
    public void setRotation(Quaternion rotation, boolean relative) {
        setRotation(relative ? getLocalMatrix().getRotation(new Quaternion(), true).mul(rotation) : rotation);
    }

    public void setScale(float scale) {
        Transform t = getLocalMatrix();
        Vector32 position = (Vector32) t.getTranslation(new Vector32());
        Quaternion rotation = t.getRotation(new Quaternion(), true);
        t.set(position, rotation, new Vector32(scale, scale, scale));
        getTransformComponent().changed();
    }

    // State

    public void hide() {
        visible = false;
    }

    public void show() {
        visible = true;
    }

    public boolean getVisibility() {
        return visible;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isSelectable() {
        return selectable;
    }

    /**
     * Highlights the node in the group; with slot names, only its parts of those names are
     * highlighted (none given means the whole node).
     */
    public void select(SelectionGroups.SelectionGroup group, String... slots) {
        selections.put(group, slots);
    }

    public void deselect(SelectionGroups.SelectionGroup group) {
        selections.remove(group);
    }

    /** The slots the node is highlighted with in the group (empty for the whole node), or null when it is not. */
    public String[] getSelection(SelectionGroups.SelectionGroup group) {
        return selections.get(group);
    }

    public boolean isARoom() {
        return room;
    }

    public void setAsRoom(boolean room) {
        this.room = room;
    }

    public void addCropMask(boolean option) {
        crop = option;
    }

    public boolean isCrop() {
        return crop;
    }

    /** Takes any shade off a Shadable node's materials (a null shade on all of them). */
    public void restoreDefaultMaterials() {
        if (this instanceof Shadable) {
            ((Shadable) this).applyShade(null, null);
        }
    }

    // Bounds and picking

    /** The node's box in its own space. */
    public abstract DimensionTracker getObjectBoundingBox();

    /** The node's box placed in the world. */
    public DimensionTracker getWorldBoundingBox() {
        DimensionTracker box = getObjectBoundingBox();
        return box.isValid() ? box.transform(getMatrix()) : box;
    }

    /** A visible node is hit where the ray enters its world box. */
    public Spatial.SpatialHit intersect(Ray ray) {
        if (!visible) {
            return Spatial.SpatialHit.NONE;
        }
        Ray.Hit hit = getWorldBoundingBox().intersect(ray);
        return hit.isHit() ? new Spatial.SpatialHit(hit.distance, name) : Spatial.SpatialHit.NONE;
    }

    /** Called once a frame by the Referencer. */
    public void update(FrameContext frameContext) {
    }

    /** Takes the node out of its parent and out of the scene. */
    public void remove() {
        if (parent != null) {
            parent.removeChild(this);
        }
        Referencer.unregister(this);
    }
}
