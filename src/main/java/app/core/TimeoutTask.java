package app.core;

import java.util.ArrayList;

import kotlin.ResultKt;
import kotlin.coroutines.CoroutineContext;

/**
 * The task of a block run under a timeout. It is the block's receiver and completion; run() is
 * the timeout, which ends the task with a TimeoutError. Blocks are not interrupted: the caller is
 * resumed when a suspended block finishes, with the timeout if that came first.
 */
public final class TimeoutTask implements Task, SuspendContinuation, Runnable {
    private static final IncompleteState ACTIVE = new IncompleteState() {
    };

    public final long timeMillis;
    public final SuspendContinuation continuation;
    private Object state = ACTIVE;
    private final ArrayList<CompletionHandler> handlers = new ArrayList<>();

    public TimeoutTask(long timeMillis, SuspendContinuation continuation) {
        this.timeMillis = timeMillis;
        this.continuation = continuation;
    }

    @Override
    public CoroutineContext getContext() {
        return continuation.getContext();
    }

    /**
     * Ends the task with outcome unless it has ended already; returns the final state.
     */
    public Object tryComplete(Object outcome) {
        ArrayList<CompletionHandler> toCall;
        synchronized (this) {
            if (!(state instanceof IncompleteState)) return state;
            state = outcome;
            toCall = new ArrayList<>(handlers);
            handlers.clear();
        }
        Throwable cause = outcome instanceof FailedResult ? ((FailedResult) outcome).cause : null;
        for (CompletionHandler handler : toCall) handler.invoke(cause);
        return outcome;
    }

    public synchronized boolean isCompleted() {
        return !(state instanceof IncompleteState);
    }

    @Override
    public void run() {
        tryComplete(new FailedResult(new TimeoutError("Timed out waiting for " + timeMillis + " ms", this), false));
    }

    /** A suspended block finished: the caller gets its result, or the timeout that came first. */
    @Override
    public void resumeWith(Object result) {
        Throwable failure = result instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) result).exception : null;
        Object state = tryComplete(failure != null ? new FailedResult(failure, false) : result);
        if (state instanceof FailedResult) {
            continuation.resumeWith(ResultKt.createFailure(((FailedResult) state).cause));
        } else {
            continuation.resumeWith(state);
        }
    }

    @Override
    public boolean start() {
        return false;
    }

    @Override
    public Object join(SuspendContinuation completion) {
        if (isCompleted()) return UnitValue.INSTANCE;
        invokeOnCompletion(false, cause -> completion.resumeWith(UnitValue.INSTANCE));
        return SuspendMarker.COROUTINE_SUSPENDED;
    }

    @Override
    public TaskHandle invokeOnCompletion(boolean onCancelling, CompletionHandler handler) {
        Object done;
        synchronized (this) {
            done = state;
            if (done instanceof IncompleteState) {
                handlers.add(handler);
                return () -> {
                    synchronized (TimeoutTask.this) {
                        handlers.remove(handler);
                    }
                };
            }
        }
        handler.invoke(done instanceof FailedResult ? ((FailedResult) done).cause : null);
        return () -> {
        };
    }
}
