package d2;

/** File names made from user texts. */
public final class FileNames {

    private FileNames() {}

    /**
     * The name with each character that file systems refuse ({@code \ / : * ? " < > |} and control
     * characters) replaced by '_', and without leading or trailing blanks and dots.
     */
    public static String sanitize(String name) {
        StringBuilder builder = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            builder.append(c < 0x20 || "\\/:*?\"<>|".indexOf(c) >= 0 ? '_' : c);
        }
        String result = builder.toString().replaceAll("^[\\s.]+|[\\s.]+$", "");
        return result.isEmpty() ? "_" : result;
    }

    /** The name as a file system takes it: see sanitize. */
    public static String toFileSystemName(String name) {
        return sanitize(name);
    }
}
