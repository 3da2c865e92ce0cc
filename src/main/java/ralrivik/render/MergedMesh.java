package ralrivik.render;

import cache.RenderOutput;

/** A model whose meshes were merged into one mesh per material. */
public interface MergedMesh extends RenderOutput {
}
