package descriptors;

import collections.Array2;
import models.InnerModel;

/** Names a model built from parts (the labels and lines of a dimension display) for the asset caches. */
public class DimensionDisplayData extends AssetKey {
    /** The parts the model is built from. */
    public final Array2 parts;

    public DimensionDisplayData(String name, Array2 parts) {
        super(name, InnerModel.class);
        this.parts = parts;
    }
}
