package n4;

/** Receives the values of a source. */
public interface e_2<T> {

    void onNext(T value);
}
