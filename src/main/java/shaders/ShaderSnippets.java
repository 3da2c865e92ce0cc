package shaders;

/**
 * Vertex-shader lines that fill the texture-coordinate varyings at the top of main. Each snippet
 * is guarded by the flag of its texture and ends its own lines. The coordinates are a_texCoord0
 * scaled and offset by the texture's UV transform (offset in xy, scale in zw).
 */
public final class ShaderSnippets {

    private ShaderSnippets() {
    }

    private static String uv(String flag, String name, boolean transformed) {
        return "#ifdef " + flag + "\n"
                + "    v_" + name + "UV = " + (transformed
                        ? "u_" + name + "UVTransform.xy + a_texCoord0 * u_" + name + "UVTransform.zw;\n"
                        : "a_texCoord0;\n")
                + "#endif\n";
    }

    public static final String diffuseUV = uv("diffuseTextureFlag", "diffuse", true);
    public static final String specularUV = uv("specularTextureFlag", "specular", true);
    public static final String shininessUV = uv("shininessTextureFlag", "shininess", true);
    /** The ambient texture has no UV transform uniform. */
    public static final String ambientUV = uv("ambientTextureFlag", "ambient", false);
    public static final String normalUV = uv("normalTextureFlag", "normal", true);
    public static final String secondNormalUV = uv("bumpTextureFlag", "secondNormal", true);
    public static final String emissiveUV = uv("emissiveTextureFlag", "emissive", true);
    public static final String alphaMaskUV = uv("alphaMaskFlag", "alphaMask", true);

    /** Rotates the diffuse and normal-map coordinates by u_textureRotation (a 2D homogeneous matrix). */
    public static final String textureRotation =
            "#ifdef textureRotationFlag\n"
            + "    #ifdef diffuseTextureFlag\n"
            + "        v_diffuseUV = (u_textureRotation * vec3(v_diffuseUV, 1.0)).xy;\n"
            + "    #endif\n"
            + "    #ifdef normalTextureFlag\n"
            + "        v_normalUV = (u_textureRotation * vec3(v_normalUV, 1.0)).xy;\n"
            + "    #endif\n"
            + "#endif\n";
}
