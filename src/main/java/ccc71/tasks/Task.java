/*
 * Read-only view of an asynchronous result: callers check completion, read the result, which may
 * be null, or chain a continuation run on a given Executor.
 */
package ccc71.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Executor;

import ccc71.continuation.Continuation;

public abstract class Task<TResult> {

    @Nullable
    public abstract TResult getResult();

    public abstract boolean isComplete();

    @NonNull
    public abstract <TContinuationResult> Task<TContinuationResult> continueWith(@NonNull Executor executor, @NonNull Continuation<TResult, TContinuationResult> continuation);
}
