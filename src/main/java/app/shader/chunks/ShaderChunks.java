package app.shader.chunks;

/**
 * GLSL pieces shared by the vertex shaders, pasted at the start of their main(). Each UV chunk
 * computes one texture's coordinates from its UV transform (offset in xy, scale in zw) when its
 * flag is defined; COMMON_MAIN then turns the shade textures' coordinates by the material's
 * texture rotation.
 */
public final class ShaderChunks {

	private ShaderChunks() {}

	public static final String DIFFUSE_UV = "#ifdef diffuseTextureFlag\n"
			+ "    v_diffuseUV = u_diffuseUVTransform.xy + a_texCoord0 * u_diffuseUVTransform.zw;\n"
			+ "#endif\n";

	public static final String SPECULAR_UV = "#ifdef specularTextureFlag\n"
			+ "    v_specularUV = u_specularUVTransform.xy + a_texCoord0 * u_specularUVTransform.zw;\n"
			+ "#endif\n";

	/** Ambient occlusion is baked on the second texture channel, with no transform. */
	public static final String AMBIENT_UV = "#ifdef ambientTextureFlag\n"
			+ "    v_ambientUV = a_texCoord1;\n"
			+ "#endif\n";

	public static final String NORMAL_UV = "#ifdef normalTextureFlag\n"
			+ "    v_normalUV = u_normalUVTransform.xy + a_texCoord0 * u_normalUVTransform.zw;\n"
			+ "    #ifdef textureRotationFlag\n"
			+ "        v_normalUV = (u_textureRotation * vec3(v_normalUV, 1.0)).xy;\n"
			+ "    #endif\n"
			+ "#endif\n";

	public static final String SECOND_NORMAL_UV = "#ifdef bumpTextureFlag\n"
			+ "    v_secondNormalUV = u_secondNormalUVTransform.xy + a_texCoord0 * u_secondNormalUVTransform.zw;\n"
			+ "    #ifdef textureRotationFlag\n"
			+ "        v_secondNormalUV = (u_textureRotation * vec3(v_secondNormalUV, 1.0)).xy;\n"
			+ "    #endif\n"
			+ "#endif\n";

	public static final String ALPHA_MASK_UV = "#ifdef alphaMaskFlag\n"
			+ "    v_alphaMaskUV = u_alphaMaskUVTransform.xy + a_texCoord0 * u_alphaMaskUVTransform.zw;\n"
			+ "#endif\n";

	public static final String COMMON_MAIN = "#ifdef textureRotationFlag\n"
			+ "    #ifdef diffuseTextureFlag\n"
			+ "        v_diffuseUV = (u_textureRotation * vec3(v_diffuseUV, 1.0)).xy;\n"
			+ "    #endif\n"
			+ "    #ifdef specularTextureFlag\n"
			+ "        v_specularUV = (u_textureRotation * vec3(v_specularUV, 1.0)).xy;\n"
			+ "    #endif\n"
			+ "#endif\n";
}
