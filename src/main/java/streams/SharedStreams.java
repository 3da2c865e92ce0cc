package streams;

import io.reactivex.rxjava3.subjects.BehaviorSubject;

/** Value streams shared across the app's parts; a new subscriber gets the latest value first. */
public final class SharedStreams {

    /** Whether taps may select in the scene: true after each tap ticket, false once disabled. */
    public static final BehaviorSubject<Boolean> enabledState = BehaviorSubject.create();

    private SharedStreams() {
    }
}
