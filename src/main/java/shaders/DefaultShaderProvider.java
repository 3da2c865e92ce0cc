/*
 * Maps each of three rendering quality levels to a pair of shader sources and hands that pair back
 * on request. Each pair holds a vertex source kept elsewhere and a GLSL fragment source written
 * inline. The constructor fills an EnumMap once with LOW, MEDIUM and HIGH entries, and
 * getShaderSource then reads that map and rejects any level it lacks. The three fragment programs
 * share one set of preprocessor feature flags, so one material switch selects matching code at
 * every level. They differ in lighting: LOW takes its light and reflection terms from the vertex
 * stage, MEDIUM builds normals per pixel, and HIGH also computes directional light itself.
 */
package shaders;

import app.shader.BasicVertexShader;
import app.shader.GouraudVertexShader;
import app.shader.PerVertexLightingShader;
import app.shader.filters.ShaderBinding;
import assets.AssetRegistry;
import java.util.EnumMap;
import java.util.Map;

/**
 * Implements ShaderSourceResolver by lookup alone, with no compiling or editing of shaders here.
 * Every call for the same level returns the same ShaderBinding object built in the constructor, so
 * any state kept on that object is shared by all callers.
 */
public class DefaultShaderProvider implements ShaderSourceResolver {

    /**
     * The map is keyed through an EnumMap, so iteration follows the enum's declaration order. The
     * field is public and not final, so outside code can replace the map or remove entries.
     * getShaderSource sees such changes at once, and a removed level then makes it throw instead
     * of returning null.
     */
    public Map<AssetRegistry.QualityLevel, ShaderBinding> shadersByLevel;
    /**
     * Builds all three bindings eagerly, so the full text of every level is held from construction
     * on, even if only one level is ever requested. Each level is put exactly once; a second put
     * for the same key would silently replace the first, since EnumMap.put overwrites.
     */
    public DefaultShaderProvider(){
        // The map must exist before the blocks below call put on it. EnumMap rejects a null key
        // with a NullPointerException, and a key of another enum type with a ClassCastException,
        // so only QualityLevel constants can ever be stored.
        shadersByLevel = new EnumMap<>(AssetRegistry.QualityLevel.class);
        {
            // LOW binding: the fragment text multiplies by v_lightColor and reads v_sphereMap and
            // v_fresnel, so the paired vertex source must write those varyings. With only
            // diffuseColorFlag, HBMModelFlag and an untextured specular colour, base and specular
            // are averaged: diffuse 0.8 and specular 0.2 per channel give 0.5. Grading then pulls
            // toward grey. A u_saturation of 0 yields the luminance grey and a u_contrast of 0
            // yields flat 0.5, while 1 for both leaves the colour unchanged before u_luminosity is
            // added. The alpha test cuts at a fixed 0.5, and without HBMModelFlag the reflection's
            // green channel becomes its alpha.
            shadersByLevel.put(AssetRegistry.QualityLevel.LOW, new ShaderBinding(AssetRegistry.QualityLevel.LOW, GouraudVertexShader.source, "#ifdef GL_ES                                                                       \n" +
                    "    precision highp float;                                                         \n" +
                    "#endif                                                                             \n" +
                    "#ifdef diffuseTextureFlag                                                          \n" +
                    "    uniform sampler2D u_diffuseTexture;                                            \n" +
                    "#endif                                                                             \n" +
                    "#ifdef specularTextureFlag                                                         \n" +
                    "    uniform sampler2D u_specularTexture;                                           \n" +
                    "#endif                                                                             \n" +
                    "#ifdef ambientTextureFlag                                                          \n" +
                    "    uniform sampler2D u_ambientTexture;                                            \n" +
                    "#endif                                                                             \n" +
                    "#ifdef reflectionTextureFlag                                                       \n" +
                    "    uniform sampler2D u_reflectionTexture;                                         \n" +
                    "#endif                                                                             \n" +
                    "#ifdef alphaMaskFlag                                                               \n" +
                    "    uniform sampler2D u_alphaMask;                                                 \n" +
                    "#endif                                                                             \n" +
                    "uniform vec2 u_screenSize;                  \n" +
                    "#ifdef diffuseColorFlag                                                            \n" +
                    "    uniform vec4 u_diffuseColor;                                                   \n" +
                    "#endif                                                                             \n" +
                    "#ifdef reflectionColorFlag                                                         \n" +
                    "    uniform vec4 u_reflectionColor;                                                \n" +
                    "#endif                                                                             \n" +
                    "#ifdef specularColorFlag                                                           \n" +
                    "    uniform vec4 u_specularColor;                                                  \n" +
                    "#endif                                                                             \n" +
                    "uniform float u_opacity;                       \n" +
                    "#ifdef shininessFlag                                                               \n" +
                    "    uniform float u_shininess;                                                     \n" +
                    "#endif                                                                             \n" +
                    "uniform vec3 u_luminosity;                  \n" +
                    "uniform float u_contrast;                     \n" +
                    "uniform float u_saturation;                 \n" +
                    "varying vec3 v_lightColor;                                                         \n" +
                    "#ifdef reflectionTextureFlag                                               \n" +
                    "    varying vec2 v_sphereMap;                                              \n" +
                    "    varying float v_fresnel;                                               \n" +
                    "#endif                                                                     \n" +
                    "#ifdef diffuseTextureFlag                                                          \n" +
                    "    varying vec2 v_diffuseUV;                                                      \n" +
                    "#endif                                                                             \n" +
                    "#ifdef specularTextureFlag                                                         \n" +
                    "    varying vec2 v_specularUV;                                                     \n" +
                    "#endif                                                                             \n" +
                    "#ifdef ambientTextureFlag                                                          \n" +
                    "    varying vec2 v_ambientUV;                                                      \n" +
                    "#endif                                                                             \n" +
                    "#ifdef alphaMaskFlag                                                               \n" +
                    "    varying vec2 v_alphaMaskUV;                                                    \n" +
                    "#endif                                                                             \n" +
                    "void main() {                                                              \n" +
                    "    vec4 finalColor = vec4(0.0);                                           \n" +
                    "    #ifdef diffuseTextureFlag                                              \n" +
                    "        vec4 diffuseTexture = texture2D(u_diffuseTexture, v_diffuseUV);    \n" +
                    "        #if defined(HBMModelFlag) || !defined(diffuseColorFlag)            \n" +
                    "            finalColor = diffuseTexture;                                   \n" +
                    "        #else                                                              \n" +
                    "            finalColor = diffuseTexture*u_diffuseColor;                    \n" +
                    "        #endif                                                             \n" +
                    "    #elif defined(diffuseColorFlag)                                        \n" +
                    "        finalColor = u_diffuseColor;                                       \n" +
                    "        #if defined(HBMModelFlag) && (defined(specularColorFlag) && !defined(specularTextureFlag))\n" +
                    "            finalColor.xyz += u_specularColor.xyz;                         \n" +
                    "            finalColor.xyz /= 2.0;                                         \n" +
                    "        #endif                                                             \n" +
                    "    #endif                                                                 \n" +
                    "    finalColor.w *= u_opacity;                                             \n" +
                    "    finalColor.xyz *= v_lightColor;                                        \n" +
                    "    vec3 LumCoeff = vec3(0.2125, 0.7154, 0.0721);                          \n" +
                    "    vec3 AvgLumin = vec3(0.5, 0.5, 0.5);                                   \n" +
                    "    vec3 intensity = vec3(dot(finalColor.rgb, LumCoeff));                  \n" +
                    "    vec3 satColor = mix(intensity, finalColor.rgb, u_saturation);          \n" +
                    "    finalColor.rgb = mix(AvgLumin, satColor, u_contrast);                  \n" +
                    "    finalColor.rgb += u_luminosity;                                        \n" +
                    "    #ifdef reflectionTextureFlag                                           \n" +
                    "        #ifdef specularTextureFlag                                         \n" +
                    "            vec4 specularTexture;                                          \n" +
                    "            specularTexture = texture2D(u_specularTexture, v_specularUV);  \n" +
                    "        #endif                                                             \n" +
                    "        vec2 screenPos = 2.0 * gl_FragCoord.xy / u_screenSize - 1.0; //px in [ -1; 1] screen space\n" +
                    "        vec2 reflUV = vec2(screenPos.x, -screenPos.y) + v_sphereMap * 0.5; \n" +
                    "        vec4 reflection = texture2D(u_reflectionTexture, 0.5 + reflUV * 0.33);\n" +
                    "        #ifdef reflectionColorFlag                                         \n" +
                    "            reflection.xyz *= u_reflectionColor.xyz;                       \n" +
                    "        #endif                                                             \n" +
                    "        #ifdef specularTextureFlag                                         \n" +
                    "            reflection *= specularTexture;                                 \n" +
                    "        #endif                                                             \n" +
                    "        #ifdef HBMModelFlag                                                \n" +
                    "            #if defined(specularColorFlag) && !defined(specularTextureFlag)\n" +
                    "                reflection.xyz *= u_specularColor.xyz;                     \n" +
                    "            #endif                                                         \n" +
                    "            #ifdef shininessFlag                                           \n" +
                    "                finalColor.xyz += reflection.xyz*v_fresnel*u_shininess;    \n" +
                    "            #else                                                          \n" +
                    "                finalColor.xyz += reflection.xyz*v_fresnel;                \n" +
                    "            #endif                                                         \n" +
                    "        #else                                                              \n" +
                    "            reflection.w = reflection.y;                                   \n" +
                    "            finalColor += reflection*(1.0- v_fresnel);                     \n" +
                    "        #endif                                                             \n" +
                    "    #endif                                                                 \n" +
                    "    #ifdef ambientTextureFlag                                              \n" +
                    "        finalColor.xyz *= texture2D(u_ambientTexture, v_ambientUV).xyz;    \n" +
                    "    #endif                                                                 \n" +
                    "    #ifdef alphaMaskFlag                                                   \n" +
                    "        finalColor.w = texture2D(u_alphaMask,v_alphaMaskUV).w;             \n" +
                    "    #endif                                                                 \n" +
                    "    #ifdef alphaTestFlag                                                   \n" +
                    "        if (finalColor.w < 0.5)                                            \n" +
                    "            discard;                                                       \n" +
                    "    #endif                                                                 \n" +
                    "    #ifndef blendedFlag                                                    \n" +
                    "        finalColor.w = 1.0;                                                \n" +
                    "    #endif                                                                 \n" +
                    "    gl_FragColor = finalColor;                                             \n" +
                    "}                                                                          \n"));
        }

        {
            // MEDIUM binding: light colour still comes from the vertex stage, but its alpha,
            // v_lightColor.a, takes the place LOW gives v_fresnel as the reflection weight. The
            // reflection lookup uses a per-pixel normal. Normal texels are decoded as value times
            // two minus one, so a texel of (0.5, 0.5, 1.0) gives (0, 0, 1); under tangentFlag that
            // leaves the surface normal unchanged. When both normal and bump textures are set, a
            // second frame is built around the first result before the second map is applied.
            // Without tangentFlag, a normal-map texel is used as the normal directly, with no
            // tangent frame.
            shadersByLevel.put(AssetRegistry.QualityLevel.MEDIUM, new ShaderBinding(AssetRegistry.QualityLevel.MEDIUM, PerVertexLightingShader.source,
                    "#ifdef GL_ES                                                                       \n" +
                            "    precision highp float;                                                         \n" +
                            "#endif                                                                             \n" +
                            "#ifdef diffuseTextureFlag                                                          \n" +
                            "    uniform sampler2D u_diffuseTexture;                                            \n" +
                            "#endif                                                                             \n" +
                            "#ifdef specularTextureFlag                                                         \n" +
                            "    uniform sampler2D u_specularTexture;                                           \n" +
                            "#endif                                                                             \n" +
                            "#ifdef ambientTextureFlag                                                          \n" +
                            "    uniform sampler2D u_ambientTexture;                                            \n" +
                            "#endif                                                                             \n" +
                            "#ifdef reflectionTextureFlag                                                       \n" +
                            "    uniform sampler2D u_reflectionTexture;                                         \n" +
                            "#endif                                                                             \n" +
                            "#ifdef normalTextureFlag                                                           \n" +
                            "    uniform sampler2D u_normalTexture;                                             \n" +
                            "#endif                                                                             \n" +
                            "#ifdef bumpTextureFlag                                                     \n" +
                            "    uniform sampler2D u_secondNormalTexture;                               \n" +
                            "#endif                                                                     \n" +
                            "#ifdef alphaMaskFlag                                                               \n" +
                            "    uniform sampler2D u_alphaMask;                                                 \n" +
                            "#endif                                                                             \n" +
                            "uniform vec3 u_cameraUp;                      \n" +
                            "uniform vec4 u_cameraPosition;          \n" +
                            "uniform vec3 u_cameraRight;                \n" +
                            "uniform vec2 u_screenSize;                  \n" +
                            "#ifdef diffuseColorFlag                                                            \n" +
                            "    uniform vec4 u_diffuseColor;                                                   \n" +
                            "#endif                                                                             \n" +
                            "#ifdef specularColorFlag                                                           \n" +
                            "    uniform vec4 u_specularColor;                                                  \n" +
                            "#endif                                                                             \n" +
                            "#ifdef shininessFlag                                                               \n" +
                            "    uniform float u_shininess;                                                     \n" +
                            "#endif                                                                             \n" +
                            "#ifdef reflectionColorFlag                                                         \n" +
                            "    uniform vec4 u_reflectionColor;                                                \n" +
                            "#endif                                                                             \n" +
                            "uniform float u_opacity;                       \n" +
                            "uniform vec3 u_luminosity;                  \n" +
                            "uniform float u_contrast;                     \n" +
                            "uniform float u_saturation;                 \n" +
                            "varying vec3 v_position;                      \n" +
                            "varying vec3 v_normal;                          \n" +
                            "#ifdef tangentFlag                                                                 \n" +
                            "    varying vec3 v_tangent;                                                        \n" +
                            "#endif                                                                             \n" +
                            "varying vec4 v_lightColor;                                                 \n" +
                            "#ifdef diffuseTextureFlag                                                          \n" +
                            "    varying vec2 v_diffuseUV;                                                      \n" +
                            "#endif                                                                             \n" +
                            "#ifdef specularTextureFlag                                                         \n" +
                            "    varying vec2 v_specularUV;                                                     \n" +
                            "#endif                                                                             \n" +
                            "#ifdef normalTextureFlag                                                           \n" +
                            "    varying vec2 v_normalUV;                                                       \n" +
                            "#endif                                                                             \n" +
                            "#ifdef bumpTextureFlag                                                     \n" +
                            "    varying vec2 v_secondNormalUV;                                                 \n" +
                            "#endif                                                                             \n" +
                            "#ifdef ambientTextureFlag                                                          \n" +
                            "    varying vec2 v_ambientUV;                                                      \n" +
                            "#endif                                                                             \n" +
                            "#ifdef alphaMaskFlag                                                               \n" +
                            "    varying vec2 v_alphaMaskUV;                                                    \n" +
                            "#endif                                                                             \n" +
                            "void main()                                                                \n" +
                            "{                                                                          \n" +
                            "    vec3 camDir = normalize(u_cameraPosition.xyz - v_position);            \n" +
                            "    vec4 finalColor = vec4(0.0);                                           \n" +
                            "    #ifdef diffuseTextureFlag                                              \n" +
                            "        vec4 diffuseTexture = texture2D(u_diffuseTexture, v_diffuseUV);    \n" +
                            "        #if defined(HBMModelFlag) || !defined(diffuseColorFlag)            \n" +
                            "            finalColor = diffuseTexture;                                   \n" +
                            "        #else                                                              \n" +
                            "            finalColor = diffuseTexture*u_diffuseColor;                    \n" +
                            "        #endif                                                             \n" +
                            "    #elif defined(diffuseColorFlag)                                        \n" +
                            "        finalColor = u_diffuseColor;                                       \n" +
                            "        #if defined(HBMModelFlag) && (defined(specularColorFlag) && !defined(specularTextureFlag))\n" +
                            "            finalColor.xyz += u_specularColor.xyz;                         \n" +
                            "            finalColor.xyz /= 2.0;                                         \n" +
                            "        #endif                                                             \n" +
                            "    #endif                                                                 \n" +
                            "    finalColor.w *= u_opacity;                                             \n" +
                            "    finalColor.xyz *= v_lightColor.rgb;                                    \n" +
                            "    #if defined(tangentFlag)                                                                                           \n" +
                            "            vec3 T = normalize(v_tangent - dot(v_tangent, v_normal) * v_normal);                                       \n" +
                            "            vec3 B = cross(v_normal, T);                                                                               \n" +
                            "            mat3 tsb = mat3(T, B, normalize(v_normal));                                                                \n" +
                            "           #ifdef normalTextureFlag // use normalmap                                                                   \n" +
                            "               vec3 texN = normalize(texture2D(u_normalTexture, v_normalUV).xyz * 2.0 - 1.0);                          \n" +
                            "               vec3 normal = tsb * texN; //put back the pixel/normal in 3d pixel space                                 \n" +
                            "               #ifdef bumpTextureFlag                                                                                  \n" +
                            "                       vec3 newBiTan = normalize(cross(normal, v_tangent));                                            \n" +
                            "                       vec3 newTan = normalize(cross(newBiTan, normal));                                               \n" +
                            "                       tsb = mat3(newTan, -newBiTan, normal);                                                          \n" +
                            "                       texN = normalize(texture2D(u_secondNormalTexture, v_secondNormalUV).xyz * 2.0 - 1.0);           \n" +
                            "                       normal = tsb * texN;                                                                            \n" +
                            "               #endif                                                                                                  \n" +
                            "           #elif defined(bumpTextureFlag)                                                                              \n" +
                            "               vec3 texN = normalize(texture2D(u_secondNormalTexture, v_secondNormalUV).xyz * 2.0 - 1.0);              \n" +
                            "               vec3 normal = tsb * texN; //put back the pixel/normal in 3d pixel space                                 \n" +
                            "           #else                                                                                                       \n" +
                            "               vec3 normal = normalize(v_normal);                                                                      \n" +
                            "           #endif                                                                                                      \n" +
                            "    #elif defined(normalTextureFlag)                                       \n" +
                            "        vec3 normal = normalize(texture2D(u_normalTexture, v_normalUV).xyz * 2.0 - 1.0).xyz;\n" +
                            "    #else                                                                  \n" +
                            "        vec3 normal = normalize(v_normal); //interpolated, so normalized is preferable\n" +
                            "    #endif                                                                 \n" +
                            "    vec3 LumCoeff = vec3(0.2125, 0.7154, 0.0721);                          \n" +
                            "    vec3 AvgLumin = vec3(0.5, 0.5, 0.5);                                   \n" +
                            "    vec3 intensity = vec3(dot(finalColor.rgb, LumCoeff));                  \n" +
                            "    vec3 satColor = mix(intensity, finalColor.rgb, u_saturation);          \n" +
                            "    finalColor.rgb = mix(AvgLumin, satColor, u_contrast);                  \n" +
                            "    finalColor.rgb += u_luminosity;                                        \n" +
                            "    #ifdef reflectionTextureFlag                                           \n" +
                            "        #ifdef specularTextureFlag                                         \n" +
                            "            vec4 specularTexture;                                          \n" +
                            "            specularTexture = texture2D(u_specularTexture, v_specularUV);  \n" +
                            "        #endif                                                             \n" +
                            "        vec2 sphereMap = -vec2(dot(u_cameraRight, normal), dot(u_cameraUp, normal));//normal in screen space\n" +
                            "        vec2 screenPos = 2.0 * gl_FragCoord.xy / u_screenSize - 1.0; //px in [ -1; 1] screen space\n" +
                            "        vec2 reflUV = vec2(screenPos.x, -screenPos.y) + sphereMap * 0.5;   \n" +
                            "        vec4 reflection = texture2D(u_reflectionTexture, 0.5 + reflUV * 0.33);\n" +
                            "        #ifdef reflectionColorFlag                                         \n" +
                            "            reflection.xyz *= u_reflectionColor.xyz; //does not affect alpha (xyz)\n" +
                            "        #endif                                                             \n" +
                            "        #ifdef specularTextureFlag                                         \n" +
                            "            reflection *= specularTexture; //mask of the specular          \n" +
                            "        #endif                                                             \n" +
                            "        #ifdef HBMModelFlag                                                \n" +
                            "            #if defined(specularColorFlag) && !defined(specularTextureFlag)\n" +
                            "                reflection.xyz *= u_specularColor.xyz;                     \n" +
                            "            #endif                                                         \n" +
                            "            #ifdef shininessFlag                                           \n" +
                            "                finalColor.xyz += reflection.xyz * v_lightColor.a *u_shininess;\n" +
                            "            #else                                                          \n" +
                            "                finalColor.xyz += reflection.xyz * v_lightColor.a ;        \n" +
                            "            #endif                                                         \n" +
                            "        #else                                                              \n" +
                            "            reflection.w = (reflection.x + reflection.y + reflection.z)*0.33;//compute the opacity from the color mean\n" +
                            "            finalColor += reflection*(1.0 - v_lightColor.a);               \n" +
                            "        #endif                                                             \n" +
                            "    #endif                                                                 \n" +
                            "    #ifdef ambientTextureFlag                                              \n" +
                            "        finalColor.xyz *= texture2D(u_ambientTexture, v_ambientUV).xyz;    \n" +
                            "    #endif                                                                 \n" +
                            "    #ifdef alphaMaskFlag                                                   \n" +
                            "        finalColor.w = texture2D(u_alphaMask, v_alphaMaskUV).w;            \n" +
                            "    #endif                                                                 \n" +
                            "    #ifdef alphaTestFlag                                                   \n" +
                            "        if (finalColor.w < 0.5)                                            \n" +
                            "            discard;                                                       \n" +
                            "    #endif                                                                 \n" +
                            "    #ifndef blendedFlag                                                    \n" +
                            "        finalColor.w = 1.0;                                                \n" +
                            "    #endif                                                                 \n" +
                            "    gl_FragColor = finalColor;                                             \n" +
                            "}                                                                          \n"));
        }

        {
            // HIGH binding: the fragment text reads no light varying and instead lights each pixel
            // from u_light_direction and the normal. The light term maps a cosine of -1 to 1 onto
            // 0.375 to 0.875. A face turned fully toward the light gets (1 + 2.5) * 0.25 = 0.875,
            // and one turned fully away gets (-1 + 2.5) * 0.25 = 0.375, so nothing goes fully
            // dark. finalColor starts at white here but at zero in LOW and MEDIUM, so with no
            // diffuse flag the surface shows as lit white. The alpha test compares with
            // u_alphaTest using <=, so a threshold of 0.5 also discards exactly 0.5.
            shadersByLevel.put(AssetRegistry.QualityLevel.HIGH, new ShaderBinding(AssetRegistry.QualityLevel.HIGH, BasicVertexShader.source,
                    "#ifdef GL_ES                                                                       \n" +
                            "    precision highp float;                                                         \n" +
                            "#endif                                                                             \n" +
                            "#ifdef diffuseTextureFlag                                                          \n" +
                            "    uniform sampler2D u_diffuseTexture;                                            \n" +
                            "#endif                                                                             \n" +
                            "#ifdef specularTextureFlag                                                         \n" +
                            "    uniform sampler2D u_specularTexture;                                           \n" +
                            "#endif                                                                             \n" +
                            "#ifdef ambientTextureFlag                                                          \n" +
                            "    uniform sampler2D u_ambientTexture;                                            \n" +
                            "#endif                                                                             \n" +
                            "#ifdef reflectionTextureFlag                                                       \n" +
                            "    uniform sampler2D u_reflectionTexture;                                         \n" +
                            "#endif                                                                             \n" +
                            "#ifdef normalTextureFlag                                                           \n" +
                            "    uniform sampler2D u_normalTexture;                                             \n" +
                            "#endif                                                                             \n" +
                            "#ifdef bumpTextureFlag                                                     \n" +
                            "    uniform sampler2D u_secondNormalTexture;                               \n" +
                            "#endif                                                                     \n" +
                            "#ifdef alphaMaskFlag                                                               \n" +
                            "    uniform sampler2D u_alphaMask;                                                 \n" +
                            "#endif                                                                             \n" +
                            "uniform vec4 u_cameraPosition;          \n" +
                            "uniform vec3 u_cameraDirection;        \n" +
                            "uniform vec3 u_cameraRight;                \n" +
                            "uniform vec3 u_cameraUp;                      \n" +
                            "uniform vec2 u_screenSize;                  \n" +
                            "#ifdef diffuseColorFlag                                                            \n" +
                            "    uniform vec4 u_diffuseColor;                                                   \n" +
                            "#endif                                                                             \n" +
                            "#ifdef emissiveColorFlag                                                           \n" +
                            "    uniform vec4 u_emissiveColor;                                                  \n" +
                            "#endif                                                                             \n" +
                            "#ifdef reflectionColorFlag                                                         \n" +
                            "    uniform vec4 u_reflectionColor;                                                \n" +
                            "#endif                                                                             \n" +
                            "#ifdef specularColorFlag                                                           \n" +
                            "    uniform vec4 u_specularColor;                                                  \n" +
                            "#endif                                                                             \n" +
                            "#ifdef shininessFlag                                                               \n" +
                            "    uniform float u_shininess;                                                     \n" +
                            "#endif                                                                             \n" +
                            "#ifdef alphaTestFlag                                                               \n" +
                            "    uniform float u_alphaTest;                                                     \n" +
                            "#endif                                                                             \n" +
                            "uniform float u_opacity;                       \n" +
                            "uniform vec3 u_luminosity;                  \n" +
                            "uniform float u_contrast;                     \n" +
                            "uniform float u_saturation;                 \n" +
                            "uniform vec3 u_light_direction;         \n" +
                            "varying vec3 v_position;                      \n" +
                            "varying vec3 v_normal;                          \n" +
                            "#ifdef tangentFlag                                                                 \n" +
                            "    varying vec3 v_tangent;                                                        \n" +
                            "#endif                                                                             \n" +
                            "#ifdef diffuseTextureFlag                                                          \n" +
                            "    varying vec2 v_diffuseUV;                                                      \n" +
                            "#endif                                                                             \n" +
                            "#ifdef specularTextureFlag                                                         \n" +
                            "    varying vec2 v_specularUV;                                                     \n" +
                            "#endif                                                                             \n" +
                            "#ifdef normalTextureFlag                                                           \n" +
                            "    varying vec2 v_normalUV;                                                       \n" +
                            "#endif                                                                             \n" +
                            "#ifdef bumpTextureFlag                                                     \n" +
                            "    varying vec2 v_secondNormalUV;                                                 \n" +
                            "#endif                                                                             \n" +
                            "#ifdef ambientTextureFlag                                                          \n" +
                            "    varying vec2 v_ambientUV;                                                      \n" +
                            "#endif                                                                             \n" +
                            "#ifdef alphaMaskFlag                                                               \n" +
                            "    varying vec2 v_alphaMaskUV;                                                    \n" +
                            "#endif                                                                             \n" +
                            "                                                                                                                       \n" +
                            "void main() {                                                                                                          \n" +
                            "    // camdir ((pixel to cam vector))                                                                                  \n" +
                            "    vec3 camDir = normalize(u_cameraPosition.xyz - v_position);                                                        \n" +
                            "                                                                                                                       \n" +
                            "    vec4 finalColor = vec4(1.0);                                                                                       \n" +
                            "    // diffuse                                                                                                         \n" +
                            "    #ifdef diffuseTextureFlag                                                                                          \n" +
                            "        vec4 diffuseTexture;                                                                                           \n" +
                            "        diffuseTexture = texture2D(u_diffuseTexture, v_diffuseUV);                                                     \n" +
                            "        #if defined(HBMModelFlag) || !defined(diffuseColorFlag)                                                        \n" +
                            "            finalColor = diffuseTexture;                                                                               \n" +
                            "        #else                                                                                                          \n" +
                            "            finalColor = diffuseTexture*u_diffuseColor;                                                                \n" +
                            "        #endif                                                                                                         \n" +
                            "    #elif defined(diffuseColorFlag)                                                                                    \n" +
                            "        finalColor = u_diffuseColor;                                                                                   \n" +
                            "            #if defined(HBMModelFlag) && (defined(specularColorFlag) && !defined(specularTextureFlag))                 \n" +
                            "                finalColor.xyz += u_specularColor.xyz;                                                                 \n" +
                            "                finalColor.xyz /= 2.0;                                                                                 \n" +
                            "            #endif                                                                                                     \n" +
                            "    #endif                                                                                                             \n" +
                            "                                                                                                                       \n" +
                            "    // opacity                                                                                                         \n" +
                            "    #ifdef blendedFlag                                                                                                 \n" +
                            "        finalColor.w *= u_opacity;                                                                                     \n" +
                            "    #else                                                                                                              \n" +
                            "        finalColor.w = 1.0;                                                                                            \n" +
                            "    #endif                                                                                                             \n" +
                            "                                                                                                                       \n" +
                            "    // normals                                                                                                         \n" +
                            "    #if defined(tangentFlag)                                                                                           \n" +
                            "            vec3 T = normalize(v_tangent - dot(v_tangent, v_normal) * v_normal);                                       \n" +
                            "            vec3 B = cross(v_normal, T);                                                                               \n" +
                            "            mat3 tsb = mat3(T, B, normalize(v_normal));                                                                \n" +
                            "           #ifdef normalTextureFlag // use normalmap                                                                   \n" +
                            "               vec3 texN = normalize(texture2D(u_normalTexture, v_normalUV).xyz * 2.0 - 1.0);                          \n" +
                            "               vec3 normal = tsb * texN; //put back the pixel/normal in 3d pixel space                                 \n" +
                            "               #ifdef bumpTextureFlag                                                                                  \n" +
                            "                       vec3 newBiTan = normalize(cross(normal, v_tangent));                                            \n" +
                            "                       vec3 newTan = normalize(cross(newBiTan, normal));                                               \n" +
                            "                       tsb = mat3(newTan, -newBiTan, normal);                                                          \n" +
                            "                       texN = normalize(texture2D(u_secondNormalTexture, v_secondNormalUV).xyz * 2.0 - 1.0);           \n" +
                            "                       normal = tsb * texN;                                                                            \n" +
                            "               #endif                                                                                                  \n" +
                            "           #elif defined(bumpTextureFlag)                                                                              \n" +
                            "               vec3 texN = normalize(texture2D(u_secondNormalTexture, v_secondNormalUV).xyz * 2.0 - 1.0);              \n" +
                            "               vec3 normal = tsb * texN; //put back the pixel/normal in 3d pixel space                                 \n" +
                            "           #else                                                                                                       \n" +
                            "               vec3 normal = normalize(v_normal);                                                                      \n" +
                            "           #endif                                                                                                      \n" +
                            "    #elif defined(normalTextureFlag)                                                                                   \n" +
                            "        vec3 normal = normalize(texture2D(u_normalTexture,v_normalUV).xyz * 2.0 - 1.0).xyz;                            \n" +
                            "    #else                                                                                                              \n" +
                            "        vec3 normal = normalize(v_normal); //interpolated, so normalized is preferable                                 \n" +
                            "    #endif                                                                                                             \n" +
                            "                                                                                                                       \n" +
                            "    // specular                                                                                                        \n" +
                            "    #ifdef specularTextureFlag                                                                                         \n" +
                            "        vec4 specularTexture;                                                                                          \n" +
                            "        specularTexture = texture2D(u_specularTexture,v_specularUV);                                                   \n" +
                            "    #endif                                                                                                             \n" +
                            "                                                                                                                       \n" +
                            "    float light = (dot(normal, vec3(-u_light_direction.x, -u_light_direction.y, -u_light_direction.z)) + 2.5)*0.25;    \n" +
                            "    vec3 lightColor = vec3(light, light, light); //\"color\" of the light                                              \n" +
                            "    #ifdef emissiveColorFlag                                                                                           \n" +
                            "        lightColor += u_emissiveColor.xyz; //we add emissive                                                           \n" +
                            "    #endif                                                                                                             \n" +
                            "                                                                                                                       \n" +
                            "    finalColor.rgb *= clamp(lightColor, 0.0, 1.0);//clamp : avoid saturation which would turn texture not visible      \n" +
                            "                                                                                                                       \n" +
                            "    //luminosity and contrast                                                                                          \n" +
                            "    vec3 LumCoeff = vec3(0.2125, 0.7154, 0.0721);                                                                      \n" +
                            "    vec3 AvgLumin = vec3(0.5, 0.5, 0.5);                                                                               \n" +
                            "                                                                                                                       \n" +
                            "    vec3 intensity = vec3(dot(finalColor.rgb, LumCoeff));                                                              \n" +
                            "    // could substitute a uniform for this 1. and have variable saturation                                             \n" +
                            "    vec3 satColor = mix(intensity, finalColor.rgb, u_saturation);                                                      \n" +
                            "    finalColor.rgb = mix(AvgLumin, satColor, u_contrast);                                                              \n" +
                            "                                                                                                                       \n" +
                            "    // Apply brightness.                                                                                               \n" +
                            "    finalColor.rgb += u_luminosity;                                                                                    \n" +
                            "                                                                                                                       \n" +
                            "                                                                                                                       \n" +
                            "    // fake reflection/specular                                                                                        \n" +
                            "    #ifdef reflectionTextureFlag                                                                                       \n" +
                            "                                                                                                                       \n" +
                            "        // fresnel                                                                                                     \n" +
                            "        float fresnel = max(0.0, dot(camDir, normal)); //\"clamp\" 0 - 1 more efficient                                \n" +
                            "                                                                                                                       \n" +
                            "        #if !defined(HBMModelFlag) && defined(shininessFlag)                                                           \n" +
                            "            // use shininess to control fresnel                                                                        \n" +
                            "            fresnel *= (1.0 - u_shininess);                                                                            \n" +
                            "        #endif                                                                                                         \n" +
                            "                                                                                                                       \n" +
                            "        // fake reflection texture lookup                                                                              \n" +
                            "        vec2 sphereMap = -vec2(dot(u_cameraRight, normal), dot(u_cameraUp, normal));//normal in screen space           \n" +
                            "        vec2 screenPos = 2.0 * gl_FragCoord.xy / u_screenSize - 1.0; //px in [ -1; 1] screen space                     \n" +
                            "        vec2 reflUV = vec2(screenPos.x, -screenPos.y) + sphereMap * 0.5;                                               \n" +
                            "        vec4 reflection = texture2D(u_reflectionTexture, 0.5 + reflUV * 0.33);                                         \n" +
                            "        //0.33 : 0.5 of relfUV, if the screenpos is divide by 2 too, as the sphere map                                 \n" +
                            "                                                                                                                       \n" +
                            "        // reflectionColor                                                                                             \n" +
                            "        #ifdef reflectionColorFlag                                                                                     \n" +
                            "            reflection.xyz *= u_reflectionColor.xyz; //does not affect alpha (xyz)                                     \n" +
                            "        #endif                                                                                                         \n" +
                            "                                                                                                                       \n" +
                            "        // use specular texture as mask                                                                                \n" +
                            "        #ifdef specularTextureFlag                                                                                     \n" +
                            "            reflection *= specularTexture; //mask of the specular                                                      \n" +
                            "        #endif                                                                                                         \n" +
                            "                                                                                                                       \n" +
                            "        #ifdef HBMModelFlag                                                                                            \n" +
                            "            #if defined(specularColorFlag) && !defined(specularTextureFlag)                                            \n" +
                            "                reflection.xyz *= u_specularColor.xyz;                                                                 \n" +
                            "            #endif                                                                                                     \n" +
                            "            // Removed reflection on alpha, because Acme Rooms use opacity as mask sometimes and                       \n" +
                            "            // there is nothing to know it from the model                                                              \n" +
                            "            #ifdef shininessFlag                                                                                       \n" +
                            "                finalColor.xyz += reflection.xyz*fresnel*u_shininess;                                                  \n" +
                            "            #else                                                                                                      \n" +
                            "                finalColor.xyz += reflection.xyz*fresnel;                                                              \n" +
                            "            #endif                                                                                                     \n" +
                            "        #else                                                                                                          \n" +
                            "            //allow that reflection block transparency. (intense reflection doesn't allow to see through)              \n" +
                            "            reflection.w = (reflection.x + reflection.y + reflection.z)*0.33;//compute the opacity from the color mean \n" +
                            "            finalColor += reflection*(1.0 - fresnel);                                                                  \n" +
                            "        #endif                                                                                                         \n" +
                            "    #endif                                                                                                             \n" +
                            "                                                                                                                       \n" +
                            "    // AO                                                                                                              \n" +
                            "    #ifdef ambientTextureFlag                                                                                          \n" +
                            "        finalColor.xyz *= texture2D(u_ambientTexture, v_ambientUV).xyz;                                                \n" +
                            "    #endif                                                                                                             \n" +
                            "                                                                                                                       \n" +
                            "                                                                                                                       \n" +
                            "    #ifdef alphaMaskFlag                                                                                               \n" +
                            "        finalColor.w = texture2D(u_alphaMask,v_alphaMaskUV).w;                                                         \n" +
                            "    #endif                                                                                                             \n" +
                            "                                                                                                                       \n" +
                            "    // alpha test                                                                                                      \n" +
                            "    #ifdef alphaTestFlag                                                                                               \n" +
                            "        if (finalColor.w <= u_alphaTest)                                                                               \n" +
                            "            discard;                                                                                                   \n" +
                            "    #endif                                                                                                             \n" +
                            "    #ifndef blendedFlag                                                                                                \n" +
                            "        finalColor.w = 1.0;                                                                                            \n" +
                            "    #endif                                                                                                             \n" +
                            "                                                                                                                       \n" +
                            "    // finish                                                                                                          \n" +
                            "    gl_FragColor = clamp(finalColor, 0.0, 1.0);// clamp, in case driver doesn't do it.                                 \n" +
                            "}"));
        }

    }

    /**
     * Callers can rely on getting a binding or an exception, never a silent null, for any level
     * with no entry. The result is the object stored in the map, not a copy.
     */
    @Override
    public ShaderBinding getShaderSource(AssetRegistry.QualityLevel level) {
        // EnumMap.containsKey answers false for null, so a null level also takes this branch and
        // the message ends in "null". Otherwise only two cases reach here: a QualityLevel constant
        // other than the three the constructor stored, if the enum has one, or an entry removed
        // through the public field.
        if(!shadersByLevel.containsKey(level)){
            // IllegalArgumentException is unchecked, so callers are not forced to catch it. The
            // level's toString is appended to the message to show which key was asked for.
            throw new IllegalArgumentException("Unsuported resolution type : " + level);
        }
        // The key was just found present, and each value the constructor stored is a freshly built
        // ShaderBinding. For those entries the result is therefore non-null.
        return shadersByLevel.get(level);
    }
}
