package observable;

/** A value that is set and read. */
public class ObservableValue<T> {
    public T value;

    public void set(T value) {
        this.value = value;
    }
}
