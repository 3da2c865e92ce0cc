/*
 * Lets one Callback type stand for three different calls. The constructor sets kind and stores a
 * target and an argument, and accept casts them by kind and forwards the received value. The
 * display constructor sets DIMENSION, which routes to advanceMode. The loader constructor sets
 * LOAD_RESULT, which routes to the load task's result handler.
 */
package app.furniture.display;

import events.Callback;
import graphics.FrameContext;
import app.loader.ObjectLoader;
import app.tasks.TaskResult;

import java.util.Map;

public final class CallbackDispatcher implements Callback {
    /**
     * Values for the discriminant.
     */
    private static final int DIMENSION = 1;

    /**
     * Values for the discriminant.
     */
    private static final int NEXT_DIMENSION = 0;

    /**
     * Values for the discriminant.
     */
    private static final int LOAD_RESULT = 2;

    /**
     * Selects which call is dispatched.
     */
    public final int kind;

    /**
     * Extra argument passed along with the target.
     */
    public final Object argument;

    /**
     * The object the call is dispatched to.
     */
    public final Object target;

    public CallbackDispatcher(BaseDimensionDisplay baseDimensionDisplay, FrameContext frameContext) {
        this.kind = DIMENSION;
        this.target = baseDimensionDisplay;
        this.argument = frameContext;
    }

    @Override
    public final void accept(Object obj) {
        // The received object is cast to Void for the two display kinds and to a task result value
        // for the loader kind. A value of another type throws ClassCastException.
        switch (this.kind) {
            case DIMENSION:
                BaseDimensionDisplay.advanceModeCallback((BaseDimensionDisplay) this.target, (FrameContext) this.argument, (Void) obj);
                return;
            case NEXT_DIMENSION:
                BaseDimensionDisplay.forwardNextModeCallback((BaseDimensionDisplay) this.target, (Callback) this.argument, (Void) obj);
                return;
            // Any kind other than 0 and 1, LOAD_RESULT included, goes to the loader.
            default:
                ObjectLoader.LoadTask.onResult((ObjectLoader.LoadTask) this.target, (Map.Entry) this.argument, (TaskResult.TaskResultValue) obj);
                return;
        }
    }

    public CallbackDispatcher(ObjectLoader.LoadTask loadTask, Map.Entry entry) {
        this.kind = LOAD_RESULT;
        this.target = loadTask;
        this.argument = entry;
    }
}
