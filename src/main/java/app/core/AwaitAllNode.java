package app.core;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.ResultKt;

/**
 * Completion handler on one task of an awaitAll. The first failure resumes the waiter with it;
 * the last success resumes it with all results, in task order.
 */
public final class AwaitAllNode implements CompletionHandler {
    /** Sets disposer, the DisposeHandlers of the whole awaitAll. */
    public static final AtomicReferenceFieldUpdater<AwaitAllNode, Object> handleUpdater =
            AtomicReferenceFieldUpdater.newUpdater(AwaitAllNode.class, Object.class, "disposer");

    public final AwaitAllState state;
    public final ResumableContinuation continuation;
    public TaskHandle handle;
    public volatile Object disposer;

    public AwaitAllNode(AwaitAllState state, ResumableContinuation continuation) {
        this.state = state;
        this.continuation = continuation;
    }

    @Override
    public void invoke(Throwable cause) {
        if (cause != null) {
            if (continuation.tryResume(ResultKt.createFailure(cause))) {
                Object handlers = disposer;
                if (handlers instanceof DisposeHandlers) ((DisposeHandlers) handlers).disposeAll();
            }
        } else if (state.notCompletedCount.decrementAndGet() == 0) {
            ArrayList<Object> results = new ArrayList<>(state.deferreds.length);
            for (DeferredTask deferred : state.deferreds) {
                results.add(deferred.getCompleted());
            }
            continuation.resumeWith(results);
        }
    }
}
