package functional;

/** Receives one value, for example the error that ended a task. */
public interface Callback<T> {
    void call(T value);
}
