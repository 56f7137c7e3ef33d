package app.core;

/**
 * The final state of a task that failed.
 */
public final class FailedResult {
    public final Throwable cause;
    public volatile boolean handled;

    public FailedResult(Throwable cause, boolean handled) {
        this.cause = cause;
        this.handled = handled;
    }

    @Override
    public String toString() {
        return "FailedResult[" + cause + "]";
    }
}
