package app.shader2;

/**
 * Writes GLSL calls.
 */
public final class ShaderFunctionHelper {

    private ShaderFunctionHelper() {}

    /** The call of the function with the given argument expressions: {@code name(a, b)}. */
    public static String buildCall(ShaderEntry.FunctionEntry function, String[] args) {
        return function.getName() + "(" + String.join(", ", args) + ")";
    }
}
