package app.core;

/**
 * Receives the outcome of a task or a dialog.
 */
public interface ResultCallback {
    void onResult(boolean result);
}
