/*
 * Keeps the bounding dimensions of a furniture in a DimensionTracker and turns them into labels
 * and an optional floor footprint. It uses the scene's dimension renderer in DIMENSION mode and
 * its overall renderer in every other mode. Subclasses fill the tracker in layoutDimensions,
 * usually through collectBounds and rebuildLabels, and set the text in updateDimensionText; the
 * base constructor calls both before any subclass field is assigned. When a flip handle exists,
 * its events reach advanceMode through a CallbackDispatcher, which cycles the mode and lays
 * everything out again. Each update places the handle on screen and rebuilds the labels when the
 * current renderer asks for it.
 */
package app.furniture.display;

import com.badlogic.gdx.math.Vector2;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.SimpleObj;

import descriptors.DimensionDisplayData;
import texture.ImageAsset;
import bounds.DimensionTracker;
import cache.AssetCache;
import events.Callback;
import collections.Array2;
import components.ComponentMessage;
import components.ComponentSystem;
import app.dimension.DimensionComponent;
import rendering.DimensionRenderer;
import display.Viewport;
import platform.FileNames;
import graphics.FrameContext;
import color.Color2;
import render.Colors;
import componentkeys.ComponentKeys;
import overlay.LabelComponent;
import primitives.DimensionLabelData;
import shape.Size2;
import vecmath.Vector32;
import transform.Transform;
import app.meshes.MeshComponent;
import app.poi.DisplaySettings;
import overlay.PositionComponent;
import overlay.PositionKey;
import assets.AssetRegistry;
import assets.Assets;
import app.runtime.RuntimeFlags;
import app.shapes.DimensionRenderable;
import app.graphics.TextureAsset;
import views.ViewComponent;
import views.ViewKeys;
import app.widgets.FlipHandle;
import display.DisplayModes.DisplayMode;
import visualization.display.DisplayScene;
import visualization.display.RenderLayers;
import visualization.scene.SceneObject;

import java.util.Iterator;
import java.util.Objects;

import furniture.Furniture2;

/**
 * Presentation of a furniture's dimensions on the scene, with a handle that switches
 * between the display modes.
 */
public abstract class BaseDimensionDisplay extends SceneObject {
    /**
     * Loaded once for the class. Each handle acquires both icons from the asset cache in the
     * constructor, and detach releases them.
     */
    public static final ImageAsset flipHorsToutIcon = Assets.loadImage("flip_2_horsTout.png");
    public static final ImageAsset flipNormalIcon = Assets.loadImage("flip_2_normal.png");
    /**
     * Static switch shared by all displays. When true, SelectionDimensionDisplay shows the tracked
     * size instead of the furniture's actual size in DIMENSION mode.
     */
    public static boolean useMeasuredDimensions;
    /**
     * Shared state: filled by collectBounds and subclass layout, then read by the renderers, the
     * label builder, the footprint and the handle placement.
     */
    public final DimensionTracker dimensionState = new DimensionTracker();
    /**
     * Null when the constructor does not offer the handle, so every use first checks it or calls
     * requireNonNull.
     */
    public final FlipHandle flipHandle;
    public final SimpleObj labelObj;
    public DisplayMode mode;
    public final DisplayScene scene;
    public final Furniture2 furniture;

    public BaseDimensionDisplay(DisplayScene displayScene, Furniture2 furniture, FrameContext frameContext) {
        super(null, displayScene);
        // A separate object that carries only the footprint renderable, so it can be removed and
        // cleared apart from the labels.
        this.labelObj = new SimpleObj(null);
        this.mode = DisplayMode.DIMENSION;
        this.scene = displayScene;
        this.furniture = furniture;
        // Runs before flipHandle is assigned and before the subclass constructor body, so
        // overrides see subclass fields at their defaults.
        layoutDimensions(frameContext);
        DimensionComponent component = (DimensionComponent) furniture.getComponent(ComponentKeys.DIMENSION);
        Vector32 overallSize = component.model.overallSize;
        Vector32 actualSize = component.getActualSize();
        // The flip handle is only offered when the overall size is set and differs from the actual size.
        if (overallSize.x != 0.0f && overallSize.y != 0.0f && overallSize.z != 0.0f && !overallSize.equals(actualSize) && !component.isPlaceholder(overallSize) && !component.isPlaceholder(actualSize)) {
            AssetCache imageCache = AssetRegistry.getCache();
            TextureAsset textureAsset = (TextureAsset) imageCache.acquire(flipHorsToutIcon);
            TextureAsset textureAsset2 = (TextureAsset) imageCache.acquire(flipNormalIcon);
            FlipHandle flip = new FlipHandle(null, textureAsset, textureAsset2);
            this.flipHandle = flip;
            // The dispatcher keeps this frameContext and calls advanceMode with it for every
            // handle event.
            flip.listeners.add(new CallbackDispatcher(this, frameContext));
        } else {
            this.flipHandle = null;
        }
        updateDimensionText();
    }

