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

    /** Preference set once the terms of use are accepted. */
    private static final String TERMS_OF_USE_ACCEPTED = "TERMS_OF_USE_ACCEPTED";

    /**
     * Shows the terms of use (see {@link #showDialog}) unless they were accepted already or this app
     * has none. Returns true when the dialog is shown.
     */
    public static boolean showDialogIfNeeded(android.content.Context context, androidx.fragment.app.FragmentManager fragmentManager,
            kotlin.jvm.functions.Function2<? super android.content.DialogInterface, ? super Integer, kotlin.Unit> listener, boolean askAcceptance) {
        if (context.getString(com.talrerel.osmose.android.stresslessconsumers.R.string.terms_of_use_message).isEmpty()
                || preferences.AppPreferences.INSTANCE.getPreferences().getBoolean(TERMS_OF_USE_ACCEPTED, false)) {
            return false;
        }
        showDialog(context, fragmentManager, listener, askAcceptance);
        return true;
    }

    /**
     * Shows the terms of use. With askAcceptance, the positive button accepts them (stored) and the
     * negative one declines; the listener gets the button either way.
     */
    public static void showDialog(android.content.Context context, androidx.fragment.app.FragmentManager fragmentManager,
            kotlin.jvm.functions.Function2<? super android.content.DialogInterface, ? super Integer, kotlin.Unit> listener, boolean askAcceptance) {
        app.dialogs.DestructiveConfirmDialog dialog = app.dialogs.DestructiveConfirmDialog.Factory.newInstance(false,
                context.getString(com.talrerel.osmose.android.stresslessconsumers.R.string.terms_of_use_title),
                context.getString(com.talrerel.osmose.android.stresslessconsumers.R.string.terms_of_use_message),
                context.getString(askAcceptance ? com.talrerel.osmose.android.stresslessconsumers.R.string.terms_of_use_accept
                        : com.talrerel.osmose.android.stresslessconsumers.R.string.close), null);
        dialog.setPositiveListener((dialogInterface, which) -> {
            if (askAcceptance && which == android.content.DialogInterface.BUTTON_POSITIVE) {
                preferences.AppPreferences.INSTANCE.getPreferences().edit().putBoolean(TERMS_OF_USE_ACCEPTED, true).apply();
            }
            return listener.invoke(dialogInterface, which);
        });
        dialog.show(fragmentManager, "TERMS_OF_USE_DIALOG");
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

    /**
     * A chooser banner's title from its text: the text as a label (see {@link #formatLabel(String)}),
     * with the colon separator of the current language.
     */
    public static String parse(String text) {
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
