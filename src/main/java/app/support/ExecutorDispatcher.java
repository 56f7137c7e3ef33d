/*
 * Adapts a plain Executor into a coroutine task dispatcher. The constructor tries to set the
 * cancel-removal policy on a ScheduledThreadPoolExecutor through a reflected method. Dispatch
 * hands each runnable to the executor; on rejection it cancels the caller's Job and sends the
 * runnable to the background dispatcher instead. Equality and hashing follow the identity of the
 * wrapped executor, and close shuts the executor down when it is an ExecutorService.
 */
package app.support;

import java.lang.reflect.Method;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledThreadPoolExecutor;

final public class ExecutorDispatcher extends TaskDispatcher implements ClosableExecutor {
    public final Executor executor;

    public ExecutorDispatcher(Executor executor) {
        this.executor = executor;
        Method method = CancelPolicyHolder.removeOnCancelPolicyMethod;

        ScheduledThreadPoolExecutor scheduledThreadPoolExecutor;
        // Any failure in the reflective call is swallowed, so an executor that cannot be
        // configured is still used, just without the policy change.
        try {
            if (executor instanceof ScheduledThreadPoolExecutor) {
                scheduledThreadPoolExecutor = (ScheduledThreadPoolExecutor) executor;
            } else {
                scheduledThreadPoolExecutor = null;
            }
            if (scheduledThreadPoolExecutor != null) {
                Method method2 = CancelPolicyHolder.removeOnCancelPolicyMethod;
                if (method2 != null) {
                    method2.invoke(scheduledThreadPoolExecutor, new Object[]{Boolean.TRUE});
                }
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void dispatch(CoroutineContext coroutineContext, Runnable runnable) {
        try {
            this.executor.execute(runnable);
        } catch (RejectedExecutionException e) {
            CancellationException cancellationException = new CancellationException("The task was rejected");
            cancellationException.initCause(e);
            Job job = coroutineContext.get(Job.Key.INSTANCE);
            if (job != null) {
                job.cancel(cancellationException);
            }
            Dispatchers.BACKGROUND.dispatch(coroutineContext, runnable);
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Two dispatchers are equal only when they wrap the very same executor instance, which
        // matches hashCode's identity hash.
        return (obj instanceof ExecutorDispatcher) && ((ExecutorDispatcher) obj).executor == this.executor;
    }

    @Override
    public void close() {
        ExecutorService executorService;
        Executor executor = this.executor;
        // A plain Executor has no shutdown method, so close does nothing for it.
        if (executor instanceof ExecutorService) {
            executorService = (ExecutorService) executor;
        } else {
            executorService = null;
        }
        if (executorService != null) {
            executorService.shutdown();
        }
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this.executor);
    }

    @Override
    public String toString() {
        return this.executor.toString();
    }
}
