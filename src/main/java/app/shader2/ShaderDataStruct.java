package app.shader2;

/**
 * The structs that the lighting functions take: the geometry of the shaded fragment, the material
 * seen there, and the light they add up.
 */
public enum ShaderDataStruct implements ShaderEntry.StructEntry {
    /** N the normal, V the direction to the eye, X and Y the tangent and bitangent. */
    FRAGMENT_DATA_INPUT("FragmentData",
            "   struct FragmentData {\n       vec3 N;\n       vec3 V;\n       vec3 X;\n       vec3 Y;\n   };\n"),
    /** F0 the reflectance at normal incidence. */
    MATERIAL_INPUT("MaterialInput",
            "   struct MaterialInput {\n       vec3 albedo;\n       vec3 F0;\n       float roughness;\n       float metalness;\n   };\n"),
    LIGHT_CALCULATION_OUTPUT("LightOutput",
            "   struct LightOutput {\n       vec3 diffuseColor;\n       vec3 specularColor;\n   };\n");

    private final String name;
    private final String source;

    ShaderDataStruct(String name, String source) {
        this.name = name;
        this.source = source;
    }

    @Override
    public String getName() {
        return name;
    }

    public String var(String varName) {
        return StructVariables.declare(this, varName);
    }
}
