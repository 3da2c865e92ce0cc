package app.shader2;

/**
 * Wraps GLSL text in preprocessor conditions.
 */
public final class PreprocessorUtil {

    private PreprocessorUtil() {}

    /** The text, kept only when the macro is defined. */
    public static String wrapIfDefined(String macro, String text) {
        return "#ifdef " + macro + "\n" + text + "#endif\n";
    }

    /** The text when the macro is defined, else the other text. */
    public static String wrapIfDefined(String macro, String text, String elseText) {
        return "#ifdef " + macro + "\n" + text + "#else\n" + elseText + "#endif\n";
    }
}
