package app.support;

import app.core.ActivityStats;
import app.core.ProcessFragment;

import ccc71.ui2.AppUtils;

import lib3c.notifications.activities.PackLoadTask;

/**
 * Runs a deferred step of the given target, chosen by kind: 8 applies the layout to the rows that
 * a PackLoadTask has just built; 5 shows the process list that an ActivityStats tick has re-read.
 */
public final class DelayedAction implements Runnable {
    public final Object target;
    public final int kind;

    public DelayedAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 8) {
            PackLoadTask task = (PackLoadTask) target;
            AppUtils.applyLayout(task.activity, task.packList);
        } else if (kind == 5) {
            ProcessFragment fragment = ((ActivityStats) target).activityRef.get();
            if (fragment != null && !fragment.isClosed()) fragment.refreshData();
        }
    }
}
