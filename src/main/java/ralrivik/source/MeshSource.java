package ralrivik.source;

/** Something whose meshes can be merged (see ralrivik.build.MeshBuilder). */
public interface MeshSource {
}
