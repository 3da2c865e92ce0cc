package callbacks;

/** Called once, when the work it was handed to is done. */
public interface FinishCallback {
    void call();
}
