/*
 * Object pooling on top of androidx Pools. createPool wraps a synchronized pool of fixed capacity
 * in a FactoryPool, which falls back to its factory when the pool is empty and runs a resetter on
 * every release. Objects implementing Poolable have their PoolState flag cleared on acquire and
 * set on release.
 */
package pool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

public final class FactoryPools {

    public static final Resetter<Object> noOpResetter =
        new Resetter<Object>() {
            @Override
            public void reset(@NonNull Object object) {
            }
        };

    @NonNull
    public static <T extends Poolable> Pools.Pool<T> createPool(
        int size, @NonNull Factory<T> factory) {
        // The capacity must be positive; androidx rejects zero or less with
        // IllegalArgumentException.
        Pools.SynchronizedPool<T> pool = new Pools.SynchronizedPool<>(size);
        // The shared resetter ignores its argument, so reusing it for any T needs no check at run
        // time.
        Resetter<T> threadSafeResetter = (Resetter<T>) (Resetter<?>) noOpResetter;
        return new FactoryPool<T>(pool, factory, threadSafeResetter);
    }

    public static final class FactoryPool<T> implements Pools.Pool<T> {
        public final Factory<T> factory;
        public final Resetter<T> resetter;
        public final Pools.Pool<T> pool;

        public FactoryPool(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory,
            @NonNull Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                // Logging happens only for newly created objects, and only when verbose logging is
                // enabled for this tag.
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            // The cast requires every Poolable's state to be a PoolState.Default; any other
            // PoolState type throws ClassCastException.
            if (result instanceof Poolable) {
                ((PoolState.Default) ((Poolable) result).getPoolState()).inPool = false;
            }
            return result;
        }

        @Override
        public boolean release(@NonNull T instance) {
            if (instance instanceof Poolable) {
                ((PoolState.Default) ((Poolable) instance).getPoolState()).inPool = true;
            }
            resetter.reset(instance);
            // Returns false when the pool is already full, and the instance is then not kept.
            return pool.release(instance);
        }
    }

    public interface Poolable {
        @NonNull
        PoolState getPoolState();
    }

    public interface Resetter<T> {
        void reset(@NonNull T object);
    }

    public interface Factory<T> {
        T create();
    }
}
