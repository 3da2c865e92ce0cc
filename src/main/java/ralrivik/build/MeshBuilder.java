package ralrivik.build;

import ralrivik.render.MergedMesh;
import ralrivik.source.MeshSource;
import transform.Transform;

/** Merges the meshes of model instances into one model, relative to a reference frame. */
public interface MeshBuilder {
    MergedMesh merge(Iterable<MeshSource> meshes, Transform referenceFrame);
}
