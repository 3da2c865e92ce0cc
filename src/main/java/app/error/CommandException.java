package app.error;

/**
 * A command could not be carried out; the queue reports it and goes on with the next command.
 */
public class CommandException extends Exception {
    public CommandException(String message) {
        super(message);
    }
}
