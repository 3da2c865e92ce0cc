package androidx.constraintlayout.core.motion;

/** The app's StringBuilder finisher: appends two texts, and returns the whole text. */
public final class b_2 {

    private b_2() {}

    public static String a(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
