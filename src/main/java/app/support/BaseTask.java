package app.support;

/**
 * Callback handed to dialogs and background jobs; each hook does nothing unless overridden.
 * finish delivers a result to onResult.
 */
public abstract class BaseTask {
    public void onResult(boolean result) {
    }

    public void finish(boolean result) {
        onResult(result);
    }

    public void onRefresh(boolean count) {
    }

    public void onVisibilityChanged(boolean shown) {
    }

    public void onDismiss(boolean dismissExec) {
    }

    public void onStopRequested(boolean restart) {
    }

    public void onToggle(boolean toggleStatus) {
    }
}
