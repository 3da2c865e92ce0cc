package errors;

import app.error.CommandLoadException;

/** A model could not be loaded into the scene. */
public class LoadException extends CommandLoadException {
    public LoadException(String message) {
        super(message);
    }
}
