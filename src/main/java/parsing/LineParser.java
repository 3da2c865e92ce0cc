package parsing;

import lines.LineData;

/** Splits a text line into its blank-separated fields. */
public final class LineParser {

    private LineParser() {
    }

    /** The line's fields; none for an empty or blank line. */
    public static String[] parse(LineData line) {
        String text = line.text.trim();
        return text.isEmpty() ? new String[0] : text.split("\\s+");
    }
}
