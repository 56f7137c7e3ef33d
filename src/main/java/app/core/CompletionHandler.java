package app.core;

/**
 * Called when a task completes: cause is null on success, else the failure or cancellation.
 */
public interface CompletionHandler {
    void invoke(Throwable cause);
}
