package app.error;

/**
 * Thrown when a model or texture of the command could not be loaded.
 */
public class CommandLoadException extends CommandException {
    public CommandLoadException(String message) {
        super(message);
    }
}
