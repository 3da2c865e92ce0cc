package app.shader2;

/**
 * Writes GLSL declarations of struct variables.
 */
public final class StructVariables {

    private StructVariables() {}

    /** The declaration of a variable of the struct: {@code StructName name}. */
    public static String declare(ShaderEntry.StructEntry struct, String name) {
        return struct.getName() + " " + name;
    }
}
