/*
 * Declares timed scheduling of a Runnable, which returns a Disposable, and of a continuation.
 */
package app.core;

public interface DelayedScheduler {
    Disposable schedule(long timeoutAt, Runnable pending,
            CoroutineContext context);

    void scheduleLater(long delay, PendingContinuation continuation);
}
