/*
 * Callback that maps a finished TaskResult to a continuation result.
 */
package app.support;

import androidx.annotation.NonNull;

public interface Continuation2<TResult, TContinuationResult> {
    TContinuationResult then(@NonNull TaskResult<TResult> task) throws Exception;
}
