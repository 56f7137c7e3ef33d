/*
 * Callback that also exposes its parent listener and an error handler.
 */
package app.support;

public interface ParentJob extends Callback {
    BaseListener getParent();
    boolean handleError(Throwable th);
}
