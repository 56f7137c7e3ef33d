package app.core;

/**
 * Told when the screen it belongs to is asked to finish.
 */
public interface DismissCallback {
    void onFinishRequested(boolean reboot);
}
