package app.factory;

import registry.TypeRegistry;

import generation.ExtrusionGenerator;
import ralrivik.build.MeshBuilder;

/**
 * Registry factory that hands back the service it was created with.
 */
public final class ProviderFactory implements TypeRegistry.Factory {

  /**
   * kind picks the create() branch: 0 means value is a MeshBuilder, 1 means an ExtrusionGenerator.
   */
  public final int kind;
  public final Object value;

  public ProviderFactory(final ExtrusionGenerator value) {
    kind = 1;
    this.value = value;
  }

  public ProviderFactory(final MeshBuilder value) {
    kind = 0;
    this.value = value;
  }

  @Override
  public final Object create() {
    // Any kind other than 0 is handled as an ExtrusionGenerator.
    switch (kind) {
      case 0:
        return ProviderRegistry.ofEngineConfig((MeshBuilder) value);
      default:
        return ProviderRegistry.ofEngineState((ExtrusionGenerator) value);
    }
  }
}
