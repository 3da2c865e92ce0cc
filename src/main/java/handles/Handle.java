package handles;

/** An editing handle of the manipulator; detached when the engine is disposed. */
public interface Handle {
    void detach();
}
