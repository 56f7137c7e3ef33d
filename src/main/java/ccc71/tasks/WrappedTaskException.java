package ccc71.tasks;

/** Continuations cannot throw checked exceptions; they can wrap one in a
 * {@code WrappedTaskException} and the task then completes with the wrapped exception.
 */
public class WrappedTaskException extends RuntimeException {
    /**
     * The wrapped throwable becomes the cause, which ContinuationRunnable unwraps when completing.
     */
    public WrappedTaskException(Throwable thrown) {
        super(thrown);
    }
}
