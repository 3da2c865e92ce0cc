package app.error;

/**
 * Thrown when the engine is not in a state where the command can run.
 */
public class CommandStateException extends CommandException {
    public CommandStateException(String message) {
        super(message);
    }
}
