/*
 * Tests FloatParser.parseFloat, which reads a float from the range of a string between a start and
 * an end index. Text in that range that is not a number gives NaN.
 */
package app.parsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FloatParserTest {

    @Test
    public void parsesDecimalAndExponentForms() {
        FloatParser parser = new FloatParser();
        assertEquals(-0.012f, parser.parseFloat("-0.0120", 0, 7), 1e-9f);
        // Start index 1 skips the leading x, so 1.5e3 is parsed as 1500.
        assertEquals(1500f, parser.parseFloat("x1.5e3", 1, 6), 0f);
        assertEquals(1200f, parser.parseFloat("1200", 0, 4), 0f);
        // A lone dot and an exponent with no digits are not numbers, so both give NaN.
        assertTrue(Float.isNaN(parser.parseFloat(".", 0, 1)));
        assertTrue(Float.isNaN(parser.parseFloat("1e", 0, 2)));
    }

    @Test
    public void aTrailingDotGivesTheSameResultWhereverTheNumberStarts() {
        FloatParser parser = new FloatParser();
        float atStart = parser.parseFloat("5.", 0, 2);
        float inside = parser.parseFloat("ab5.", 2, 4);
        // Comparing raw bits checks for the exact same float, so the start offset must not change
        // rounding.
        assertEquals(Float.floatToIntBits(atStart), Float.floatToIntBits(inside));
    }

    @Test
    public void anExponentThatOverflowsAnIntIsRejectedNotWrapped() {
        // 4294967297 is 2^32 + 1, which would wrap to 1 as a 32-bit int and give 10; the parser
        // returns NaN instead.
        assertTrue(Float.isNaN(new FloatParser().parseFloat("1e4294967297", 0, 12)));
    }
}
