package ccc71.tasks;

public final class ContinuationRunnable implements Runnable {

    public final ContinuationListener listener;

    public final Task task;

    public ContinuationRunnable(ContinuationListener listener, Task task) {
        this.listener = listener;
        this.task = task;
    }

    @Override
    public final void run() {

        // Assumes the task is a TaskCompletionSource; any other Task subclass throws
        // ClassCastException here.
        if (((TaskCompletionSource) this.task).canceled) {
            // If the task has been cancelled then no need to dispatch the continuation.
            this.listener.task.setCanceled();
            return;
        }

        // Otherwise dispatch the continuation and complete the task
        // based on the continuation's result.
        Object result;
        // The WrappedTaskException catch must stay before the Exception catch because it is a
        // subclass; a cause that is not an Exception completes with the wrapper.
        try {
            // Errors thrown by then are not caught, so the source is never completed.
            result = this.listener.continuation.then(this.task);
        } catch (WrappedTaskException wrappedException) {
            // If the continuation throws a wrapped checked exception then complete the task with the cause.
            if (wrappedException.getCause() instanceof Exception)
                this.listener.task.setException((Exception) wrappedException.getCause());
            else
                this.listener.task.setException(wrappedException);
            return;
        } catch (Exception exception) {
            // Otherwise complete the task with the exception.
            this.listener.task.setException(exception);
            return;
        }
        this.listener.task.setResult(result);
    }
}
