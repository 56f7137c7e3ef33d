package app.support;

/**
 * Holds a single instance per thread
 */
public final class ThreadStore {

    /**
     * The instance per thread
     */
    public static final ThreadLocal<ThreadContext> mInstance = new ThreadLocal<ThreadContext>();

    /**
     * Get the instance for the calling thread
     * @return a unique instance per thread
     */
    public static ThreadContext current() {
        // The first call on a thread creates a ThreadWrapper for that thread. Later calls on the
        // same thread return that same instance.
        ThreadContext inst = mInstance.get();
        if (inst == null) {
            inst = new ThreadWrapper(Thread.currentThread());
            mInstance.set(inst);
        }
        return inst;
    }
}
