package app.core;

import java.util.concurrent.CancellationException;

/**
 * A timeout ran out; source is the task that timed out (null when it timed out before starting).
 */
public class TimeoutError extends CancellationException {
    public final transient Object source;

    public TimeoutError(String message, Object source) {
        super(message);
        this.source = source;
    }
}
