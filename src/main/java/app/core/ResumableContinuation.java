package app.core;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.ResultKt;
import kotlin.coroutines.CoroutineContext;

/**
 * A continuation that can be resumed once, before or after its caller suspended, and cancelled.
 * getResult either hands back a result that came first or tells the caller to suspend; a result
 * that comes later resumes the delegate.
 */
public final class ResumableContinuation implements SuspendContinuation {
    /** The state: ACTIVE until resumed or cancelled, then the result. */
    public static final AtomicReferenceFieldUpdater<ResumableContinuation, Object> stateUpdater =
            AtomicReferenceFieldUpdater.newUpdater(ResumableContinuation.class, Object.class, "_state");
    public static final AtomicIntegerFieldUpdater<ResumableContinuation> decisionUpdater =
            AtomicIntegerFieldUpdater.newUpdater(ResumableContinuation.class, "_decision");
    public static final IncompleteState ACTIVE = new IncompleteState() {
        @Override
        public String toString() {
            return "Active";
        }
    };

    public final int resumeMode;
    public final SuspendContinuation delegate;
    public volatile Object _state = ACTIVE;
    /** 0 undecided, 1 the caller suspended, 2 resumed before the caller asked */
    public volatile int _decision;
    public volatile CompletionHandler cancelHandler;

    public ResumableContinuation(int resumeMode, SuspendContinuation delegate) {
        this.resumeMode = resumeMode;
        this.delegate = delegate;
    }

    /** Makes the continuation cancellable; with no parent task to follow there is nothing to link. */
    public void initCancellability() {
    }

    public void invokeOnCancellation(CompletionHandler handler) {
        cancelHandler = handler;
        Object state = _state;
        if (state instanceof FailedResult) handler.invoke(((FailedResult) state).cause);
    }

    public boolean cancel(Throwable cause) {
        if (!tryResume(ResultKt.createFailure(cause))) return false;
        CompletionHandler handler = cancelHandler;
        if (handler != null) handler.invoke(cause);
        return true;
    }

    /** Resumes with the result unless already resumed; false when it came too late. */
    public boolean tryResume(Object result) {
        if (!stateUpdater.compareAndSet(this, ACTIVE, result)) return false;
        if (!decisionUpdater.compareAndSet(this, 0, 2)) delegate.resumeWith(result);
        return true;
    }

    /** The result if it already came, else the suspension marker. */
    public Object getResult() {
        if (decisionUpdater.compareAndSet(this, 0, 1)) return SuspendMarker.COROUTINE_SUSPENDED;
        Object state = _state;
        ResultKt.throwOnFailure(state);
        return state;
    }

    @Override
    public CoroutineContext getContext() {
        return delegate.getContext();
    }

    @Override
    public void resumeWith(Object result) {
        tryResume(result);
    }
}
