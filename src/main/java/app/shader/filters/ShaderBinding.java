package app.shader.filters;

import assets.AssetRegistry.QualityLevel;

/**
 * Shader file linking the provider and the name.
 */

public class ShaderBinding {
    /**
     * Plain holder with mutable fields, stored as given, null included.
     */
    public QualityLevel provider;
    public String name;
    public String key;

    public ShaderBinding(QualityLevel provider, String name, String key) {
        this.provider = provider;
        this.name = name;
        this.key = key;
    }
}
