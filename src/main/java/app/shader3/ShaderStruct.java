/*
 * Declares the GLSL structs that the lighting functions take as parameters or read through
 * u_iblLight, each pairing a type name with its full declaration text. var() hands a struct and a
 * variable name to StructVariables.declare, which the lighting sources use to write parameters
 * such as light.
 */
package app.shader3;

import app.shader2.ShaderEntry;
import app.shader2.StructVariables;

public enum ShaderStruct implements ShaderEntry.StructEntry {
    /**
     * lutTexture exists only when useLutTexture is defined, so any code sampling it has to sit
     * under the same symbol; the three-element arrays match the indices 0 to 2 that the IBL
     * functions read.
     */
    IBL_LIGHT_STRUCT("ImageBasedLight",
            "   struct ImageBasedLight {                                            \n       samplerCube envTexture[3];                                      \n       float envCoeffs[3];                                             \n       float envOffsets[3];                                             \n       #ifdef useLutTexture                                            \n           sampler2D lutTexture;                                       \n       #endif                                                          \n       mat4 diffuseSH[3];                                              \n   };                                                                  \n"),
    /**
     * The point-light code adds followCamera times the camera position to position, so 0 and 1 act
     * as off and on.
     */
    PONCTUAL_LIGHT_STRUCT("PonctualLight",
            "   struct PonctualLight {                                              \n       vec3 color;                                                     \n       vec3 position;                                                  \n       float followCamera;                                             \n   };                                                                  \n"),
    DIRECTIONAL_LIGHT_STRUCT("DirectionalLight",
            "   struct DirectionalLight {                                           \n       vec3 color;                                                     \n       vec3 direction;                                                 \n       float followCamera;                                             \n   };                                                                  \n");
    private final String name;
    private final String shaderStruct;
    ShaderStruct(String name, String shaderStruct) {
        this.name = name;
        this.shaderStruct = shaderStruct;
    }

    public String define() {
        return shaderStruct;
    }

    @Override
    public String getName() {
        return name;
    }

    public String var(String varName) {
        return StructVariables.declare(this,varName);
    }
}
