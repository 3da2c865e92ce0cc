package shades;

import wrapping.WrappedModel;

/** The asset type of a shade: the model whose materials are applied to a furniture (.g3dj, .gltf or .glb). */
public interface InnerShade extends WrappedModel {
}
