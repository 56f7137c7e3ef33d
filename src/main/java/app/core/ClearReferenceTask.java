/*
 * Copies a finished future's value into a waiting future. It does so only if the waiting future
 * still holds this task as its placeholder value.
 */
package app.core;

public final class ClearReferenceTask implements Runnable {
    public final ObservableFuture completingFuture;
    public final PendingFuture newWaiters;

    public ClearReferenceTask(PendingFuture newWaiters, ObservableFuture completingFuture) {
        this.newWaiters = newWaiters;
        this.completingFuture = completingFuture;
    }

    @Override
    public final void run() {
        // Another thread may already have replaced the placeholder; then nothing is done.
        if (newWaiters.value == this) {
            Object value = BaseFuture.getFutureValue(completingFuture);
            // Only the caller whose compare-and-set wins runs complete, so this task completes the
            // waiter at most once.
            if (BaseFuture.atomicHelper.casValue(newWaiters, this, value)) {
                BaseFuture.complete(newWaiters);
            }
        }
    }
}
