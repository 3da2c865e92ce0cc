package exceptions;

import app.error.CommandArgumentException;

/** A command named a furniture that is not in the scene. */
public class FurnitureNotFoundException extends CommandArgumentException {
    public FurnitureNotFoundException(String message) {
        super(message);
    }
}
