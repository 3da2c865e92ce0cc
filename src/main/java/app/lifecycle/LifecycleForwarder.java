package app.lifecycle;

import app.targets.LifecycleListener;
import app.util.SnapshotUtils;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Forwards lifecycle callbacks to every tracked listener.
 */
public final class LifecycleForwarder implements LifecycleCallbacks {
    /**
     * Listeners are held as weak keys, so one with no other strong reference can disappear from
     * the set between callbacks without ever being removed here.
     */
    public final Set<LifecycleListener<?>> listeners = Collections.newSetFromMap(new WeakHashMap<>());

    @Override
    public void onDestroy() {
        for (LifecycleListener<?> listener : SnapshotUtils.snapshot(listeners)) {
            listener.onDestroy();
        }
    }

    @Override
    public void onStart() {
        for (LifecycleListener<?> listener : SnapshotUtils.snapshot(listeners)) {
            listener.onStart();
        }
    }

    @Override
    public void onStop() {
        for (LifecycleListener<?> listener : SnapshotUtils.snapshot(listeners)) {
            listener.onStop();
        }
    }
}
