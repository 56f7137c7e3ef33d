package app.core;

/**
 * Receives the answer of a dialog: true when confirmed.
 */
public interface DialogResultListener {
    void onDialogResult(boolean confirmed);
}
