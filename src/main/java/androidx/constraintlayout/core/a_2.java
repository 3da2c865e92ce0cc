package androidx.constraintlayout.core;

/** The app's StringBuilder finisher: appends a float and a closing text, and returns the whole text. */
public final class a_2 {

    private a_2() {}

    public static String a(StringBuilder builder, float value, String end) {
        return builder.append(value).append(end).toString();
    }
}
