package app.shader2;

/**
 * A named piece of GLSL that shader sources are assembled from.
 */
public interface ShaderEntry {

    /** The GLSL name of the entry, as declared in its source. */
    String getName();

    /** A GLSL function, called by name. */
    interface FunctionEntry extends ShaderEntry {
    }

    /** A GLSL struct, used as a parameter or variable type. */
    interface StructEntry extends ShaderEntry {
    }
}
