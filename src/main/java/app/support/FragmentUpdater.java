package app.support;

import app.core.ActivityStats;
import app.core.CpuUsageTask;
import app.core.ProcessFragment;

/**
 * Updates a fragment on the UI thread, chosen by kind: 4 refreshes the usage bars of the process
 * monitor on each ActivityStats tick.
 */
public final class FragmentUpdater implements Runnable {
    public final Object target;
    public final int kind;

    public FragmentUpdater(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 4) {
            ProcessFragment fragment = ((ActivityStats) target).activityRef.get();
            if (fragment != null && !fragment.isClosed()) new CpuUsageTask(fragment).execute(new Void[0]);
        }
    }
}
