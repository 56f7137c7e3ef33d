package app.core;

import kotlin.coroutines.CoroutineContext;

/**
 * The continuation a suspending helper is called with: resumeWith takes the value, or a failure
 * made by kotlin.ResultKt.createFailure.
 */
public interface SuspendContinuation {
    CoroutineContext getContext();

    void resumeWith(Object result);
}
