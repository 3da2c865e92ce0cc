/*
 * For every LightingFunction value, checks that the GLSL source declares a void function under its
 * name and that its braces and parentheses balance. It also checks that call() produces that name
 * applied to the arguments.
 */
package app.shader3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The lighting GLSL: each function defines itself under its name, with balanced braces. */
public class LightingFunctionTest {

    @Test
    public void eachFunctionIsWholeAndCallable() {
        for (LightingFunction function : LightingFunction.values()) {
            String source = function.define();
            // The declaration must start with "void name(in ", so the first parameter is an input
            // parameter.
            assertTrue(function + " defines its name", source.contains("void " + function.getName() + "(in "));
            assertEquals(function + " braces", count(source, '{'), count(source, '}'));
            assertEquals(function + " parentheses", count(source, '('), count(source, ')'));
            // Spaces are removed before comparing, so the spacing that call() puts between its
            // arguments does not matter.
            assertEquals(function.getName() + "(a,b)", function.call("a", "b").replace(" ", ""));
        }
    }

    /**
     * Counts every occurrence of c in a single pass; text with no occurrences gives 0.
     */
    private static int count(String text, char c) {
        int n = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == c) n++;
        }
        return n;
    }
}
