package app.core;

/**
 * A running piece of asynchronous work (a job) that others can wait for.
 */
public interface Task {
    /** Starts a lazily created task; false when it was already started. */
    boolean start();

    /** Returns UnitValue.INSTANCE once the task is complete, or SuspendMarker.COROUTINE_SUSPENDED and resumes completion later. */
    Object join(SuspendContinuation completion);

    TaskHandle invokeOnCompletion(boolean onCancelling, CompletionHandler handler);
}
