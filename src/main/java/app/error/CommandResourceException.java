package app.error;

import java.io.FileNotFoundException;

/**
 * Thrown when a file or resource that the command needs is not found.
 */
public class CommandResourceException extends FileNotFoundException {
    public CommandResourceException(String message) {
        super(message);
    }
}
