package app.core;

/**
 * Callback run when a kill task ends. Mode 2: the process monitor forces its next refresh, and
 * refreshes at once while paused.
 */
public final class ActionCallback implements ResultCallback {
    public final int mode;
    public final Object target;

    public ActionCallback(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onResult(boolean result) {
        switch (mode) {
            case 2:
                ProcessFragment fragment = (ProcessFragment) target;
                ActivityStats stats = fragment.updateTask;
                if (stats != null) stats.updateCount = 0;
                if (fragment.paused && !fragment.isClosed()) fragment.refreshData();
                break;
        }
    }
}
