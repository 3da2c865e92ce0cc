package draining;

import functions.StopCondition;

/** Shared state of the queue-drain loops. */
public final class DrainHelper {

    private DrainHelper() {
    }

    /** A drain that can be cancelled; the drain loops read cancelled before each item. */
    public static class DrainTask implements StopCondition {
        public volatile boolean cancelled;

        @Override
        public boolean getAsBoolean() {
            return cancelled;
        }
    }
}
