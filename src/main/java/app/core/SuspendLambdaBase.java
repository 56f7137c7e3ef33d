package app.core;

import kotlin.ResultKt;
import kotlin.coroutines.CoroutineContext;

/**
 * Base of a suspending block compiled to a class: invokeSuspend runs it from its saved label, and
 * a result other than the suspension marker goes to completion.
 */
public abstract class SuspendLambdaBase implements SuspendContinuation {
    public final int arity;
    public final SuspendContinuation completion;

    protected SuspendLambdaBase(int arity, SuspendContinuation completion) {
        this.arity = arity;
        this.completion = completion;
    }

    public abstract Object invokeSuspend(Object result);

    @Override
    public CoroutineContext getContext() {
        return completion.getContext();
    }

    @Override
    public void resumeWith(Object result) {
        Object outcome;
        try {
            outcome = invokeSuspend(result);
            if (outcome == SuspendMarker.COROUTINE_SUSPENDED) return;
        } catch (Throwable e) {
            outcome = ResultKt.createFailure(e);
        }
        completion.resumeWith(outcome);
    }
}
