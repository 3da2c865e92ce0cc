package app.scene2;

import com.badlogic.gdx.graphics.g3d.Model;

import descriptors.AssetKey;
import ralrivik.render.MergedMesh;
import wrapping.WrappedModel;

/** A libGDX model held by the asset caches under its key; disposing it frees the model. */
public class ModelWrapper implements WrappedModel, MergedMesh, models.InnerModel, shades.InnerShade, params.AccParam, profiles.Profile {

    public final Model model;
    public final AssetKey key;

    public ModelWrapper(Model model, AssetKey key) {
        this.model = model;
        this.key = key;
    }

    @Override
    public void dispose() {
        model.dispose();
    }
}
