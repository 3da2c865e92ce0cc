/*
 * Defines a point of interest placed in the 3D scene and shown on screen as a component drawn at
 * its projected position. Construction attaches a PoiComponentConfig. update re-projects the world
 * position each frame into screenPosition and passes it to the position component. setType records
 * the previous mode; in debug mode it draws a highlight line showing the rotated size, and on a
 * mode change it either swaps in a selected billboard (focus mode) or calls the subclass hook
 * onTypeChanged. hide and show are ignored in debug mode.
 */
package app.poi2;

import app.poi.PoiController;

import aurelienribon.tweenengine.primitives.MutableFloat;

import billboard.BillboardComponent;

import bounds.DimensionTracker;

import graphics.FrameContext;

import com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.Pickable;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.SimpleObj;

import components.ComponentSystem;

import composite.CompositeFurniture;

import debug.LineConfig;

import furniture.Furniture2;

import modular.ModularFurniture;

import overlay.PositionComponent;
import overlay.PositionKey;

import gd.Ray;

import assets.AssetRegistry;

import render.Colors;
import rotation.Rotation;

import scene.Spatial;

import math2d.Vector22;

import vecmath.Vector32;

public abstract class PoiObject extends SimpleObj {

    public enum PoiKind {
        CONFIG_POI, INFO_POI,
    }

    /**
     * Reference size that getObjectBoundingBox measures size against.
     */
    public static final Vector32 DEFAULT_SIZE = new Vector32(10, 10, 10);

    /**
     * Starts at zero; setType rotates a copy of it to get the debug line's direction.
     */
    public final Vector32 size = new Vector32(0);

    /**
     * Cached result of the last projection in update; selectPoi places the new billboard here.
     */
    public final Vector22 screenPosition = new Vector22();

    /**
     * When false, update leaves screenPosition and the position component unchanged.
     */
    public boolean updatesScreenPosition = true;

    public PoiController.PoiMode type;

    /**
     * Set by setType to the mode it replaces, so a call with the current mode changes nothing
     * further.
     */
    public PoiController.PoiMode previousType;

    /**
     * Stored by setScale even when there is no billboard to pass it to, so a later selectPoi still
     * uses it.
     */
    public float scale;

    /** How far the point shows through its furniture: 1 in front of it, near 0 behind it. */
    public final MutableFloat fade = new MutableFloat(1.0F);

    public PoiObject(final BasicObj model) {
        super(model);
        // Attaching the config here ties every point to PoiComponentSystem as soon as it exists.
        ComponentSystem.addComponent(this, new PoiComponentSystem.PoiComponentConfig());
    }

    @Override
    public boolean isARoom() {
        return false;
    }

    @Override
    public Furniture2 getParent() {
        // The cast assumes the parent is a Furniture2 and throws ClassCastException otherwise.
        return (Furniture2) super.getParent();
    }

    @Override
    public Furniture2 getRootParent() {
        return (Furniture2) super.getRootParent();
    }

    @Override
    public DimensionTracker getObjectBoundingBox() {
        final Vector32 position = new Vector32(getPosition());
        final Vector32 dimensions = new Vector32(size);
        final Vector32 maxPoint = new Vector32(position);
        final Vector32 defaultSize = DEFAULT_SIZE;
        maxPoint.add((Vector32) dimensions.scale((defaultSize).distanceTo(size) / 2.0f));
        final Vector32 minPoint = new Vector32(Vector32.ZERO);
        minPoint.subtract(size);
        return new DimensionTracker().setBounds(minPoint, maxPoint);
    }

    /**
     * Called by setType when the mode changes to anything other than POI_FOCUS while a position
     * component is attached.
     */
    public abstract void onTypeChanged();

    @Override
    public void update(final FrameContext frameContext) {
        final PositionComponent poiComponent = (PositionComponent) getComponent(PositionKey.ID);
        // The projection runs only when both the flag is set and a position component is attached.
        if (updatesScreenPosition) {
            if (poiComponent != null) {
                final Vector32 webglPos = getWorldPosition();
                // Projects the world position into screen space through the frame's projection;
                // only x and y are kept.
                final Vector32 screenPos = frameContext.project(webglPos.x, webglPos.y, webglPos.z);
                screenPosition.x = screenPos.x;
                screenPosition.y = screenPos.y;
                poiComponent.setScreenPosition(screenPosition.x, screenPosition.y);
            }
        }
    }

