/*
 * Callback contract with two outcomes: confirm or cancel.
 */
package app.support;

public interface ActionCallback {
    void onConfirm();

    void onCancel();
}
