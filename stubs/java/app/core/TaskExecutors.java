// Stand-in for Play Core split install (language packs; library not served): shared executors.
package app.core;

public final class TaskExecutors {
    public static final MainExecutor MAIN_THREAD = new MainExecutor();
}