    /**
     * Switches to the next display mode and updates the flip handle's image.
     */
    private void advanceMode(FrameContext context, Void v) {
        // Changes the mode first, so the texture choice, the layout and the text below all follow
        // the new mode.
        this.mode = this.mode.next();
        FlipHandle handle = this.flipHandle;
        // Throws if there is no handle, since the icon swap needs it.
        Objects.requireNonNull(handle);
        MeshComponent mesh = (MeshComponent) handle.getComponent(PositionKey.POSITION);
        MeshComponent.MeshData meshData = new MeshComponent.MeshData(this.mode == DisplayMode.OVERALL ? handle.overallTexture : handle.dimensionTexture);
        Objects.requireNonNull(mesh);
        // Replaces the handle's drawable: OVERALL shows the overall texture, and any other mode
        // shows the dimension texture.
        mesh.drawable = MeshComponent.MeshData.toDrawable(meshData);
        // Layout runs before the text because the text can read the tracker size that layout
        // fills.
        layoutDimensions(context);
        updateDimensionText();
    }

    /**
     * Hands the mode that follows the current one to the callback.
     */
    private void forwardNextMode(Callback callback, Void v) {
        callback.accept(this.mode.next());
    }

    @Override
    public void detach() {
        super.detach();
        this.labelObj.remove();
        SimpleObj simpleObj = this.flipHandle;
        if (simpleObj != null) {
            simpleObj.remove();
            AssetCache imageCache = AssetRegistry.getCache();
            // The icons are released only where the flip handle acquired them.
            imageCache.release(flipHorsToutIcon);
            imageCache.release(flipNormalIcon);
        }
    }

    @Override
    public DimensionTracker getDimension() {
        return this.dimensionState;
    }

    @Override
    public Array2<DimensionTracker.DimensionChange> getDimensionSource(FrameContext frameContext) {
        // The renderer choice here matches the one in update and rebuildLabels. Changing one
        // without the others would compute changes and labels with different renderers.
        DimensionRenderer dimensionHandle;
        if (this.mode == DisplayMode.DIMENSION) {
            dimensionHandle = this.scene.dimensionRenderer;
        } else {
            dimensionHandle = this.scene.overallRenderer;
        }
        return dimensionHandle.computeChanges(this.dimensionState, frameContext);
    }

    @Override
    public void update(FrameContext frameContext) {
        // The model update runs first, before the handle is moved or labels are rebuilt for this
        // frame.
        this.model.update(frameContext, this);
        if (this.flipHandle != null && !RuntimeFlags.overlaysDisabled) {
            // Places the flip handle on screen beyond the far corner of the dimensions, kept inside the screen.
            float displayHeight = ((Viewport) FileNames.getDisplay()).getScreenHeight();
            DimensionTracker dimensionHandle = this.dimensionState;
            Vector32 centerOnScreen = frameContext.project(dimensionHandle.getCenter());
            Vector2 location = new Vector2(centerOnScreen.x, centerOnScreen.y);
            Vector32 maxOnScreen = frameContext.project(dimensionHandle.getMax());
            Vector2 vector22 = new Vector2(maxOnScreen.x, maxOnScreen.y);
            // Pushes the point outward by a fifth of the centre-to-corner vector: centre (100,
            // 200) and corner (150, 260) give (160, 272).
            vector22.add(vector22.cpy().sub(location).scl(0.2f));
            FlipHandle flipHandle2 = this.flipHandle;
            float x = vector22.x;
            // y is flipped against the display height here and flipped again against the
            // SCREEN_SIZE height below.
            float y = displayHeight - vector22.y;
            Objects.requireNonNull(flipHandle2);
            int handleOffset = Assets.iconSize;
            Size2 size = DisplaySettings.SCREEN_SIZE;
            float width = size.width;
            float height = size.height;
            PositionComponent position = (PositionComponent) flipHandle2.getComponent(PositionKey.POSITION);
            // Each coordinate is clamped to [0, size - iconSize] so the whole icon stays visible.
            // With width 1080 and icon size 64, x = 1100 becomes 1016 and x = -5 becomes 0.
            position.setScreenPosition(Math.max(Math.min(x, width - ((float) handleOffset)), 0.0f), Math.max(Math.min(height - y, height - ((float) handleOffset)), 0.0f));
        }
        DimensionRenderer dimensionHandle2;
        if (this.mode == DisplayMode.DIMENSION) {
            dimensionHandle2 = this.scene.dimensionRenderer;
        } else {
            dimensionHandle2 = this.scene.overallRenderer;
        }
        // Labels are rebuilt only when the renderer reports that they need it, not on every frame.
        if (dimensionHandle2.needsRebuild(this.dimensionState, frameContext)) {
            rebuildLabels(frameContext);
        }
    }

