package callback;

/** Told each time a selection changes; null when nothing is selected any more. */
public interface Callback<T> {

    void onSelection(T selection);
}
