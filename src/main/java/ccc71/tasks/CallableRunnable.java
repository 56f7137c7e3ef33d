/*
 * Runs a Callable on whatever thread executes it and passes the outcome to a TaskCompletionSource.
 * The returned value becomes the result, and any thrown Exception completes the task exceptionally
 * instead.
 */
package ccc71.tasks;

import java.util.concurrent.Callable;

public final class CallableRunnable implements Runnable {

    public final TaskCompletionSource completionSource;

    public final Callable callable;

    public CallableRunnable(TaskCompletionSource completionSource, Callable callable) {
        this.completionSource = completionSource;
        this.callable = callable;
    }

    @Override
    public final void run() {

        try {
            this.completionSource.setResult(this.callable.call());
        } catch (Exception exception) {
            // Otherwise complete the task with the exception.
            this.completionSource.setException(exception);
        }
    }
}
