/*
 * Bundles what a queued continuation needs: the Executor to run it on, the Continuation to call
 * with the finished task, and the TaskCompletionSource that receives the continuation's result,
 * failure or cancellation.
 */
package ccc71.tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

import ccc71.continuation.Continuation;

public final class ContinuationListener<TResult, TContinuationResult>
        implements Listener<TResult> {
    public final Executor executor;
    public final Continuation<TResult, TContinuationResult> continuation;
    public final TaskCompletionSource<TContinuationResult> task;

    public ContinuationListener(@NonNull Executor executor, @NonNull Continuation<TResult, TContinuationResult> continuation, @NonNull TaskCompletionSource<TContinuationResult> source) {
        this.executor = executor;
        this.continuation = continuation;
        this.task = source;
    }
}
