package android.support.v4.media;

/** The app's StringBuilder starter: a builder holding the given text, ready for appends. */
public final class c_2 {

    private c_2() {}

    public static StringBuilder a(String start) {
        return new StringBuilder(start);
    }
}
