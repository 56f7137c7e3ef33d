/*
 * Unchecked Error that carries a message and, optionally, the Throwable that caused it.
 */
package app.core;

public final class AppError extends Error {
    public AppError(final String message) {
        super(message);
    }

    public AppError(final String message, final Throwable cause) {
        super(message, cause);
    }
}
