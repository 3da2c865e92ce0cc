package operators;

import observers.ResultObserver;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The operator that owns a drain loop: its terminal flags, the work-in-progress count that
 * serialises the drain, and how a polled value is handed to the observer.
 */
public abstract class DrainParent<T, U> {
    public volatile boolean cancelled;
    public volatile boolean done;
    private final AtomicInteger wip = new AtomicInteger();


    /** Adds m (negative to give back handled work) and returns the work still pending. */
    public int leave(int m) {
        return wip.addAndGet(m);
    }

    public abstract void accept(ResultObserver<? super U> observer, T value);
}