    /**
     * Recomputes the tracked dimensions from the given objects.
     */
    public void collectBounds(Iterable<? extends BasicObj> arrayList, Transform transform) {
        // Starts from an empty tracker, so bounds from an earlier layout never carry over.
        this.dimensionState.reset();
        // The iterable is cast to Array2, so callers must pass an Array2.
        Iterator i = ((Array2) arrayList).iterator();
        while (i.hasNext()) {
            DimensionComponent dimensionHandle = (DimensionComponent) ((BasicObj) i.next()).getComponent(ComponentKeys.DIMENSION);
            // Objects without a dimension component or without a tracker are skipped.
            if (dimensionHandle != null && dimensionHandle.getTracker() != null) {
                DimensionTracker otherDimension = dimensionHandle.getTracker();
                // A point only sets the centre while the tracker is itself still a point. Once any
                // box has been seen, later points are ignored.
                if (otherDimension.isPoint() && this.dimensionState.isPoint()) {
                    this.dimensionState.center.setFrom(otherDimension.getCenter());
                    this.dimensionState.refresh();
                } else if (otherDimension.isBox()) {
                    // The first box resets the bounds to zero size, with the given transform and
                    // the box centre as origin. That box and every later box then grow the bounds
                    // by all their corners.
                    if (!this.dimensionState.isBox()) {
                        this.dimensionState.setBounds(new Vector32(0.0f), new Vector32(0.0f));
                        this.dimensionState.setTransform(transform);
                        this.dimensionState.setOrigin(otherDimension.getCenter());
                    }
                    Iterator<Vector32> it2 = otherDimension.getCorners().iterator();
                    while (it2.hasNext()) {
                        this.dimensionState.include(it2.next());
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the dimension labels and, if the renderer asks for it, the footprint.
     */
    public void rebuildLabels(FrameContext frameContext) {
        // The old footprint object and components are removed before new ones are added, so
        // repeated rebuilds do not pile up labels.
        this.labelObj.remove();
        ComponentSystem.clear(this);
        // The z-index message is added again after the clear, so the labels draw on the DIMENSIONS
        // layer.
        ComponentSystem.add(this, new ComponentMessage.ZIndexMessage(RenderLayers.DIMENSIONS));
        DimensionRenderer dimensionHandle;
        if (this.mode == DisplayMode.DIMENSION) {
            dimensionHandle = this.scene.dimensionRenderer;
        } else {
            dimensionHandle = this.scene.overallRenderer;
        }
        // Labels come from the renderer for the current mode, applied to the current tracker.
        Array2<DimensionLabelData> request = dimensionHandle.buildLabels(this.dimensionState, frameContext);
        DimensionDisplayData data = new DimensionDisplayData("FurnitureDimensionDisplay", request);
        ComponentSystem.add(this, new LabelComponent(data));
        ((ViewComponent) getComponent(ViewKeys.VIEW)).getSettings().style = this.scene.labelStyle;
        // Clears any footprint from an earlier rebuild before one may be added below.
        this.labelObj.clearAll();
        if (dimensionHandle.showsFootprint()) {
            Vector32 cache = this.dimensionState.getSize();
            Transform cache2 = this.dimensionState.getTransform();
            Vector32 cache3 = this.dimensionState.getCenter();
            // The footprint transform is moved to the tracker centre in x and z but to its minimum
            // y, so the rectangle lies at the bottom of the box.
            cache2.setTranslation(cache3.x, this.dimensionState.getMin().y, cache3.z);

            // The footprint spans the box's x size by its z size.
            float width = cache.x;
            float height = cache.z;
            Color2 myColor = Colors.DEFAULT.copy();
            // Every channel, alpha included, is scaled to 20 percent of the default colour: an
            // alpha of 1.0 becomes 0.2.
            myColor.set(myColor.red * 0.2f, myColor.green * 0.2f, myColor.blue * 0.2f, myColor.alpha * 0.2f);
            DimensionRenderable renderable = new DimensionRenderable(width, height, cache2, myColor);
            ComponentSystem.add(this.labelObj, renderable);
        }
    }

    /**
     * Called from the base constructor and from advanceMode. It must leave the tracker filled for
     * the current mode.
     */
    public abstract void layoutDimensions(FrameContext frameContext);

    /**
     * Called after each layout, both from the constructor and from advanceMode.
     */
    public abstract void updateDimensionText();

    /**
     * These static bridges let CallbackDispatcher reach the private mode methods.
     */
    public static void advanceModeCallback(BaseDimensionDisplay baseDimensionDisplay, FrameContext context, Void v) {
        baseDimensionDisplay.advanceMode(context, v);
    }

    public static void forwardNextModeCallback(BaseDimensionDisplay baseDimensionDisplay, Callback callback, Void v) {
        baseDimensionDisplay.forwardNextMode(callback, v);
    }
}
