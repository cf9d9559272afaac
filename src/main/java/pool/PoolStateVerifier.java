package pool;

/** Pool state kept by a FactoryPools.Poolable. */
public abstract class PoolStateVerifier {
    /** inPool is set while the instance sits in its pool and cleared when it is handed out. */
    public static final class PoolState {
        public volatile boolean inPool;
    }
}
