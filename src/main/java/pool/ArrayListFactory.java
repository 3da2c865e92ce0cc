package pool;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * A factory that creates ArrayList objects when requested
 */
public class ArrayListFactory implements FactoryPools.Factory {

    /**
     * Each call returns a new empty ArrayList, never a shared one.
     */
    @NonNull
    @Override
    public Object create() {
        return new ArrayList<>();
    }
}
