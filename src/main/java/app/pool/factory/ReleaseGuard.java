package app.pool.factory;

import androidx.annotation.NonNull;

/**
 * Tracks whether a pooled object is currently released. FactoryPool sets the flag false on acquire
 * and true on release.
 */
public abstract class ReleaseGuard {
    /**
     * Creates an instance of {@code ReleaseGuard} that is thread-safe.
     */
    @NonNull
    public static ReleaseGuard createGuard() {
        return new GuardImpl();
    }

    public ReleaseGuard() {
    }

    /**
     * See {@link GuardImpl#setReleased(boolean)}.
     */
    public abstract void setReleased(boolean isReleased);

    /**
     * See {@link GuardImpl#checkNotReleased()}.
     */
    public abstract void checkNotReleased();

    /**
     * A thread-safe implementation of {@link ReleaseGuard}.
     */
    public static class GuardImpl extends ReleaseGuard {
        /**
         * volatile, so a release on one thread is seen by checkNotReleased() on another. A new
         * guard starts false, which counts as in use.
         */
        public volatile boolean isReleased;

        public GuardImpl() {
        }

        /**
         * Manually updates the state of the guarded resource. {@code true} to indicate that
         * the resource has been released (and should not be used), {@code false} to indicate that it is
         * in use.
         */
        @Override
        public void setReleased(boolean isReleased) {
            this.isReleased = isReleased;
        }

        /**
         * Throws an exception if the resource has been released and should not be in use.
         */
        @Override
        public void checkNotReleased() {
            // Only the flag is read, so an object never handed to a pool always passes.
            if (isReleased) {
                throw new IllegalStateException("Already released");
            }
        }
    }
}
