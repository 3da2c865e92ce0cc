/*
 * Checks a FactoryPools pool of capacity 1. An empty pool makes objects with the factory, and a
 * release stores one idle object and sets its PoolState inPool flag. A second release is refused,
 * and an acquire hands back the stored object and clears the flag.
 */
package pool;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.core.util.Pools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FactoryPoolsTest {

    /**
     * The pool reads and sets its flag through getPoolState, so Item only has to expose a
     * PoolState.Default.
     */
    static final class Item implements FactoryPools.Poolable {
        final PoolState.Default state = new PoolState.Default();
        @Override public PoolState getPoolState() { return state; }
    }

    @Test
    public void anEmptyPoolCreatesAndReleasedObjectsAreReusedAndFlagged() {
        // Capacity 1 with Item::new as the factory used when the pool is empty.
        Pools.Pool<Item> pool = FactoryPools.createPool(1, Item::new);
        // The pool starts empty, so this object comes from the factory and is not flagged.
        Item first = pool.acquire();
        assertFalse(first.state.inPool);
        assertTrue(pool.release(first));
        assertTrue(first.state.inPool);
        // The pool holds one idle object: a second release is refused.
        assertFalse(pool.release(new Item()));
        assertSame(first, pool.acquire());
        assertFalse(first.state.inPool);
        // The one idle object was just taken, so the pool is empty and the factory makes a new
        // one.
        assertNotSame(first, pool.acquire());
    }
}
