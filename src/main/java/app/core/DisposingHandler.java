package app.core;

/**
 * Disposes a handle when the task it is registered on completes.
 */
public final class DisposingHandler implements CompletionHandler {
    public final int kind;
    public final TaskHandle handle;

    public DisposingHandler(int kind, TaskHandle handle) {
        this.kind = kind;
        this.handle = handle;
    }

    @Override
    public void invoke(Throwable cause) {
        handle.dispose();
    }
}
