/*
 * Unchecked Error that carries a message and an underlying cause.
 */
package app.support;

public final class WrappedError extends Error {
    public WrappedError(String message, Throwable t) {
        super(message, t);
    }
}
