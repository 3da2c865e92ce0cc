package ol;

/** File name helpers under a short name: where the last separator of a path is. */
public final class e_2 {
    private e_2() {}

    /** Index of the last '/' or '\\' of the path; -1 when it has none or is null. */
    public static int a(final String path) {
        if (path == null) return -1;
        return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
    }
}
