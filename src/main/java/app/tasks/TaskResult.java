package app.tasks;

/**
 * What a task ends with.
 */
public final class TaskResult {

    private TaskResult() {
    }

    /** The value a task ended with. */
    public static class TaskResultValue {
        public final Object value;

        public TaskResultValue(Object value) {
            this.value = value;
        }
    }
}
