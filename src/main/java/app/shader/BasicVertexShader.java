/*
 * Holds the GLSL source of a vertex shader as one Java string constant, built once when the class
 * is initialised. The text declares vertex attributes, transform uniforms and outputs. Blocks for
 * texture UV transforms, tangents and an alpha mask are guarded by preprocessor flags that the
 * string itself never defines, so each block is compiled only when a matching definition is placed
 * ahead of this text. Snippets from ShaderChunks are spliced in at the start of main. After them
 * come the world-space position, the world-space normal and the clip-space position.
 */
package app.shader;

import app.shader.chunks.ShaderChunks;

/**
 * Serves only as a holder for the static source constant. It has no instance state or methods, so
 * the shader text is read through the class rather than through an object.
 */
public class BasicVertexShader {
	
	/**
	 * Every literal ends in a newline because GLSL preprocessor directives and // comments run to
	 * the end of the line. Without one, a #ifdef or a comment would swallow the next declaration.
	 * The position is moved to world space once and reused. For example, if u_worldTrans
	 * translates by (10, 0, 0), a_position (1, 2, 3) gives worldPos (11, 2, 3, 1). That becomes
	 * v_position, and multiplying it by u_projViewTrans gives gl_Position. Normals, and tangents
	 * under tangentFlag, go through the 3x3 u_normalMatrix, so translation does not affect them,
	 * and they are not normalised here. On GL_ES, floats default to high precision.
	 */
	public static final String source = "#ifdef GL_ES                                                                       \n"
			+ "    precision highp float;                                                         \n"
			+ "#endif                                                                             \n"
			+ "attribute vec3 a_position;                                                         \n"
			+ "attribute vec3 a_normal;                                                           \n"
			+ "attribute vec3 a_tangent;                                                          \n"
			+ "attribute vec2 a_texCoord0;                                                        \n"
			+ "attribute vec2 a_texCoord1;                                                        \n"
			+ "attribute vec2 a_texCoord2;                                                        \n"
			+ "attribute vec2 a_texCoord3;                                                        \n"
			+ "attribute vec2 a_texCoord4;                                                        \n"
			+ "attribute vec2 a_texCoord5;                                                        \n"
			+ "attribute vec2 a_texCoord6;                                                        \n"
			+ "attribute vec2 a_texCoord7;                                                        \n"
			+ "attribute vec2 a_texCoord8;                                                        \n"
			+ "attribute vec2 a_texCoord9;                                                        \n"
			+ "uniform mat4 u_worldTrans;                                                         \n"
			+ "uniform mat4 u_projViewTrans;                                                      \n"
			+ "uniform mat4 u_viewTrans;                                                          \n"
			+ "uniform mat4 u_viewWorldTrans;                                                     \n"
			+ "uniform mat3 u_normalMatrix;                                                       \n"
			+ "#ifdef textureRotationFlag                                                         \n"
			+ "   uniform mat3 u_textureRotation;                                         \n"
			+ "   uniform float u_tangentRotation;                                        \n"
			+ "#endif                                                                     \n"
			+ "#ifdef diffuseTextureFlag                                                          \n"
			+ "    uniform vec4 u_diffuseUVTransform;                                             \n"
			+ "#endif                                                                             \n"
			+ "#ifdef specularTextureFlag                                                         \n"
			+ "    uniform vec4 u_specularUVTransform;                                            \n"
			+ "#endif                                                                             \n"
			+ "#ifdef normalTextureFlag                                                           \n"
			+ "    uniform vec4 u_normalUVTransform;                                              \n"
			+ "#endif                                                                             \n"
			+ "#ifdef bumpTextureFlag                                                     \n"
			+ "    uniform vec4 u_secondNormalUVTransform;                                \n"
			+ "#endif                                                                     \n"
			+ "#ifdef alphaMaskFlag                                                               \n"
			+ "    uniform vec4 u_alphaMaskUVTransform;                                           \n"
			+ "#endif                                                                             \n"
			+ "varying vec3 v_position;                      \n"
			+ "varying vec3 v_normal;                          \n"
			+ "#ifdef tangentFlag                                                                 \n"
			+ "    varying vec3 v_tangent;                                                        \n"
			+ "#endif                                                                             \n"
			+ "#ifdef diffuseTextureFlag                                                          \n"
			+ "    varying vec2 v_diffuseUV;                                                      \n"
			+ "#endif                                                                             \n"
			+ "#ifdef specularTextureFlag                                                         \n"
			+ "    varying vec2 v_specularUV;                                                     \n"
			+ "#endif                                                                             \n"
			+ "#ifdef normalTextureFlag                                                           \n"
			+ "    varying vec2 v_normalUV;                                                       \n"
			+ "#endif                                                                             \n"
			+ "#ifdef bumpTextureFlag                                                     \n"
			+ "    varying vec2 v_secondNormalUV;                                                 \n"
			+ "#endif                                                                             \n"
			+ "#ifdef ambientTextureFlag                                                          \n"
			+ "    varying vec2 v_ambientUV;                                                      \n"
			+ "#endif                                                                             \n"
			+ "#ifdef alphaMaskFlag                                                               \n"
			+ "    varying vec2 v_alphaMaskUV;                                                    \n"
			+ "#endif                                                                             \n"
			+ "void main() {                                                          \n"
			+ ShaderChunks.DIFFUSE_UV + ShaderChunks.SPECULAR_UV + ShaderChunks.AMBIENT_UV
			+ ShaderChunks.NORMAL_UV + ShaderChunks.SECOND_NORMAL_UV + ShaderChunks.ALPHA_MASK_UV
			+ ShaderChunks.COMMON_MAIN
			+ "                                                                       \n"
			+ "    // world space position                                            \n"
			+ "    vec4 worldPos = u_worldTrans * vec4(a_position, 1.0);              \n"
			+ "    v_position = worldPos.xyz;                                         \n"
			+ "                                                                       \n"
			+ "    // world space normals                                             \n"
			+ "    v_normal = u_normalMatrix * a_normal;                              \n"
			+ "    #if defined(tangentFlag)                                           \n"
			+ "        v_tangent = u_normalMatrix * a_tangent;                        \n"
			+ "    #endif                                                             \n"
			+ "                                                                       \n"
			+ "    // finish                                                          \n"
			+ "    gl_Position = u_projViewTrans * worldPos;                          \n"
			+ "    }";

}
