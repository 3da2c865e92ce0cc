package app.factory;

import extrusion.ExtrusionModelBuilder;
import ralrivik.mesh.MeshMerger;

import registry.TypeRegistry;

import services.ExtrusionService;
import services.MeshService;

/**
 * Registers the mesh and extrusion services.
 */
public class ProviderRegistry extends TypeRegistry {
  /**
   * Each service is built once here, so every create() call hands back that same instance.
   */
  public ProviderRegistry() {
    MeshMerger mesh = new MeshMerger();
    ExtrusionModelBuilder extrusion = new ExtrusionModelBuilder();
    factories.put(MeshService.class, new ProviderFactory(mesh));
    factories.put(ExtrusionService.class, new ProviderFactory(extrusion));
  }

  /**
   * Returns its argument unchanged; the ofEngineState counterpart below does the same.
   */
  public static MeshService ofEngineConfig(final MeshService f) {
    return f;
  }

  public static ExtrusionService ofEngineState(final ExtrusionService s) {
    return s;
  }
}
