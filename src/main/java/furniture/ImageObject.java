package furniture;

import com.talrerel.osmose.visualization.ralrivik.basics3d.model.SimpleObj;

import descriptors.ImageAsset;
import views.ViewComponent;
import views.ViewKeys;

/** The main object of a furniture: it draws the furniture's model, named by its asset key. */
public class ImageObject extends SimpleObj {
    public final ImageAsset image;

    public ImageObject(Furniture2 owner, ImageAsset image) {
        super(owner);
        this.image = image;
        ViewComponent view = new ViewComponent(this, 0);
        view.model = image;
        setComponent(ViewKeys.VIEW, view);
    }
}
