package pool;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Clears lists so that they can be reused
 */
public class ListResetter implements FactoryPools.Resetter {

    /**
     * Empties the list in place; throws ClassCastException for a non-List.
     */
    @Override
    public void reset(@NonNull Object list) {
        ((List) list).clear();
    }
}
