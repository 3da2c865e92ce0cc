/*
 * Shows one measured dimension in the scene as a textured label quad plus text. The constructor
 * builds label data with the scene's dimension renderer and places a Navigator label on either a
 * wall or the floor. It then registers a LabelComponent and sets the text from the size rounded to
 * tens and scaled by the unit's conversionFromMm factor. detach releases the dimension texture
 * loaded here and removes the label.
 */
package visualization.scene;

import com.badlogic.gdx.math.Rectangle;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.Referencer;

import common.TextureKeys;

import components.ComponentSystem;

import bounds.DimensionTracker;

import furniture.Accessory2;
import furniture.Furniture2;
import furniture.Navigator;

import graphics.FrameContext;
import assets.AssetRegistry;
import descriptors.DimensionDisplayData;

import primitives.DimensionLabelData;

import vecmath.Vector32;

import overlay.LabelComponent;

import rendering.DimensionRenderer;

import app.graphics.TextureAsset;

import app.dimension.DimensionComponent;
import app.poi.DisplaySettings;

import collections.Array2;

import views.ViewComponent;
import views.ViewKeys;

import visualization.display.DisplayScene;

import java.util.Map;

public class DimensionLineObject extends SceneObject {
    public final Navigator dimensionLabel;
    public final DimensionRenderer dimensionProvider;
    public final DimensionTracker dimension;

    public DimensionLineObject(
      DisplayScene scene,
      DimensionTracker dimension,
      boolean isOnUpright,
      DimensionComponent.DimensionUnit dimensionUnit,
      FrameContext frameContext) {

        super(null, scene);
        this.dimension = dimension;
        this.dimensionProvider = scene.dimensionRenderer;
        // Labels are built before the upright branch changes the tracker's center.
        Array2<DimensionLabelData> labels = dimensionProvider.buildLabels(dimension, frameContext);
        Vector32 position = dimension.getCenter();
        Vector32 size = dimension.getSize();

        // Paired with the release of the same key in detach.
        TextureAsset texture = (TextureAsset)AssetRegistry.get().load(TextureKeys.DIMENSION);
        if (isOnUpright) {
            Vector32 controlPosition = dimension.getCenter();
            // On an upright, the center is masked with (1, 0, 1) and written back into the tracker
            // itself. It is then read again, so the label starts from the stored value.
            controlPosition.mask(1.0F, 0.0F, 1.0F);
            dimension.setCenter(controlPosition);
            position = dimension.getCenter();
            Vector32 labelPosition = new Vector32(position);
            // Wall label: moved back by half the depth along z, facing FORWARD and sized width by
            // height.
            labelPosition.translate(0.0F, 0.0F, -size.z / 2.0F);
            dimensionLabel = new Navigator(
              null,
              Vector32.FORWARD,
              labelPosition,
              size.x,
              size.y,
              texture, "Wall Dimension"
            );
        } else {
            Vector32 labelPosition = new Vector32(position);
            // Floor label: lowered by half the height along y, facing UP and sized width by depth.
            labelPosition.translate(0.0F, -size.y / 2.0F, 0.0F);
            dimensionLabel = new Navigator(
              null,
              Vector32.UP,
              labelPosition,
              size.x,
              size.z,
              texture, "Floor Dimension"
            );
        }

        DimensionDisplayData displayData = new DimensionDisplayData("SceneDimensionDisplay", labels);
        ComponentSystem.register(this, new LabelComponent(displayData));
        ((ViewComponent)this.getComponent(ViewKeys.VIEW)).getView().layers = scene.layers;
        Rectangle bounds = DisplaySettings.screenBounds;
        // Round each dimension to the nearest multiple of 10
        size.set(
          Math.round(size.x / 10) * 10,
          Math.round(size.y / 10) * 10,
          Math.round(size.z / 10) * 10
        );
        // Rounding worked through: x = 1234 becomes round(123.4) × 10 = 1230, and 1235 becomes
        // 1240. The Navigator already received the unrounded floats, so only the text uses rounded
        // values.
        Vector32 formattedSize = new Vector32(size);
        // The copy is scaled by the unit factor, so size itself keeps the rounded, unscaled
        // values.
        formattedSize.scale(dimensionUnit.conversionFromMm);
        setDimensionText(formattedSize, dimensionUnit.symbol);
    }

    @Override
    public void detach() {
        // The base detach runs first, unregistering components and removing the model.
        super.detach();
        AssetRegistry.get().release(TextureKeys.DIMENSION);
        dimensionLabel.remove();
    }

    @Override
    public Array2<DimensionTracker.DimensionChange> getDimensionSource(FrameContext frameContext) {
        // Computed anew by the renderer on each call; nothing is cached here.
        return dimensionProvider.computeChanges(this.dimension, frameContext);
    }

    @Override
    public DimensionTracker getDimension() {
        return this.dimension;
    }

    @Override
    public boolean onTicket(Referencer.Ticket ticket) {
        // Returns false for every ticket.
        return false;
    }

    /**
     * Adds nothing to out, and applyPart below ignores its arguments.
     */
    @Override
    public void collectPresentations(Map<Furniture2, Array2<Accessory2>> out) {

    }

    @Override
    public void applyPart(Furniture2 furniture2, Accessory2 accessory2, boolean disabled) {

    }
}
