package app.loader;

import java.util.HashMap;
import java.util.Map;

import app.tasks.TaskResult;

/**
 * Loads scene objects in tasks; each task keeps the result of each of its entries as it arrives.
 */
public class ObjectLoader {

    /** One load: the results of its entries, by entry key. */
    public static class LoadTask {
        public final Map<Object, TaskResult.TaskResultValue> results = new HashMap<>();

        /** Records the result of the entry's load (the callback of CallbackDispatcher's kind 2). */
        public static void onResult(LoadTask task, Map.Entry entry, TaskResult.TaskResultValue value) {
            task.results.put(entry.getKey(), value);
        }
    }
}
