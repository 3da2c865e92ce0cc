/*
 * Passes each Glide lifecycle event on to every target in the set. The set is backed by a
 * WeakHashMap, so targets not referenced elsewhere drop out without explicit removal. Each event
 * iterates a snapshot, so targets can join or leave during a callback.
 */
package app.lifecycle;

import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Forwards lifecycle callbacks to every tracked listener.
 */
public final class LifecycleForwarder implements LifecycleListener {
    public final Set<Target<?>> listeners = Collections.newSetFromMap(new WeakHashMap<>());

    @Override
    public void onDestroy() {
        for (Target<?> listener : Util.getSnapshot(listeners)) {
            listener.onDestroy();
        }
    }

    @Override
    public void onStart() {
        for (Target<?> listener : Util.getSnapshot(listeners)) {
            listener.onStart();
        }
    }

    @Override
    public void onStop() {
        for (Target<?> listener : Util.getSnapshot(listeners)) {
            listener.onStop();
        }
    }
}