    @Override
    public Spatial.SpatialHit intersect(final Ray ray) {
        // Ray picks never hit a point of interest, whatever the ray.
        return Spatial.SpatialHit.NONE;
    }

    /**
     * Swaps the position component for a SELECTED billboard at the current scale. It relies on
     * screenPosition from the last update, so a point never updated starts at (0, 0).
     */
    public void selectPoi() {
        AssetRegistry.removeComponent(this, PositionKey.ID);
        final BillboardComponent.Config poiConfig = new BillboardComponent.Config(PoiType.SELECTED, scale);
        poiConfig.setPosition(screenPosition.x, screenPosition.y);
        ComponentSystem.addComponent(this, poiConfig);
    }

    public void setScale(final float scale) {
        this.scale = scale;
        final PositionComponent poiComponent = (PositionComponent) getComponent(PositionKey.ID);
        // The scale reaches the component only when it is a BillboardComponent; other position
        // components keep their own scale.
        if (poiComponent instanceof BillboardComponent) {
            ((BillboardComponent) poiComponent).scale = scale;
        }
    }

    public void setType(final PoiController.PoiMode type) {
        previousType = this.type;
        this.type = type;
        // With no position component attached, the modes are recorded and nothing else happens,
        // not even onTypeChanged.
        final PositionComponent poiComponent = (PositionComponent) getComponent(PositionKey.ID);
        if (poiComponent != null) {
            if (this.type == PoiController.PoiMode.POI_DEBUG) {
                final Vector32 worldPos = getWorldPosition();
                final Vector32 rotatedSize;
                final Vector32 rotatedPos = new Vector32(worldPos);
                // The line's direction comes from the root parent's rotation for composite or
                // modular furniture, from the parent's main object otherwise, or from size alone
                // when there is no parent.
                if (getParent() != null) {
                    if ((getParent() instanceof CompositeFurniture) || (getParent() instanceof ModularFurniture)) {
                        rotatedSize = new Vector32(size);
                        rotatedSize.rotate(getRootParent().getRotation());
                    } else {
                        rotatedSize = new Vector32(size);
                        final Pickable objectPickable = getParent().mainObject;
                        final Rotation parentRotation;
                        if (objectPickable != null) {
                            parentRotation = new Rotation(objectPickable.getWorldRotation());
                        } else {
                            // A parent without a main object falls back to a default-constructed
                            // Rotation.
                            parentRotation = new Rotation();
                        }
                        rotatedSize.rotate(parentRotation);
                    }
                } else {
                    rotatedSize = new Vector32(size);
                }
                // The line's length is the rotated size times 50. Example: size (0, 0, 1) with no
                // parent ends the line at the world position plus (0, 0, 50).
                rotatedPos.add((Vector32) rotatedSize.scale(50f));
                ComponentSystem.addComponent(
                        this,
                        new LineConfig(
                                worldPos.x, worldPos.y, worldPos.z,
                                rotatedPos.x,
                                rotatedPos.y,
                                rotatedPos.z,
                                Colors.HIGHLIGHT
                        )
                );
            }
            // Compared after the debug line is added, so switching into debug mode both draws the
            // line and calls onTypeChanged.
            if (previousType != type) {
                if (type == PoiController.PoiMode.POI_FOCUS) {
                    selectPoi();
                } else {
                    onTypeChanged();
                }
            }
        }
    }

    /** The fade is drawn as the point's scale. */
    public void setFade(final float fade) {
        this.fade.setValue(fade);
        // Goes through setScale, so the value also reaches an attached billboard and is kept for
        // selectPoi.
        setScale(fade);
    }

    public void switchVisiblity() {
        // In debug mode hide and show do nothing, so this toggle has no effect there.
        if (getVisibility()) {
            hide();
        } else {
            show();
        }
    }

    @Override
    public void hide() {
        if (type != PoiController.PoiMode.POI_DEBUG) {
            super.hide();
        }
    }

    @Override
    public void show() {
        if (type != PoiController.PoiMode.POI_DEBUG) {
            super.show();
        }
    }
}
