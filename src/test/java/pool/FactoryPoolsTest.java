/*
 * Checks FactoryPools.obtain with capacity 1. Acquiring from an empty pool creates new items, and
 * release keeps items up to capacity while setting PoolState.inPool. A later acquire hands back
 * the kept item and clears the flag.
 */
package pool;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FactoryPoolsTest {

    /**
     * Minimal poolable whose only state is the PoolState that the pool reads and writes.
     */
    static class Item implements FactoryPools.Poolable {
        final PoolStateVerifier.PoolState state = new PoolStateVerifier.PoolState();

        @Override
        public PoolStateVerifier.PoolState getPoolState() {
            return state;
        }
    }

    @Test
    public void acquireCreatesOrReusesAndTracksPoolState() {
        FactoryPools.FactoryPool<Item> pool = FactoryPools.obtain(1, Item::new);
        Item a = pool.acquire();
        Item b = pool.acquire();
        assertNotSame(a, b);
        assertFalse(a.state.inPool);

        assertTrue(pool.release(a));
        assertTrue(a.state.inPool);
        // The pool holds one: the second is refused but still marked.
        assertFalse(pool.release(b));
        assertTrue(b.state.inPool);

        // The kept item is reused instead of a new one being made.
        assertSame(a, pool.acquire());
        assertFalse(a.state.inPool);
    }
}
