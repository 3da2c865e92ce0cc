package generation;

import collections.Array2;
import ownership.ModelOwner;
import vecmath.Vector32;
import wrapping.WrappedModel;

/** Builds a model by extruding a 2D profile along a length. */
public interface ExtrusionGenerator {
    WrappedModel buildExtrusion(ModelOwner owner, Array2<Vector32> profile, float length, String modelName,
                                boolean capsOnBothEnds);
}
