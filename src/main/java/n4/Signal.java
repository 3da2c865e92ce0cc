package n4;

/** A flag or value that tells its listeners each time it is set. */
public class Signal<T> extends c_2<T> {

    public void set(T newValue) {
        onNext(newValue);
    }
}
