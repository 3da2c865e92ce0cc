package ol;

import java.io.File;

/** File name helpers under a short name: the separators of a path. */
public final class e_2 {
    /** This system's name separator. */
    public static final char a = File.separatorChar;

    private e_2() {}

    /** Index of the last '/' or '\\' of the path; -1 when it has none or is null. */
    public static int a(final String path) {
        if (path == null) return -1;
        return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
    }
}
