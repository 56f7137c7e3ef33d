package ccc71.tasks;

import androidx.annotation.NonNull;

import java.util.ArrayDeque;
import java.util.Queue;

public final class TaskQueue<TResult> {

    public final Object lock = new Object(); // Lock used to safely add/remove events to/from the queue.
    /**
     * Created lazily by enqueue, so a drain before any enqueue returns without work.
     */
    public Queue<Listener<TResult>> pending; // Queue containing any pending completion listeners.
    public boolean running; // If true, indicates this queue is currently running a completion listener.

    /** Adds a completion listener to this queue. */
    public final void enqueue(@NonNull Listener<TResult> listener) {

        synchronized (lock) {

            // Create the queue if it is null.
            if (this.pending == null)
                this.pending = new ArrayDeque<>();

            // Add the listener to this task queue.
            this.pending.add(listener);
        }
    }

    /** Only one thread can run this method - draining the queue
     * of pending completion listeners that will be called.
     */
    public final void drain(@NonNull Task<TResult> task) {

        // Only one caller drains at a time; a concurrent call returns at once and relies on the
        // active loop to pick up new listeners.
        synchronized (lock) {

            // If there are no pending listeners yet or already draining then return.
            if (this.pending == null || this.running)
                return;

            // Otherwise indicate we are draining pending listeners.
            this.running = true;
        }

        // Call any pending listeners that have not yet been called.
        while (true) {

            Listener<TResult> res = null;

            synchronized (lock) {
                res = this.pending.poll();

                // running is cleared under the same lock as the empty poll, so a listener enqueued
                // after this needs another drain call.
                if (res == null) {
                    this.running = false;
                    return;
                }
            }

            // Fails for any Listener that is not a ContinuationListener.
            ContinuationListener<TResult, ?> listener = (ContinuationListener<TResult, ?>) res;
            // Runs outside the lock; with a direct executor the continuation finishes on this
            // thread before the next poll.
            listener.executor.execute(new ContinuationRunnable(listener, task));
        }
    }
}
