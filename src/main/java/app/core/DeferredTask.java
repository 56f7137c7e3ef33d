package app.core;

/**
 * A task with a result.
 */
public interface DeferredTask extends Task {
    /** The result of the completed task; throws its failure. */
    Object getCompleted();
}
