package furniture;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.SimpleObj;

import app.dimension.DimensionComponent;
import app.scene2.ModelWrapper;
import assets.AssetRegistry;
import bounds.DimensionTracker;
import componentkeys.ComponentKeys;
import descriptors.ImageAsset;
import models.InnerModel;
import views.ViewComponent;
import views.ViewKeys;

/**
 * The main object of a furniture: it draws the furniture's model, named by its asset key. The
 * model file is loaded through the asset cache, and the object's box is the model's extent.
 */
public class ImageObject extends SimpleObj {
    public final ImageAsset image;
    /** The loaded model, whose named nodes place the furniture's points and anchors. */
    public final Model loaded;

    public ImageObject(Furniture2 owner, ImageAsset image) {
        super(owner);
        this.image = image;
        ViewComponent view = new ViewComponent(this, 0);
        view.model = image;
        setComponent(ViewKeys.VIEW, view);
        ImageAsset model = new ImageAsset(image.fileName, image.parameters);
        model.type = InnerModel.class;
        loaded = ((ModelWrapper) AssetRegistry.get().load(model)).model;
        BoundingBox box = loaded.calculateBoundingBox(new BoundingBox());
        setObjectBoundingBox(new DimensionTracker().setBounds(box.min, box.max));
        // The model's extent is what the furniture's dimension display measures.
        setComponent(ComponentKeys.DIMENSION, new DimensionComponent(this));
    }
}
