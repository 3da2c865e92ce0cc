package shaders;

import app.shader.filters.ShaderBinding;
import assets.AssetRegistry;

/**
 * Hands out the vertex and fragment sources of the engine's shader for a render quality level.
 */
public interface ShaderSourceResolver {
    ShaderBinding getShaderSource(AssetRegistry.QualityLevel level);
}
