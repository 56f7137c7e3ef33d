package app.core;

import lib3c.app.task_manager.activities.task_viewer;

/**
 * A UI update posted for later. Kind 29 reloads a task viewer's header and tabs after a
 * configuration change.
 */
public final class UiRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public UiRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 29:
                task_viewer viewer = (task_viewer) target;
                if (!viewer.isFinishing()) {
                    String pid = viewer.getIntent().getStringExtra("ccc71.at.pid");
                    String pkg = viewer.getIntent().getStringExtra("ccc71.at.packagename");
                    new LoadTask(12, viewer, pid, pkg).executeUI();
                }
                break;
        }
    }
}
