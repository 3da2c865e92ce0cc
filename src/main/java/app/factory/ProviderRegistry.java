/*
 * Registers one mesh merger as the MeshBuilder and one extrusion model builder as the
 * ExtrusionGenerator in the inherited factories map, each wrapped in a ProviderFactory.
 */
package app.factory;

import extrusion.ExtrusionModelBuilder;
import ralrivik.mesh.MeshMerger;

import registry.TypeRegistry;

import generation.ExtrusionGenerator;
import ralrivik.build.MeshBuilder;

/**
 * Registers the mesh and extrusion services.
 */
public class ProviderRegistry extends TypeRegistry {
  public ProviderRegistry() {
    MeshMerger mesh = new MeshMerger();
    ExtrusionModelBuilder extrusion = new ExtrusionModelBuilder();
    factories.put(MeshBuilder.class, new ProviderFactory(mesh));
    factories.put(ExtrusionGenerator.class, new ProviderFactory(extrusion));
  }

  /**
   * Returns its argument unchanged, so each factory's create() yields the very instance registered
   * in the constructor.
   */
  public static MeshBuilder ofEngineConfig(final MeshBuilder f) {
    return f;
  }

  public static ExtrusionGenerator ofEngineState(final ExtrusionGenerator s) {
    return s;
  }
}
