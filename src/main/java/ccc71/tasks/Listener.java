/*
 * Marker type for completion listeners held in a task queue.
 */
package ccc71.tasks;

public interface Listener<TResult> {
}
