package app.runtime;

import app.text.LabelsKt;

import io.reactivex.rxjava3.exceptions.Exceptions;

import java.util.List;

/**
 * Process-wide switches read by the engine loops, and the small text and maths helpers that go
 * with them.
 */
public final class RuntimeFlags {

    /** Bit set of feature switches; bit 0x40 turns off POI selection by touch. */
    public static volatile int flags;
    /** When set, the camera's idle animations and POI updates stop. */
    public static volatile boolean disabled;
    public static volatile boolean paused;
    public static volatile boolean overlaysDisabled;

    private RuntimeFlags() {
    }

    /** Rethrows the errors that must never be swallowed (VirtualMachineError, ThreadDeath, LinkageError). */
    public static void throwIfFatal(Throwable error) {
        Exceptions.throwIfFatal(error);
    }

    public static float distanceSquared(float x1, float y1, float x2, float y2) {
        final float dx = x2 - x1;
        final float dy = y2 - y1;
        return dx * dx + dy * dy;
    }

    /** Compares two nullable values, null first. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int compareValues(Comparable a, Comparable b) {
        if (a == b) return 0;
        if (a == null) return -1;
        if (b == null) return 1;
        return a.compareTo(b);
    }

    /** The text as a label in front of a value, e.g. "Total:" (see app.text.formatLabel). */
    public static String formatLabel(String text) {
        return LabelsKt.formatLabel(text);
    }

    /** Same as {@link #formatLabel(String)}. */
    public static String transform(String text) {
        return formatLabel(text);
    }

    /** Same as {@link #formatLabel(String)}. */
    public static String formatted(String text) {
        return formatLabel(text);
    }

    /** The text in bold, for the HTML mails. */
    public static String b(String text) {
        return "<b>" + text + "</b>";
    }

    /**
     * One CSV line ending with a newline: cells separated by commas, a cell holding a comma, a
     * quote or a line break quoted with its quotes doubled.
     */
    public static String toCsvLine(List<String> cells) {
        final StringBuilder line = new StringBuilder();
        for (int i = 0; i < cells.size(); i++) {
            if (i > 0) line.append(',');
            final String cell = cells.get(i) == null ? "" : cells.get(i);
            if (cell.contains(",") || cell.contains("\"") || cell.contains("\n") || cell.contains("\r")) {
                line.append('"').append(cell.replace("\"", "\"\"")).append('"');
            } else {
                line.append(cell);
            }
        }
        return line.append('\n').toString();
    }
}
