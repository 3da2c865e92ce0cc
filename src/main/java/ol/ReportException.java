package ol;

/** A script report could not be written. */
public class ReportException extends RuntimeException {

    public ReportException(String message) {
        super(message);
    }
}
