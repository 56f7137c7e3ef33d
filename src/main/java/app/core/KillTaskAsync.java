/*
 * Background task that kills or stops one process for a process list adapter and reports the
 * outcome. doInBackground first hands the process name to an optional recorder, then kills the
 * process. While the host fragment is paused, it also drops the entry from the fragment's table.
 * onPostExecute shows a success or failure toast. On success it resets the host's update counter.
 * It then refreshes a paused host that is not already updating.
 */
package app.core;

import android.content.Context;
import android.util.Log;

import ccc71.tm.R;

import java.util.AbstractCollection;

public final class KillTaskAsync extends BackgroundTask<Void, Void, Void> {
    public final ProcessInfo task;

    /**
     * Result of the kill, written in doInBackground and read in onPostExecute.
     */
    public boolean wasKilled;

    public boolean stopRequested;
    public final ProcessListAdapter owner;

    public KillTaskAsync(ProcessListAdapter processes, ProcessInfo task) {
        owner = processes;

        this.task = task;
    }

    @Override
    public final Void doInBackground(Void... args) {
        ProcessListAdapter proc = owner;
        Context context = proc.context;
        // Always set to true before the kill, so the stop variants of the toast texts are the ones
        // shown.
        stopRequested = true;
        Recorder kt = Recorder.open(context);
        // report the killed task to the recorder, if one is connected
        ProcessInfo target = task;
        KillRecorder recorder = kt != null ? kt.killRecorder : null;
        if (recorder != null) {
            try {
                recorder.recordKill(target.name);
            } catch (Exception ex) {
                Log.e("3c.auto_kill", "Failed to transmit killed task to recorder", ex);
            }
        }
        // The recorder is closed before the kill runs, whether or not reporting succeeded.
        Recorder.close(context, kt);
        wasKilled = app.support.ProcessKiller.killProcess(context, target, stopRequested);
        // The reference may yield null when no host is attached; each use is checked.
        ProcessFragment host = (ProcessFragment) proc.activityRef.get();
        // Only a paused host has its table edited directly here; otherwise the table is left as
        // is.
        if (host != null && host.paused) {
            AbstractCollection tasks = host.processTable;
            if (tasks != null) {
                tasks.remove(target);
            }
        }
        return null;
    }

    @Override
    public final void onPostExecute(Void result) {
        ProcessListAdapter proc = owner;
        ProcessFragment host = (ProcessFragment) proc.activityRef.get();
        if (null != host) {
            if (wasKilled) { // killed
                FileUtils.showToast(host.getActivity(), stopRequested ? R.string.text_stop_one : R.string.text_kill_one);
                ActivityStats updateTask = host.updateTask;
                if (updateTask != null) {
                    updateTask.updateCount = 0;
                }
            } else
                FileUtils.showToast(host.getActivity(), stopRequested ? R.string.text_stop_ko:R.string.text_kill_ko);

            // Skips the refresh when an update is already running.
            if (host.paused && !host.isUpdating())
                host.refreshData();
        }
    }
}
