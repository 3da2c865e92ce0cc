package errors;

/** A predefined project file that does not hold exactly one project. */
public class ProjectImportException extends RuntimeException {
    public ProjectImportException(final String message) {
        super(message);
    }
}
