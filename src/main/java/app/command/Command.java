package app.command;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

import app.engine.VisualizationEngine;
import app.error.CommandArgumentException;
import app.error.CommandLoadException;
import app.error.CommandRenderException;
import app.error.CommandResourceException;
import app.error.CommandStateException;

/**
 * <p>Base command class. A command must contain an operation that is exactly that,
 * a discrete operation that executes an action within the engine API.</p>
 * <p>A command may hold child commands, which are run after it and cancelled
 * with it when an error occurs.</p>
 */
public abstract class Command {

    /**
     * Set once in the constructor; every command keeps the engine it was created with.
     */
    public final VisualizationEngine context;
    public final Array<Command> children = new Array();
    public Commands.FinishListener onSuccess;
    public Commands.ErrorListener onError;
    /** number of queue flushes before processing execution */
    public int delay;
    public String description = "";
    /**
     * By default, a failure with an error listener set also cancels this command and all its
     * children.
     */
    public boolean cancelOnError = true;

    /**
     * Instantiate command within the given context
     */
    public Command(VisualizationEngine object) {
        this.context = object;
        // Subclasses overwrite this after calling super, so toString reports their own name.
        description = "abstract";
    }

    /**
     * Perform the operation of the command.
     */
    public abstract void run() throws CommandArgumentException, CommandStateException, CommandLoadException,
            CommandResourceException, CommandRenderException;

    /**
     * Run the command and its children, then trigger the success listener. On error
     * the error listener is triggered (or the error is rethrown when there is none)
     * and, if cancelOnError is set, the command and its children are cancelled.
     */
    public void execute(boolean errorsFatal) throws CommandArgumentException, CommandStateException,
            CommandLoadException, CommandResourceException, CommandRenderException {
        // The command itself runs before its children. The first throw skips the remaining
        // children and the success listener.
        try {
            run();
            for (Command command : children) {
                command.run();
                // Children are logged after running only when errorsFatal is set.
                if (errorsFatal) command.logResult();
            }
            if (onSuccess != null) {
                onSuccess.onFinish();
                // Cleared after firing, so executing the same command again does not notify twice.
                onSuccess = null;
            }
        } catch (Exception e) {
            // Without an error listener the exception is rethrown and nothing is cancelled.
            if (onError != null) {
                onError.onError(e);
                onError = null;
                if (cancelOnError) {
                    try {
                        // Cancel failures are only logged, so every child still gets its own
                        // cancel attempt.
                        cancel();
                    } catch (Exception e1) {
                        Gdx.app.error("Cancel", e1.getMessage());
                    }

                    for (Command command : children) {
                        try {
                            command.cancel();
                        } catch (Exception e1) {
                            Gdx.app.error("Cancel", e1.getMessage());
                        }
                        // Each child is logged whether or not its cancel succeeded.
                        command.logResult();
                    }
                }
            } else throw e;
        }
    }

    public void logResult() {
        Gdx.app.log("INFO", "" + this);
    }

    @Override
    public String toString() {
        return "Command : " + description;
    }

    /**
     * Cancel execution
     */
    public abstract void cancel();
}
