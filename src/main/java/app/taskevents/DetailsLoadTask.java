/*
 * Gathers one process's details in the background and fills the details view of
 * ProcessDetailsFragment. doInBackground loads the process through task_viewer and canonicalizes
 * its path. It then refreshes usage through the fragment's ProcessList and, for non-system
 * processes with a nonzero uid, looks up a low-memory group name. Results wait in fields for
 * onPostExecute, which sets up the nice-level seek bar and permanent checkbox, starts a
 * NicePermanentChecker and hands the usage figures to showProcessInfo. Past the ProcessList check,
 * each exit of doInBackground removes this task from fragment.runningTasks.
 */
package app.taskevents;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import ccc71.firewall2.LowMemoryLevel;
import ccc71.ids.ResourceIds;
import ccc71.netstats.AppStats;
import ccc71.netstats.ProcessList;
import ccc71.netstats.UptimeTracker;
import ccc71.shell.CommandRunner;
import app.core.BackgroundTask;

import java.io.File;
import java.io.IOException;

import lib3c.app.task_manager.activities.task_viewer;
import lib3c.controls.xposed.lib3c_controls_xposed_utils;

public class DetailsLoadTask extends BackgroundTask<Void, Void, Void> {

    /**
     * NicePermanentChecker reaches the fragment through this field, as details.fragment.
     */
    final ProcessDetailsFragment fragment;

    String sourcePath;

    AppStats processInfo;

    String groupName;

    UptimeTracker clock;

    /**
     * Assigned in doInBackground; onPostExecute returns early while it is still null, which covers
     * the exit taken when ProcessList is missing.
     */
    task_viewer activity;

    public DetailsLoadTask(ProcessDetailsFragment fragment, int tag) {
        super(tag);
        this.fragment = fragment;
    }

    @Override
    public Void doInBackground(Void... params) {
        ProcessList processList = fragment.settingsStore;
        if (processList == null) {
            return null;
        }
        activity = (task_viewer) fragment.getActivity();
        if (activity == null) {
            // With no host the task cancels itself and leaves runningTasks, so every result field
            // stays null.
            this.cancel(false);
            fragment.runningTasks.remove(this);
            return null;
        }

        // Load the process info and path.

        activity.loadProcess(fragment.processId, fragment.packageName);
        if (activity.processStats == null || activity.processStats.path == null) {
            fragment.runningTasks.remove(this);
            return null;
        }

        sourcePath = activity.processStats.path;

        // Resolve symlinks, etc
        try {
            // If canonicalization throws, the raw path from processStats is kept, so sourcePath is
            // non-null from here on.
            sourcePath = new File(sourcePath).getCanonicalPath();
        }
        catch (IOException ignored) {
        }

        processList.updateUsage(activity.processStats);

        processInfo = activity.processStats;

        // Open clock
        clock = new UptimeTracker();

        //Retrieve Group
        if (processInfo != null && !processInfo.system && processInfo.uid != 0) {
            LowMemoryLevel lm = new LowMemoryLevel(activity);
            groupName = lm.getLevelText(activity, processInfo.flags);
        }

        fragment.runningTasks.remove(this);
        return null;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onPostExecute(Void result) {
        // no fragment if closed in the meantime
        if (fragment.isActivityGone() || activity == null)
            return;

        if (activity.processStats == null) {
            Log.w("example.app.tm", "No process info in details view, exiting");
            activity.finish();
            return;
        }

        // The row is hidden for system processes and for uid 0 processes without an app name;
        // those cases skip the seek bar, the checkbox and the NicePermanentChecker.
        if (activity.processStats.system || (activity.processStats.uid == 0 && activity.processStats.appName == null)) {
            fragment.contentView.findViewById(ResourceIds.process_nice_level_row).setVisibility(View.GONE);
        }
        else {
            fragment.contentView.findViewById(ResourceIds.process_nice_level_row).setVisibility(View.VISIBLE);
            // update UI with values
            SeekBar seekBar = fragment.contentView.findViewById(ResourceIds.process_nice_level);

            // Progress is 20 minus sharedCount: sharedCount 0 gives 20, and sharedCount 20 gives
            // 0.
            seekBar.setProgress(20 - activity.processStats.sharedCount);
            // Without su the bar still shows the level but cannot be moved.
            if (!CommandRunner.suAvailable)
                seekBar.setEnabled(false);

            seekBar.setOnSeekBarChangeListener(new NiceSeekBarListener(this));

            CheckBox tvName = fragment.contentView.findViewById(ResourceIds.cb_nice_permanent);
            if (lib3c_controls_xposed_utils.getXposedHiddenAndNoLog(fragment.getAppContext())) {
                tvName.setVisibility(View.GONE);
            }
            else {
                tvName.setOnCheckedChangeListener(fragment);
            }

            // The trailing colon turns, for example, "com.x" into "com.x:", which
            // NicePermanentChecker matches against the start of each config line.
            String prefix = new StringBuilder().append(activity.processStats.sortName).append(":").toString();
            new NicePermanentChecker(this, prefix).executeUI();
        }

        ((TextView)fragment.contentView.findViewById(ResourceIds.process_id)).setText(activity.processStats.appName + " (uid:" + activity.processStats.userId + ")");

        TextView sourceDir = fragment.contentView.findViewById(ResourceIds.source_directory);
        // When doInBackground exited before setting the path, the view keeps its previous text.
        if (sourcePath != null) {
            sourceDir.setText(sourcePath);
        }

        ProcessDetailsFragment.showProcessInfo(fragment, processInfo, clock, groupName);
    }

}
