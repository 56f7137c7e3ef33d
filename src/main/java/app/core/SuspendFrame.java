package app.core;

import kotlin.ResultKt;
import kotlin.coroutines.CoroutineContext;

/**
 * The saved state of a suspending AppUtils call. On resume the result is kept, the sign bit of
 * label marks the resume, and the call is run again with this frame.
 */
public abstract class SuspendFrame implements SuspendContinuation {
    public final SuspendContinuation completion;
    public int label;
    public Object result;

    protected SuspendFrame(SuspendContinuation completion) {
        this.completion = completion;
    }

    /** Runs the call again with this frame. */
    protected abstract Object invokeSuspend();

    @Override
    public CoroutineContext getContext() {
        return completion.getContext();
    }

    @Override
    public void resumeWith(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object outcome;
        try {
            outcome = invokeSuspend();
            if (outcome == SuspendMarker.COROUTINE_SUSPENDED) return;
        } catch (Throwable e) {
            outcome = ResultKt.createFailure(e);
        }
        completion.resumeWith(outcome);
    }
}
