package app.core;

import ccc71.tm.R;

import lib3c.app.task_manager.activities.task_viewer;

/**
 * Kills the process shown by a task viewer in the background, then closes the viewer, or tells
 * the user the kill failed.
 */
public final class ProcessKiller extends BackgroundTask<Void, Void, Void> {
    public final task_viewer activity;
    public boolean killed;

    public ProcessKiller(task_viewer activity) {
        this.activity = activity;
    }

    @Override
    public final Void doInBackground(Void... params) {
        killed = app.support.ProcessKiller.killProcess(activity.getApplicationContext(), activity.processInfo, true);
        return null;
    }

    @Override
    public final void onPostExecute(Void result) {
        if (killed) {
            activity.finish();
        } else {
            FileUtils.showToast(activity, R.string.text_op_failed);
        }
    }
}
