package app.pool.factory;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a Pools.Pool with a Factory and a Resetter, so that acquire() never returns null from an
 * empty pool.
 */
public final class FactoryPools {

    /**
     * Interface for allocating a poolable resource.
     *
     * @param <T> The type of resource that will be created.
     */
    public interface Factory<T> {
        /**
         * Allocate a new instance of a poolable resource.
         *
         * @return the newly created resource.
         */
        T create();
    }

    /**
     * Interface for resetting a resource before it is returned to the pool.
     *
     * @param <T> The type of resource to reset.
     */
    public interface Resetter<T> {
        /**
         * Reset any internal state in the object before it is returned to the pool.
         * <p>
         * This is an optional step and can be ignored by passing in a no-op Resetter instead.
         *
         * @param object The object to be reset.
         */
        void reset(@NonNull T object);
    }

    /**
     * Interface for a poolable resource to allow for lifecycle debugging.
     */
    public interface Poolable {
        /**
         * Returns a {@link ReleaseGuard} that can be used to check the lifecycle of this resource.
         *
         * @return The ReleaseGuard of this instance.
         */
        @NonNull
        ReleaseGuard getReleaseGuard();
    }

    /**
     * Wraps a pool function with support for {@link Poolable}s to collect lifecycle
     * errors.
     *
     * @param <T> The type of resource that can be pooled.
     */
    @NonNull
    public static <T extends Poolable> Pools.Pool<T> wrapPool(@NonNull Pools.Pool<T> pool,
                                                              @NonNull Factory<T> factory) {
        // Poolable objects are not reset on release. Only their ReleaseGuard flag changes.
        return createPool(pool, factory, getNoOpResetter());
    }


    /**
     * Create a new {@link FactoryPool} wrapping the given
     * {@link Pools.Pool} with the given {@link Factory}
     * and  {@link Resetter}.
     *
     * @param pool    The pool to wrap.
     * @param factory The factory to use to create new resources in the wrapped pool.
     * @param <T>     The type of data used by the pool.
     */
    @NonNull
    public static <T> Pools.Pool<T> createPool(
            @NonNull Pools.Pool<T> pool,
            @NonNull Factory<T> factory,
            @NonNull Resetter<T> resetter) {
        return new FactoryPool<>(pool, factory, resetter);
    }

    @NonNull
    public static <T> Resetter<T> getNoOpResetter() {
        // The unchecked cast holds because NOOP_RESETTER never touches its argument, so one shared
        // instance serves every T.
        return (Resetter<T>) NOOP_RESETTER;
    }




    /**
     * Create a new thread safe {@link Pools.Pool} wrapping the given {@link Factory}.
     *
     * @param size    The maximum size of pool.
     * @param factory The factory to use to construct resources.
     * @param <T>     The type of resource to construct.
     */
    @NonNull
    public static <T extends Poolable> Pools.Pool<T> createSynchronizedPool(int size,
                                                                            @NonNull Factory<T> factory) {
        return wrapPool(new Pools.SynchronizedPool<T>(size), factory);
    }

    /**
     * Creates and returns a new thread safe {@link Pools.Pool} that can hold up to 20 ArrayLists of the
     * given type.
     */
    @NonNull
    public static <T> Pools.Pool<List<T>> createDefaultListPool() {
        return createListPool(20 /*maxPoolSize*/);
    }

    /**
     * Creates and returns a new thread safe {@link Pools.Pool} that can hold up the given number of ArrayLists of the
     * given type.
     */
    @NonNull
    public static <T> Pools.Pool<List<T>> createListPool(int size) {
        // Lists are cleared when they are released through this pool, so an acquired list starts
        // empty. At most size lists are kept, and further releases are dropped.
        return createPool(new Pools.SynchronizedPool<List<T>>(size), new Factory<List<T>>() {
            @NonNull
            @Override
            public List<T> create() {
                return new ArrayList<>();
            }
        }, new Resetter<List<T>>() {
            @Override
            public void reset(@NonNull List<T> object) {
                object.clear();
            }
        });
    }

    public static final Resetter<Object> NOOP_RESETTER =
            new Resetter<Object>() {
                @Override
                public void reset(@NonNull Object object) {
                    // Do nothing.
                }
            };


    public static final class FactoryPool<T> implements Pools.Pool<T> {
        public final Pools.Pool<T> pool;
        public final Factory<T> factory;
        public final Resetter<T> resetter;

        public FactoryPool(
                @NonNull Pools.Pool<T> pool,
                @NonNull Factory<T> factory,
                @NonNull Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            // An empty wrapped pool returns null, and the factory fills that gap.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                // Checking the level first avoids building the message when verbose logging is
                // off.
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    Log.v(TAG, "Created new " + result.getClass());
                }
            }
            // Marks the instance as in use, so checkNotReleased() on its guard passes until it is
            // released again.
            if (result instanceof Poolable) {
                ((Poolable) result).getReleaseGuard().setReleased(false);
            }
            return result;
        }

        @Override
        public boolean release(@NonNull T instance) {
            // The flag is set before resetting and handing back. The object counts as released
            // even when a full wrapped pool drops it.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getReleaseGuard().setReleased(true);
            }
            resetter.reset(instance);
            // The instance has already been reset whatever the wrapped pool returns.
            return pool.release(instance);
        }
    }

    /**
     * Also passed to Log.isLoggable, so it must stay within that method's tag length limit.
     */
    private static final String TAG = "FactoryPools";
}
