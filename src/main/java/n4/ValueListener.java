package n4;

/** Receives the values of a {@link ValueSource}, then its end. */
public interface ValueListener<T> extends e_2<T> {

    void onComplete();
}
