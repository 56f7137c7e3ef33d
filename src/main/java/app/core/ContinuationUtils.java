package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;

/**
 * Starting blocks and dispatching continuations.
 */
public final class ContinuationUtils {
    /**
     * The continuation as the dispatcher of its context wraps it, so resuming it dispatches; itself
     * when the context has no dispatcher.
     */
    public static SuspendContinuation intercepted(SuspendContinuation continuation) {
        ContinuationInterceptor interceptor = continuation.getContext().get(ContinuationInterceptor.Key);
        if (interceptor == null) return continuation;
        Continuation<Object> dispatched = interceptor.interceptContinuation(new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return continuation.getContext();
            }

            @Override
            public void resumeWith(Object result) {
                continuation.resumeWith(result);
            }
        });
        return new SuspendContinuation() {
            @Override
            public CoroutineContext getContext() {
                return dispatched.getContext();
            }

            @Override
            public void resumeWith(Object result) {
                dispatched.resumeWith(result);
            }
        };
    }

    /** Runs the block at once in the current thread, up to its first suspension. */
    public static Object startUndispatched(SuspendBlock block, Object receiver, SuspendContinuation completion) {
        return block.invoke(receiver, completion);
    }
}
