package events;

/** Told when an observed object changed; source is the object, or null when unknown. */
public interface ChangeListener {
    void onChanged(Object source);
}
