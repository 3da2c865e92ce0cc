package app.command;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxRuntimeException;

import app.engine.EngineLifecycle;
import app.engine.VisualizationEngine;
import app.error.CommandException;
import logging.ErrorReporter;

import java.io.FileNotFoundException;
import java.util.Stack;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Queue that stores user's commands. Things might be added to the queue only
 * until they are executed, it means, the queue will flush its data every step.
 * Commands that have a delay stay queued for the following steps. It uses the
 * command design pattern for event operation from the application layer to the
 * engine domain controller. The managed objects are commands.
 */
public class CommandQueue implements EngineLifecycle {

    /**
     * A thread-safe deque, so commands can be added while a flush is draining it.
     */
    public final LinkedBlockingDeque<Command> commands = new LinkedBlockingDeque();
    public final Stack<Command> history = new Stack();
    public final Stack<Command> pendingCommands = new Stack();

    /**
     * The running engine and its queue, for senders outside the engine; the engine's host sets
     * them when it creates both.
     */
    public static VisualizationEngine engine;
    public static CommandQueue buffer;

    /** Queues the command on the running queue. */
    public static void submit(Command command) {
        buffer.push(command);
    }

    /** Queues the command; a new command discards the pending ones. */
    public void push(Command command) {
        commands.add(command);
        pendingCommands.clear();
    }

    /**
     * In this part of the execution of the engine the commands are iterated and
     * this method is called to empty the command list: the commands without delay
     * are executed, the others get their delay decremented and stay queued.
     */
    @Override
    public void stop() {
        /* commands delayed to a later step */
        LinkedBlockingDeque<Command> tempCommands = new LinkedBlockingDeque<Command>();
        // Commands added during this loop, for example by listeners, are also run in this same
        // flush.
        while (!commands.isEmpty()) {
            Command command = commands.removeFirst();
            // Delay 0 runs now. A delay of 10 is decremented on ten flushes, and the command runs
            // on the eleventh.
            if (command.delay == 0)
                try {
                    // Passing false means children are not logged after they run.
                    command.execute(false);
                } catch (GdxRuntimeException | FileNotFoundException | CommandException e) {
                    Gdx.app.error("Command Flush", "[DO] error : " + e.getMessage() +
                            " on command : " + command);
                    e.printStackTrace();
                    ErrorReporter.report(e);
                }
            else {
                command.delay--;
                // Deferred commands are held apart until the drain ends. Putting them back into
                // commands inside the loop would never empty it.
                tempCommands.add(command);
            }
        }
        while (!tempCommands.isEmpty()) commands.add(tempCommands.removeFirst());
    }

    @Override
    public void start() {

    }

    @Override
    public void update() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void setTrackingActive(boolean active) {

    }

    @Override
    public void init() {

    }

    @Override
    public void reset() {

    }

    @Override
    public void release() {

    }

    @Override
    public void resize(int width, int height) {

    }


}
