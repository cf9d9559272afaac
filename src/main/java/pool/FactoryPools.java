/*
 * Pairs an androidx synchronized pool with a factory, so acquire always returns an object: it
 * reuses a pooled one or creates a new one. Objects that implement Poolable get their pool state's
 * inPool flag cleared on acquire and set on release. obtain builds such a pool of a given maximum
 * size whose resetter does nothing.
 */
package pool;

import android.util.Log;

import androidx.core.util.Pools;

public final class FactoryPools {
    /**
     * Used by obtain, so released objects keep their old field values until the next user
     * overwrites them.
     */
    public static final Resetter<Object> NO_OP_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(Object obj) {
        }
    };

    public interface Factory<T> {
        T create();
    }

    public interface Poolable {
        PoolStateVerifier.PoolState getPoolState();
    }

    public interface Resetter<T> {
        void reset(T t);
    }

    public static <T> FactoryPool<T> obtain(int maxPoolSize, Factory<T> factory) {
        return new FactoryPool(new Pools.SynchronizedPool<>(maxPoolSize), factory, NO_OP_RESETTER);
    }

    public static final class FactoryPool<T> implements Pools.Pool<T> {
        public final Factory<T> factory;
        public final Pools.Pool<T> pool;
        public final Resetter<T> resetter;

        public FactoryPool(Pools.SynchronizedPool pool, Factory factory, Resetter resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        // Takes an instance from the pool, creating a new one when the pool is empty.
        @Override
        public final T acquire() {
            T t;
            T pooled = this.pool.acquire();
            if (pooled == null) {
                t = this.factory.create();
                // The class name is built and logged only when verbose logging is enabled for this
                // tag.
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + t.getClass());
                }
            } else {
                t = pooled;
            }
            // Marks the object as out of the pool, whether it was reused or freshly created.
            if (t instanceof Poolable) {
                ((Poolable) t).getPoolState().inPool = false;
            }
            return t;
        }

        // Resets the instance and hands it back to the pool.
        @Override
        public final boolean release(T t) {
            if (t instanceof Poolable) {
                ((Poolable) t).getPoolState().inPool = true;
            }
            this.resetter.reset(t);
            // The flag is set and the resetter runs before the pool call. If the pool already
            // holds its maximum, the object is not kept and false is returned.
            return this.pool.release(t);
        }
    }
}
