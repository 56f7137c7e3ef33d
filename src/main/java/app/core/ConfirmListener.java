package app.core;

/**
 * Receives the answer of an ActionDialog: true for yes, false for no or dismiss.
 */
public interface ConfirmListener {
    void onConfirm(boolean confirmed);
}
