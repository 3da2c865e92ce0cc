/*
 * Holds three GLSL lighting functions as Java strings: an image-based term, a point light and a
 * directional light, each adding into the specularColor and diffuseColor of an inout result. Each
 * source is built once, while the enum initializes, by joining fixed text with type names and
 * parameter declarations from ShaderDataStruct and ShaderStruct, call expressions from
 * ShaderFunction, and useLutTexture blocks from PreprocessorUtil. define() hands out that text and
 * getName() the identifier it declares, so the function can be emitted once and called by name.
 * The bodies read u_iblLight, u_environmentCoeff, u_cameraPosition, v_position, InvPi and
 * linearRoughness, which the enclosing shader has to declare before this text.
 */
package app.shader3;

import app.shader2.PreprocessorUtil;
import app.shader2.ShaderDataStruct;
import app.shader2.ShaderEntry;
import app.shader2.ShaderFunction;
import app.shader2.ShaderFunctionHelper;

// GLSL source of each lighting function, assembled around the declarations and calls of other shader entries
public enum LegacyLightingFunction implements ShaderEntry.FunctionEntry {
    /**
     * IBLAngle, IBL_ALPHA and its inverses sit outside the function at global scope, so this entry
     * and LightingFunction.IBL_LIGHTING cannot both be emitted into one shader. Radiance blends
     * the environment samples by roughness r: below 0.25 step gives 0 and the weight is 4r, so r =
     * 0.1 lies 0.4 of the way from low to medium; from 0.25 up the weight is (r - 0.25) * 4 / 3,
     * reaching high at r = 1. The second useLutTexture block reads envBRDF from the first, so both
     * must use the same symbol. Without the LUT, Ess = 0.25 and Ems = 0.75; with F0 = 0.04, Favg =
     * 0.04 + 0.96 / 21, about 0.0857.
     */
    NEW_IBL_LIGHTING("compute_new_ibl_light",
            new StringBuilder("   const float IBLAngle   = -0.25;                                 \n   #ifdef SHADER_VERSION_10                                            \n       const float IBL_ALPHA = 0.5;                                   \n   #else                                                               \n       const float IBL_ALPHA = 0.25;                                 \n   #endif                                                              \n   const float INV_IBL_ALPHA = 1.0 / IBL_ALPHA;                        \n   const float INV_ONE_MINUS_IBL_ALPHA = 1.0 / (1.0 - IBL_ALPHA);      \nvoid compute_new_ibl_light(in ")
            .append(ShaderDataStruct.FRAGMENT_DATA_INPUT.var("pos")).append(",in ").append(ShaderDataStruct.MATERIAL_INPUT.getName())
            .append(" m,inout ").append(ShaderDataStruct.LIGHT_CALCULATION_OUTPUT.getName())
            .append(" result){                                                                          \n       float NdV       = max(dot(pos.N, pos.V), 0.0);                                  \n       vec3 R = ")
            .append(ShaderFunction.VectorFunction.ROTATE_VECTOR.call("normalize(reflect(-pos.V, pos.N))", "IBLAngle"))
            .append(";\n       vec3 refF = m.F0;                                                      \n       vec3 low    = exp(u_iblLight.envCoeffs[0] * textureCube(u_iblLight.envTexture[0], R).rgb + u_iblLight.envOffsets[0]);\n       vec3 medium = exp(u_iblLight.envCoeffs[1] * textureCube(u_iblLight.envTexture[1], R).rgb + u_iblLight.envOffsets[1]);\n       vec3 high   = exp(u_iblLight.envCoeffs[2] * textureCube(u_iblLight.envTexture[2], R).rgb + u_iblLight.envOffsets[2]);\n       vec3 radiance = mix(mix(low, medium, 4.0 * m.roughness), mix(medium, high, (m.roughness - 0.25) * 4.0 / 3.0),step(0.25, m.roughness));\n")
            .append(PreprocessorUtil.wrapIfDefined("useLutTexture",
            "vec2 envBRDF  = texture2D(u_iblLight.lutTexture, vec2(NdV, m.roughness)).rg;\nvec3 FssEss = envBRDF.x * refF + 0.5 * envBRDF.y;\n",
            "vec3 FssEss = refF;\n"))
            .append("       result.specularColor += u_environmentCoeff * (0.75 * m.metalness + 0.5) * radiance * FssEss;\n       vec3 dir = ")
            .append(ShaderFunction.VectorFunction.ROTATE_VECTOR.call("pos.N", "IBLAngle"))
            .append(";\n       vec4 dirAl = vec4(-1.0 * dir.x, dir.z, dir.y, 1.0);                     \n       vec3 irradiance = InvPi * vec3(dot(dirAl, u_iblLight.diffuseSH[0] * dirAl), dot(dirAl, u_iblLight.diffuseSH[1] * dirAl), dot(dirAl, u_iblLight.diffuseSH[2] * dirAl));\n")
            .append(PreprocessorUtil.wrapIfDefined("useLutTexture", "float Ess = envBRDF.x + envBRDF.y;\n", "float Ess = 0.25;\n"))
            .append("       float Ems = 1.0 - Ess;                                                  \n       vec3 Favg = m.F0 + (1.0 - m.F0)/21.0;                                       \n       vec3 Fms = FssEss * Favg / (1.0 - (1.0 - Ess) * Favg);                  \n       vec3 Kd = (1.0 - m.metalness) * m.albedo.rgb * (1.0 - (FssEss + Fms * Ems));\n       result.diffuseColor += (Fms * Ems + Kd) * irradiance;                   \n}                                                                              \n")
            .toString()),
    /**
     * The parameter names light, pos, material and result in the header must match those the body
     * uses. L points from v_position to light.position shifted by the camera position times
     * followCamera, so followCamera 0 keeps the light fixed and 1 moves it with the camera. NdV
     * gets abs plus 0.00001 so it stays above zero, and the specular denominator is floored at
     * 0.01, so NdV = NdL = 0 divides by 0.01 rather than 0. Fresnel here is evaluated on LdH.
     */
    PONCTUAL_LIGHTING("ponctual_light",
            new StringBuilder("   void ponctual_light(in ")
            .append(ShaderStruct.PONCTUAL_LIGHT_STRUCT.getName()).append(" light,in ")
            .append(ShaderDataStruct.FRAGMENT_DATA_INPUT.var("pos")).append(",in ").append(ShaderDataStruct.MATERIAL_INPUT.getName())
            .append(" material,inout ").append(ShaderDataStruct.LIGHT_CALCULATION_OUTPUT.getName())
            .append(" result   ) {                                                                             \n       vec3 L  = normalize(                                                                               light.position +                                                                   light.followCamera * u_cameraPosition.xyz -                                        v_position                                                                   );                                                               \n       float alpha = linearRoughness(material.roughness);                   \n       vec3 H  = normalize(pos.V + L);                                             \n       float NdV = abs(dot(pos.N, pos.V)) + 0.00001;                                   \n       float NdL = max(dot(pos.N, L), 0.0);                                        \n       float LdH = max(dot(L, H), 0.0);                                        \n       float NdH = max(dot(pos.N, H), 0.0);                                        \n       float VdH = max(dot(pos.V, H), 0.0);                                        \n       float D = ")
            .append(ShaderFunction.GGX_ISOTROPIC_DISTRIB.call("alpha", "NdH")).append(";\n       float G = ")
            .append(ShaderFunction.SMITH_SCHLICK_GGX.call("NdV", "alpha")).append("*")
            .append(ShaderFunction.SMITH_SCHLICK_GGX.call("NdL", "alpha")).append(";\n       vec3 F  = ")
            .append(ShaderFunction.FRESNEL_SCHLICK.call("LdH", "material.F0"))
            .append(";\n       result.specularColor += NdL * light.color * clamp(D * G * F / max( 4.0 * (NdV * NdL), 0.01), 0., 1.); \n       result.diffuseColor += NdL * InvPi * light.color * (vec3(1.0) - F);                  \n   }                                                                               \n").toString()),
    /**
     * Shades like PONCTUAL_LIGHTING except that L is the normalized light.direction, NdV is
     * clamped at 0 without the small offset, and Fresnel is evaluated on VdH.
     */
    DIRECTIONAL_LIGHTING("directional_light",
            new StringBuilder("   void directional_light(in ")
            .append(ShaderStruct.DIRECTIONAL_LIGHT_STRUCT.getName()).append(" light,in ")
            .append(ShaderDataStruct.FRAGMENT_DATA_INPUT.var("pos")).append(",in ").append(ShaderDataStruct.MATERIAL_INPUT.getName())
            .append(" material,inout ").append(ShaderDataStruct.LIGHT_CALCULATION_OUTPUT.getName())
            .append(" result   ) {                                                                      \n       vec3 L  = normalize(light.direction);                                \n       float alpha = linearRoughness(material.roughness);                   \n       vec3 H  = normalize(pos.V + L);                                       \n       float NdV = max(dot(pos.N, pos.V), 0.0);                                  \n       float NdL = max(dot(pos.N, L), 0.0);                                  \n       float LdH = max(dot(L, H), 0.0);                                          \n       float NdH = max(dot(pos.N, H), 0.0);                                  \n       float VdH = max(dot(pos.V, H), 0.0);                                  \n       float D = ")
            .append(ShaderFunction.GGX_ISOTROPIC_DISTRIB.call("alpha", "NdH")).append(";\n       float G = ")
            .append(ShaderFunction.SMITH_SCHLICK_GGX.call("NdV", "alpha")).append("*")
            .append(ShaderFunction.SMITH_SCHLICK_GGX.call("NdL", "alpha")).append(";\n       vec3 F  = ")
            .append(ShaderFunction.FRESNEL_SCHLICK.call("VdH", "material.F0"))
            .append(";\n       result.specularColor += NdL * light.color * clamp(D * G * F / max( 4.0 * (NdV * NdL), 0.01), 0., 1.); \n       result.diffuseColor += NdL * InvPi * light.color * (vec3(1.0) - F);           \n   }                                                                        \n").toString());

    /**
     * GLSL identifier; it has to equal the name written after void in shaderFunction, since
     * getName() reports it as that function's name.
     */
    private final String functionName;
    /**
     * Complete GLSL text, including any global constants emitted ahead of the function.
     */
    private final String shaderFunction;

    /**
     * Receives strings that are already fully built; nothing is assembled or checked here.
     */
    LegacyLightingFunction(String functionName, String shaderFunction) {
        this.functionName = functionName;
        this.shaderFunction = shaderFunction;
    }

    /**
     * Returns the same text on every call; emitting it twice in one shader would redefine the
     * function.
     */
    public String define() {
        return shaderFunction;
    }

    /**
     * Returns the name given to the constructor, not one parsed from the source.
     */
    @Override
    public String getName() {
        return functionName;
    }

    /**
     * Passes this entry and the arguments unchanged to ShaderFunctionHelper.buildCall, the same
     * form of call() the sources above use for ShaderFunction entries.
     */
    public String call(String... args) {
        return ShaderFunctionHelper.buildCall(this, args);
    }
}
