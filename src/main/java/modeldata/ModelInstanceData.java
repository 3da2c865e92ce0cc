package modeldata;

import app.material.Material;
import collections.Array2;
import descriptors.AssetKey;
import modelparts.ModelPart;
import primitives.DimensionLabelData;

/**
 * A parsed model before it is built (see loaders.ModelLoader): its parts and their materials,
 * under the key of the asset it makes.
 */
public class ModelInstanceData implements DimensionLabelData {
    public final AssetKey descriptor;
    public final Array2<ModelPart> parts = new Array2<>();
    public final Array2<Material> materials = new Array2<>();

    public ModelInstanceData(AssetKey descriptor) {
        this.descriptor = descriptor;
    }
}
