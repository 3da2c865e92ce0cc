package assets;

/**
 * The engine's registry of shared render assets and settings.
 */
public class AssetRegistry {

    /** Render quality: each level has its own shader pair (see shaders.DefaultShaderProvider). */
    public enum QualityLevel {
        LOW,
        MEDIUM,
        HIGH
    }
}
