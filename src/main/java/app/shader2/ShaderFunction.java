package app.shader2;

/**
 * The microfacet terms that the lighting functions are built from. Each defines one GLSL function
 * of the same name; the constant InvPi (1 / pi) must come earlier in the shader.
 */
public enum ShaderFunction implements ShaderEntry.FunctionEntry {
    /** GGX (Trowbridge-Reitz) normal distribution. */
    GGX_ISOTROPIC_DISTRIB("ggx_isotropic_distrib",
            "   float ggx_isotropic_distrib(float alpha, float NdH) {\n"
                    + "       float a2 = alpha * alpha;\n"
                    + "       float d = NdH * NdH * (a2 - 1.0) + 1.0;\n"
                    + "       return a2 * InvPi / max(d * d, 0.00001);\n"
                    + "   }\n"),
    /** Schlick's approximation of Smith's masking for GGX, for one direction. */
    SMITH_SCHLICK_GGX("smith_schlick_ggx",
            "   float smith_schlick_ggx(float NdX, float alpha) {\n"
                    + "       float k = alpha * 0.5;\n"
                    + "       return NdX / max(NdX * (1.0 - k) + k, 0.00001);\n"
                    + "   }\n"),
    /** Schlick's Fresnel, towards white at grazing angles. */
    FRESNEL_SCHLICK("fresnel_schlick",
            "   vec3 fresnel_schlick(float cosTheta, vec3 F0) {\n"
                    + "       return F0 + (vec3(1.0) - F0) * pow(1.0 - cosTheta, 5.0);\n"
                    + "   }\n"),
    /** Schlick's Fresnel between F0 and a given grazing reflectance F90. */
    OLD_FRESNEL_SCHLICK("old_fresnel_schlick",
            "   vec3 old_fresnel_schlick(float cosTheta, vec3 F0, vec3 F90) {\n"
                    + "       return F0 + (F90 - F0) * pow(1.0 - cosTheta, 5.0);\n"
                    + "   }\n"),
    /** Burley's GTR2 (anisotropic GGX) distribution, with roughness ax along X and ay along Y. */
    GTR2_ANISOTROPIC_DISTRIB("gtr2_anisotropic_distrib",
            "   float gtr2_anisotropic_distrib(float NdH, float XdH, float YdH, float ax, float ay) {\n"
                    + "       float x = XdH / ax;\n"
                    + "       float y = YdH / ay;\n"
                    + "       float d = x * x + y * y + NdH * NdH;\n"
                    + "       return InvPi / max(ax * ay * d * d, 0.00001);\n"
                    + "   }\n"),
    /** Smith's GGX masking for one direction, from the half-vector and normal cosines. */
    SMITH_GGX_GEOMETRY_TERM("smith_ggx_geometry_term",
            "   float smith_ggx_geometry_term(float XdH, float NdX, float alpha) {\n"
                    + "       float chi = XdH / max(NdX, 0.00001) > 0.0 ? 1.0 : 0.0;\n"
                    + "       float a2 = alpha * alpha;\n"
                    + "       float n2 = NdX * NdX;\n"
                    + "       return chi * 2.0 / (1.0 + sqrt(1.0 + a2 * (1.0 - n2) / max(n2, 0.00001)));\n"
                    + "   }\n");

    private final String name;
    private final String source;

    ShaderFunction(String name, String source) {
        this.name = name;
        this.source = source;
    }

    @Override
    public String getName() {
        return name;
    }

    public String call(String... args) {
        return ShaderFunctionHelper.buildCall(this, args);
    }

    /** Vector helpers. */
    public enum VectorFunction implements ShaderEntry.FunctionEntry {
        /** Turns a vector about the up (Y) axis by a fraction of a full turn. */
        ROTATE_VECTOR("rotate_vector",
                "   vec3 rotate_vector(vec3 v, float turns) {\n"
                        + "       float a = turns * 6.2831853;\n"
                        + "       float c = cos(a);\n"
                        + "       float s = sin(a);\n"
                        + "       return vec3(c * v.x + s * v.z, v.y, -s * v.x + c * v.z);\n"
                        + "   }\n");

        private final String name;
        private final String source;

        VectorFunction(String name, String source) {
            this.name = name;
            this.source = source;
        }

        @Override
        public String getName() {
            return name;
        }

        public String call(String... args) {
            return ShaderFunctionHelper.buildCall(this, args);
        }
    }
}
