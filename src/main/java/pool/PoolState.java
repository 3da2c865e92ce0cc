package pool;

/**
 * State that a pooled object carries, so that the pool can tell whether the object is held by the
 * pool or handed out.
 */
public abstract class PoolState {

    /** The plain state: a flag that the pool sets on release and clears on acquire. */
    public static final class Default extends PoolState {
        public volatile boolean inPool;
    }
}
