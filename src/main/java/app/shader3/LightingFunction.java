/*
 * Holds the GLSL for image-based, point and directional lighting as Java strings, each function
 * adding to the specularColor and diffuseColor of an inout result. Each source is built once
 * during enum initialization from fixed text, parameter declarations produced by var() on
 * ShaderDataStruct and ShaderStruct, and call expressions from ShaderFunction. define() gives the
 * text and getName() the identifier the text declares, while call() goes through
 * ShaderFunctionHelper. The text relies on u_iblLight, u_environmentCoeff, u_cameraPosition,
 * v_position, InvPi and linearRoughness being declared earlier in the shader, and on the fragment
 * input carrying X and Y as well as N and V.
 */
package app.shader3;

import app.shader2.ShaderDataStruct;
import app.shader2.ShaderEntry;
import app.shader2.ShaderFunction;
import app.shader2.ShaderFunctionHelper;

// GLSL source of each lighting function, assembled around the declarations and calls of other shader entries
public enum LightingFunction implements ShaderEntry.FunctionEntry {
    /**
     * With SHADER_VERSION_10, IBL_ALPHA is 0.25 and INV_IBL_ALPHA 4, so alpha = 0.1 weights medium
     * by 0.4; otherwise they are 0.0625 and 16, and any alpha at or above IBL_ALPHA blends medium
     * toward high by (alpha - IBL_ALPHA) / (1 - IBL_ALPHA). The LUT is sampled at (NdV, 1 -
     * alpha), so alpha 0.2 reads at y = 0.8. The last statement scales the whole
     * result.specularColor by 0.75 * metalness + 0.5, from 0.5 at metalness 0 to 1.25 at 1, so
     * specular added to result before this call is scaled too and call order matters.
     */
    IBL_LIGHTING("ibl_light",
            new StringBuilder("       const float IBLAngle   = 0.25;                                  \n   #ifdef SHADER_VERSION_10                                            \n       const float IBL_ALPHA = 0.25;                                   \n   #else                                                               \n       const float IBL_ALPHA = 0.0625;                                 \n   #endif                                                              \n   const float INV_IBL_ALPHA = 1.0 / IBL_ALPHA;                        \n   const float INV_ONE_MINUS_IBL_ALPHA = 1.0 / (1.0 - IBL_ALPHA);      \n   void ibl_light(in ")
            .append(ShaderDataStruct.FRAGMENT_DATA_INPUT.var("pos")).append(",in ").append(ShaderDataStruct.MATERIAL_INPUT.var("material"))
            .append(",inout ").append(ShaderDataStruct.LIGHT_CALCULATION_OUTPUT.var("result"))
            .append("   ) {                                                                         \n       float NdV       = max(dot(pos.N, pos.V), 0.0);                                  \n       vec3 refF = ")
            .append(ShaderFunction.OLD_FRESNEL_SCHLICK.call("NdV", "material.F0", "vec3(1.0)")).append(";\n       vec3 R = ")
            .append(ShaderFunction.VectorFunction.ROTATE_VECTOR.call("normalize(reflect(-pos.V, pos.N))", "IBLAngle"))
            .append(";\n       vec3 low =  exp(u_iblLight.envCoeffs[0] * textureCube(u_iblLight.envTexture[0], R).rgb + u_iblLight.envOffsets[0]);\n       vec3 medium =  exp(u_iblLight.envCoeffs[1] *  textureCube(u_iblLight.envTexture[1], R).rgb + u_iblLight.envOffsets[1]);\n       vec3 high =  exp(u_iblLight.envCoeffs[2] * textureCube(u_iblLight.envTexture[2], R).rgb + u_iblLight.envOffsets[2]);\n       float alpha = linearRoughness(material.roughness);                   \n       vec3 prefilteredColor = mix(mix(low, medium, INV_IBL_ALPHA * alpha),\n                               mix(medium, high, (alpha - IBL_ALPHA) * INV_ONE_MINUS_IBL_ALPHA),\n                               step(IBL_ALPHA, alpha));                    \n       #ifdef useLutTexture                                                    \n           vec2 envBRDF  = texture2D(u_iblLight.lutTexture, vec2(NdV, 1.0 - alpha)).rg;\n           result.specularColor += u_environmentCoeff * prefilteredColor * (envBRDF.x * refF + envBRDF.y);           \n       #else                                                                   \n           result.specularColor += u_environmentCoeff * prefilteredColor * refF;                    \n       #endif                                                                  \n       vec3 dir = ")
            .append(ShaderFunction.VectorFunction.ROTATE_VECTOR.call("pos.N", "IBLAngle"))
            .append(";\n       vec4 dirAl = vec4(-1.0 * dir.x, dir.z, dir.y, 1.0);                            \n       result.diffuseColor += InvPi * (vec3(1.0) - refF) * vec3(                                dot(dirAl, u_iblLight.diffuseSH[0] * dirAl),                                         dot(dirAl, u_iblLight.diffuseSH[1] * dirAl),                                         dot(dirAl, u_iblLight.diffuseSH[2] * dirAl));                 \n   result.specularColor = (0.75 * material.metalness + 0.5) * result.specularColor;      \n   }                                                                           \n").toString()),
    /**
     * Unlike LegacyLightingFunction.PONCTUAL_LIGHTING, the distribution is anisotropic, fed with
     * XdH and YdH from pos.X and pos.Y and the same alpha for both axes; the geometry term is
     * applied once for the view side and once for the light side, and Fresnel uses VdH with a
     * white third argument. NdV has no offset, so at a grazing view NdV * NdL can reach 0 and the
     * 0.01 floor in the denominator is what keeps the division finite.
     */
    PONCTUAL_LIGHTING("ponctual_light",
            new StringBuilder("   void ponctual_light(in ")
            .append(ShaderStruct.PONCTUAL_LIGHT_STRUCT.var("light")).append(",in ").append(ShaderDataStruct.FRAGMENT_DATA_INPUT.var("pos"))
            .append(",in ").append(ShaderDataStruct.MATERIAL_INPUT.var("material")).append(",inout ")
            .append(ShaderDataStruct.LIGHT_CALCULATION_OUTPUT.var("result"))
            .append("   ) {                                                                             \n       vec3 L  = normalize(                                                                               light.position +                                                                   light.followCamera * u_cameraPosition.xyz -                                        v_position                                                                   );                                                               \n       float alpha = linearRoughness(material.roughness);                   \n       vec3 H  = normalize(pos.V + L);                                                \n       float NdV = max(dot(pos.N, pos.V), 0.0);                                           \n       float NdL = max(dot(pos.N, L), 0.0);                                           \n       float LdH = abs(dot(L, H));                                                \n       float NdH = max(dot(pos.N, H), 0.0);                                           \n       float XdH = abs(dot(pos.X, H));                                                \n       float YdH = abs(dot(pos.Y, H));                                                \n       float VdH = max(dot(pos.V, H), 0.0);                                           \n       float D = ")
            .append(ShaderFunction.GTR2_ANISOTROPIC_DISTRIB.call("NdH", "XdH", "YdH", "alpha", "alpha"))
            .append(";\n       float G = ").append(ShaderFunction.SMITH_GGX_GEOMETRY_TERM.call("VdH", "NdV", "alpha"))
            .append("*").append(ShaderFunction.SMITH_GGX_GEOMETRY_TERM.call("LdH", "NdL", "alpha"))
            .append(";\n       vec3 F  = ").append(ShaderFunction.OLD_FRESNEL_SCHLICK.call("VdH", "material.F0", "vec3(1.0)"))
            .append(";\n       result.specularColor += NdL * light.color * clamp(D * G * F / max( 4.0 * (NdV * NdL), 0.01), 0., 1.); \n       result.diffuseColor += NdL * InvPi * light.color * (vec3(1.0) - F);                  \n   }                                                                               \n").toString()),
    /**
     * Matches PONCTUAL_LIGHTING term for term except that L comes from normalizing light.direction
     * rather than from positions.
     */
    DIRECTIONAL_LIGHTING("directional_light",
            new StringBuilder("   void directional_light(in ")
            .append(ShaderStruct.DIRECTIONAL_LIGHT_STRUCT.var("light")).append(",in ")
            .append(ShaderDataStruct.FRAGMENT_DATA_INPUT.var("pos")).append(",in ").append(ShaderDataStruct.MATERIAL_INPUT.var("material"))
            .append(",inout ").append(ShaderDataStruct.LIGHT_CALCULATION_OUTPUT.var("result"))
            .append("   ) {                                                                      \n       vec3 L  = normalize(light.direction);                                \n       float alpha = linearRoughness(material.roughness);                   \n       vec3 H  = normalize(pos.V + L);                                          \n       float NdV = max(dot(pos.N, pos.V), 0.0);                                     \n       float NdL = max(dot(pos.N, L), 0.0);                                     \n       float LdH = abs(dot(L, H));                                          \n       float NdH = max(dot(pos.N, H), 0.0);                                     \n       float XdH = abs(dot(pos.X, H));                                          \n       float YdH = abs(dot(pos.Y, H));                                          \n       float VdH = max(dot(pos.V, H), 0.0);                                     \n       float D = ")
            .append(ShaderFunction.GTR2_ANISOTROPIC_DISTRIB.call("NdH", "XdH", "YdH", "alpha", "alpha"))
            .append(";\n       float G = ").append(ShaderFunction.SMITH_GGX_GEOMETRY_TERM.call("VdH", "NdV", "alpha"))
            .append("*").append(ShaderFunction.SMITH_GGX_GEOMETRY_TERM.call("LdH", "NdL", "alpha"))
            .append(";\n       vec3 F  = ").append(ShaderFunction.OLD_FRESNEL_SCHLICK.call("VdH", "material.F0", "vec3(1.0)"))
            .append(";\n       result.specularColor += NdL * light.color * clamp(D * G * F / max( 4.0 * (NdV * NdL), 0.01), 0., 1.); \n       result.diffuseColor += NdL * InvPi * light.color * (vec3(1.0) - F);           \n   }                                                                        \n").toString());

    /**
     * GLSL identifier declared in shaderFunction; the two must be kept equal by hand.
     */
    private final String functionName;
    /**
     * Full GLSL text; for IBL_LIGHTING it also carries the global constants ahead of the function.
     */
    private final String shaderFunction;

    /**
     * Stores the prebuilt strings as given.
     */
    LightingFunction(String functionName, String shaderFunction) {
        this.functionName = functionName;
        this.shaderFunction = shaderFunction;
    }

    /**
     * Returns the same text each time; it declares globals and a function, so it belongs in a
     * shader once.
     */
    public String define() {
        return shaderFunction;
    }

    /**
     * Returns the name passed in, not one read back from the source.
     */
    @Override
    public String getName() {
        return functionName;
    }

    /**
     * Passes this entry and the arguments unchanged to ShaderFunctionHelper.buildCall, matching
     * how ShaderFunction entries are called inside the sources above.
     */
    public String call(String... args) {
        return ShaderFunctionHelper.buildCall(this, args);
    }
}
