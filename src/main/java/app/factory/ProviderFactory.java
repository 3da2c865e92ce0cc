package app.factory;

import registry.TypeRegistry;

import services.ExtrusionService;
import services.MeshService;

/**
 * Registry factory that hands back the service it was created with.
 */
public final class ProviderFactory implements TypeRegistry.Factory {

  /**
   * kind picks the create() branch: 0 means value is a MeshService, 1 means an ExtrusionService.
   */
  public final int kind;
  public final Object value;

  public ProviderFactory(final ExtrusionService value) {
    kind = 1;
    this.value = value;
  }

  public ProviderFactory(final MeshService value) {
    kind = 0;
    this.value = value;
  }

  @Override
  public final Object create() {
    // Any kind other than 0 is handled as an ExtrusionService.
    switch (kind) {
      case 0:
        return ProviderRegistry.ofEngineConfig((MeshService) value);
      default:
        return ProviderRegistry.ofEngineState((ExtrusionService) value);
    }
  }
}
