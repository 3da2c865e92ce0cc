package models;

import wrapping.WrappedModel;

/** The asset type of a furniture's 3D model (its .g3dj, .gltf, .glb, .obj, .3dx, .bm3 or .i3db file, or built from parts). */
public interface InnerModel extends WrappedModel {
}
