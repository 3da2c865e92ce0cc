package android.support.v4.media;

/** The app's StringBuilder finisher: appends an int and a closing text, and returns the whole text. */
public final class b_2 {

    private b_2() {}

    public static String a(StringBuilder builder, int value, String end) {
        return builder.append(value).append(end).toString();
    }
}
