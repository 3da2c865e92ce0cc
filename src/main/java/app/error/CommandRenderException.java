package app.error;

/**
 * Thrown when the command could not render what it was asked to.
 */
public class CommandRenderException extends CommandException {
    public CommandRenderException(String message) {
        super(message);
    }
}
