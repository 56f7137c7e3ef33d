package app.core;

public abstract class BackgroundThread extends Thread {
    public final Object payload;

    /**
     * Default background thread
     */
    public BackgroundThread() {
        // Default threads run at minimum priority with no payload.
        this(MIN_PRIORITY, null);
    }

    /**
     * Background thread with priority (1 to 10), started right away
     * @param priority thread priority (1: min, 10: max)
     */
    public BackgroundThread(int priority, Object payload) {
        this(priority, payload, true);
    }

    /**
     * Background thread with priority; without autoStart the subclass calls start() once its own
     * fields are set, as runThread reads them.
     */
    public BackgroundThread(int priority, Object payload, boolean autoStart) {
        super();
        this.payload = payload;
        // Thread.setPriority throws IllegalArgumentException outside 1 to 10.
        setPriority(priority);
        // With autoStart the thread starts before subclass constructors run, so runThread must not
        // rely on fields they assign.
        if (autoStart) start();
    }

    @Override
    public void run() {
        try {
            runThread();
        } catch (Throwable ex) {
            // Any throwable goes to CommonUtils.logCrash instead of ending the thread uncaught.
            app.util.CommonUtils.logCrash(ex, true);
        }
    }

    public abstract void runThread();
}
