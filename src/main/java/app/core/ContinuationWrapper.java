/*
 * Completion handler whose kind, fixed at construction, decides what happens when the job
 * completes. Kind 0 disposes the delegate, kind 1 passes the completion Throwable to a callback,
 * and every other kind resumes an awaiting continuation with the job's final state. isOnCancelling
 * reports false for every kind.
 */
package app.core;

public final class ContinuationWrapper extends ContinuationBase {
    public final int kind;
    public final Object delegate;

    public ContinuationWrapper(int i, Object obj) {
        this.kind = i;
        this.delegate = obj;
    }

    @Override
    public final boolean isOnCancelling() {
        return false;
    }

    @Override
    public final void onCompletion(Throwable th) {
        switch (this.kind) {
            case 0:
                ((Disposable) this.delegate).dispose();
                return;
            case 1:
                ((UnaryCallback) this.delegate).invoke(th);
                return;
            default:
                // Resume the waiting continuation with the job's final state
                JobCore job = getJob();
                // A failed state resumes with a failure that carries its cause; any other state
                // goes through ArrayHasher.toResult.
                Object state = JobCore.STATE.get(job);
                if (state instanceof FailedState) {
                    ((AwaitContinuation) this.delegate).resumeWith(Results.failure(((FailedState) state).cause));
                } else {
                    ((AwaitContinuation) this.delegate).resumeWith(ArrayHasher.toResult(state));
                }
                return;
        }
    }
}
