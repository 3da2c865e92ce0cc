package app.error;

/**
 * Thrown when an argument of the command is missing or wrong.
 */
public class CommandArgumentException extends CommandException {
    public CommandArgumentException(String message) {
        super(message);
    }
}
