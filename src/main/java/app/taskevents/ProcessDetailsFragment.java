/*
 * Shows live details of one process held by task_viewer and lets the user store its nice level
 * persistently. On view creation and on a configuration change the layout is built, text sizes are
 * applied and rows are hidden, and then a DetailsLoadTask does the first full fill. After that, a
 * Timer running RefreshTimerTask calls loadProcessInfo every second to redraw the usage figures
 * through showProcessInfo. The timer is started by restoreQuery and stopped by hideSearch. It is
 * restarted after a configuration change only when isActive. The checkbox adds the package to, or
 * removes it from, the at_nice_apps list through lib3c_controls_xposed.
 */
package app.taskevents;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.CommonUtils;

import ccc71.firewall2.LowMemoryLevel;
import ccc71.ids.LayoutRes2;
import ccc71.ids.ResourceIds;
import ccc71.ids.StringIds;
import ccc71.netstats.AppStats;
import ccc71.netstats.ProcessList;
import ccc71.netstats.UptimeTracker;
import ccc71.prefs.AppPrefs;
import ccc71.shell.CommandRunner;
import app.core.BackgroundTask;
import ccc71.ui2.AppUtils;
import ccc71.util.BaseStateListener;
import ccc71.util.FormatUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;

import lib3c.app.task_manager.activities.task_viewer;
import lib3c.controls.xposed.lib3c_controls_xposed;
import lib3c.controls.xposed.lib3c_xposed_helper;

public class ProcessDetailsFragment extends ComponentEventsFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Null when no periodic refresh is scheduled; hideSearch and onConfigurationChanged cancel it
     * and clear it.
     */
    private Timer refreshTimer;

    /**
     * Static bridge that lets RefreshTimerTask, running on the UI thread, start the private
     * loadProcessInfo.
     */
    static void reloadInfo(ProcessDetailsFragment fragment) {
        fragment.loadProcessInfo();
    }

    /**
     * Static bridge to the private setNicePriority; onCheckedChanged's listener calls it once the
     * check passes.
     */
    static void applyNiceLevel(ProcessDetailsFragment fragment, Activity activity, String packageName, int level) {
        fragment.setNicePriority(activity, packageName, level);
    }

    /**
     * Returns without touching views when the host or stats is missing. Otherwise it fills times,
     * CPU and memory figures, the package list and the group rows from stats and the given clock.
     */
    static void showProcessInfo(ProcessDetailsFragment fragment, AppStats stats, UptimeTracker clock, String lowMemoryLevel) {
        task_viewer activity = (task_viewer) fragment.getActivity();
        if (activity == null || stats == null)
            return;

        // Uptime is kernel uptime minus stats.activeTime, divided by 1000 below into seconds; for
        // example, 90500 gives 90 seconds, and the start time is shown as 90 seconds before now.
        long uptime = clock.getKernelUptime() - stats.activeTime;
        Calendar calendar = Calendar.getInstance();
        long uptimeSeconds = uptime / 1000;
        calendar.add(Calendar.SECOND, (int) -uptimeSeconds);
        Date startTime = calendar.getTime();
        // The start time uses a fixed US-locale pattern. Consumption is txBytes times 10000
        // divided by uptime and passed to formatFractionPercent, and it is 0 when uptime is 0 so
        // no division by zero happens; for example, txBytes 4500 over uptime 90000 gives 500.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        ((TextView) fragment.contentView.findViewById(ResourceIds.process_start_time)).setText(formatter.format(startTime));
        ((TextView) fragment.contentView.findViewById(ResourceIds.process_started_since)).setText(FormatUtils.formatUptime(uptimeSeconds));
        ((TextView) fragment.contentView.findViewById(ResourceIds.process_cpu_time)).setText(FormatUtils.formatDuration(stats.txBytes / 1000.0f));
        ((TextView) fragment.contentView.findViewById(ResourceIds.process_cpu_consumption)).setText(FormatUtils.formatFractionPercent((int) (uptime == 0 ? 0 : (stats.txBytes * 10000L) / uptime)));
        ((TextView) fragment.contentView.findViewById(ResourceIds.memory_total)).setText(FormatUtils.formatLargeSize(stats.packetCount));
        ((TextView) fragment.contentView.findViewById(ResourceIds.memory_data)).setText(FormatUtils.formatLargeSize(stats.dataMemory));
        ((TextView) fragment.contentView.findViewById(ResourceIds.memory_shared2)).setText(FormatUtils.formatLargeSize(stats.sharedMemory));
        ((TextView) fragment.contentView.findViewById(ResourceIds.memory_virtual)).setText(FormatUtils.formatLargeSize(stats.virtualMemory));
        ((TextView) fragment.contentView.findViewById(ResourceIds.memory_rss)).setText(FormatUtils.formatLargeSize(stats.rssMemory));
        StringBuilder sb = new StringBuilder();
        // The package list is read from activity.processStats rather than from the stats argument;
        // a null array counts as empty.
        final int nPackages = activity.processStats.packages == null ? 0 : activity.processStats.packages.length;
        for (int i = 0; i < nPackages; i++)
            sb.append(activity.processStats.packages[i]).append("\n");
        // The trailing newline is dropped, so packages a and b show as two lines with no blank
        // line after; with no packages the text becomes empty.
        if (sb.length() != 0)
            sb = new StringBuilder(sb.substring(0, sb.length() - 1));
        ((TextView) fragment.contentView.findViewById(ResourceIds.package_list)).setText(sb.toString());

        // For system processes the group rows are left untouched; hideUnusedRows has already
        // hidden them in that case.
        if (!stats.system) {
            if (lowMemoryLevel != null) {
                TextView tv = fragment.contentView.findViewById(ResourceIds.process_group);
                tv.setVisibility(View.VISIBLE);
                tv.setText(lowMemoryLevel);
                tv = fragment.contentView.findViewById(ResourceIds.text_process_group);
                tv.setVisibility(View.VISIBLE);
            }
            else {
                TextView tv = fragment.contentView.findViewById(ResourceIds.process_group);
                tv.setVisibility(View.GONE);
                tv = fragment.contentView.findViewById(ResourceIds.text_process_group);
                tv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * In the background this strips any suffix from the first colon of the process name, so
     * "com.x:remote" becomes "com.x". It then adds the name to at_nice_apps with the priority as
     * its string value. On success onPostExecute calls xposed_min_version_no_log with 19 on the
     * activity; on failure it shows text_op_failed.
     */
    private void setNicePriority(final Activity activity, final String packageName, final int priority) {
        new BackgroundTask<Void, Void, Void>() {
            private boolean success = false;

            @Override
            public Void doInBackground(Void... params) {
                Context context = getAppContext();
                lib3c_controls_xposed xposed = new lib3c_controls_xposed(context, "at_nice_apps");
                String pkg = packageName;
                int split = pkg.indexOf(':');
                // indexOf returns -1 for a name with no colon, and that name is kept whole.
                if (split  != -1) pkg = pkg.substring(0, split);
                success = xposed.addApp(new String[]{pkg}, String.valueOf(priority));
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                if (success) {
                    new lib3c_controls_xposed(activity, "at_nice_apps").xposed_min_version_no_log(activity, 19);
                }
                else CommonUtils.showMessageRes(activity, StringIds.text_op_failed, false);
            }
        }.executeUI();
    }

    @Override
    public void hideSearch() {
        // Cancelling stops further RefreshTimerTask runs while search is hidden.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        super.hideSearch();
    }

    @Override
    public void restoreQuery() {
        super.restoreQuery();
        // The first refresh comes after 100 ms and the rest every 1000 ms. Timer runs tasks on its
        // own thread, so RefreshTimerTask posts its work to the UI thread.
        refreshTimer = new Timer();
        refreshTimer.schedule(new RefreshTimerTask(this), 100, 1000);
    }

    /**
     * Runs after the layout is inflated or replaced, because the rows it hides belong to that
     * layout. It ends by starting a DetailsLoadTask tracked in runningTasks, so each newly built
     * layout gets one full fill. Rows hidden here are set back to visible only by DetailsLoadTask
     * for the nice row and by showProcessInfo for the group rows.
     */
    private void hideUnusedRows() {
        task_viewer activity = (task_viewer) getActivity();
        // The system check comes first, so a system process with uid 0 and no app name takes only
        // this branch.
        if (activity != null && activity.processStats != null && activity.processStats.system) {
            // Hide directory and group rows for system processes.
            contentView.findViewById(ResourceIds.source_directory).setVisibility(View.GONE);
            contentView.findViewById(ResourceIds.text_source_directory).setVisibility(View.GONE);
            contentView.findViewById(ResourceIds.text_process_group).setVisibility(View.GONE);
            contentView.findViewById(ResourceIds.process_group).setVisibility(View.GONE);
        }
        else if (activity != null && activity.processStats != null
                && activity.processStats.uid == 0 && activity.processStats.appName == null) {
            // no running process: hide usage, group, id and start time
            contentView.findViewById(ResourceIds.mem_usage_group).setVisibility(View.GONE);
            contentView.findViewById(ResourceIds.cpu_usage_group).setVisibility(View.GONE);
            contentView.findViewById(ResourceIds.text_process_group).setVisibility(View.GONE);
            contentView.findViewById(ResourceIds.process_group).setVisibility(View.GONE);
            contentView.findViewById(ResourceIds.text_process_id).setVisibility(View.GONE);
            contentView.findViewById(ResourceIds.process_id).setVisibility(View.GONE);
            contentView.findViewById(ResourceIds.text_process_start_time).setVisibility(View.GONE);
            contentView.findViewById(ResourceIds.process_start_time).setVisibility(View.GONE);
        }

        // Hide memory usage on API 23+ without root
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && !CommandRunner.suAvailable) {
            contentView.findViewById(ResourceIds.mem_usage_group).setVisibility(View.GONE);
        }
        BackgroundTask<Void, Void, Void> task = new DetailsLoadTask(this, -1).executeUI();
        runningTasks.add(task);
    }

    /**
     * The light refresh used by the timer. It updates usage on the already loaded processStats,
     * without reloading the process or its path, and redraws through showProcessInfo. If the host
     * or the ProcessList is gone, the task leaves runningTasks and cancels itself.
     */
    private void loadProcessInfo() {
        BackgroundTask<Void, Void, Void> task = new BackgroundTask<Void, Void, Void>() {
            private AppStats stats;
            private UptimeTracker clock;
            private String groupName;

            @Override
            public Void doInBackground(Void... params) {
                ProcessList processList = settingsStore;
                task_viewer activity = (task_viewer) getActivity();
                if (activity == null || processList == null) {
                    ProcessDetailsFragment.this.runningTasks.remove(this);
                    this.cancel(false);
                    return null;
                }

                stats = activity.processStats;
                processList.updateUsage(stats);

                getAppContext();

                // Open clock
                clock = new UptimeTracker();

                // Retrieve Group
                if (stats != null && !stats.system && stats.uid != 0) {
                    LowMemoryLevel lm = new LowMemoryLevel(activity);
                    groupName = lm.getLevelText(activity, stats.flags);
                }

                ProcessDetailsFragment.this.runningTasks.remove(this);
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                // no fragment if closed in the meantime
                if (isActivityGone())
                    return;

                showProcessInfo(ProcessDetailsFragment.this, stats, clock, groupName);
            }

        }.executeUI();

        // Tracked so the fragment can reach a task that is still running; the task removes itself
        // at the end of doInBackground.
        runningTasks.add(task);
    }

    private void applyTextSizes() {
        // Secondary labels are sized relative to the preferred font size: the nice-range labels 4
        // below it and the value fields 2 below it, so size 16 gives 12 and 14.
        float fontSize = AppPrefs.getFontSize();
        ((TextView)contentView.findViewById(ResourceIds.tv_nice_low)).setTextSize(fontSize - 4.f);
        ((TextView)contentView.findViewById(ResourceIds.tv_nice_high)).setTextSize(fontSize - 4.f);
        ((TextView)contentView.findViewById(ResourceIds.process_id)).setTextSize(fontSize - 2.f);
        ((TextView)contentView.findViewById(ResourceIds.process_start_time)).setTextSize(fontSize - 2.f);
        ((TextView)contentView.findViewById(ResourceIds.process_group)).setTextSize(fontSize - 2.f);
        ((TextView)contentView.findViewById(ResourceIds.source_directory)).setTextSize(fontSize - 2.f);
        ((TextView)contentView.findViewById(ResourceIds.process_started_since)).setTextSize(fontSize - 2.f);
        ((TextView)contentView.findViewById(ResourceIds.process_cpu_time)).setTextSize(fontSize - 2.f);
        ((TextView)contentView.findViewById(ResourceIds.process_cpu_consumption)).setTextSize(fontSize - 2.f);
        ((TextView)contentView.findViewById(ResourceIds.memory_total)).setTextSize(fontSize - 2.f);
        ((TextView)contentView.findViewById(ResourceIds.memory_virtual)).setTextSize(fontSize - 2.f);
        ((TextView)contentView.findViewById(ResourceIds.memory_rss)).setTextSize(fontSize - 2.f);
        ((TextView)contentView.findViewById(ResourceIds.memory_shared2)).setTextSize(fontSize - 2.f);
        ((TextView)contentView.findViewById(ResourceIds.memory_data)).setTextSize(fontSize - 2.f);
    }

    @Override
    public void onCheckedChanged(final CompoundButton button, boolean isChecked) {
        // Checking the box stores the current level only after checkXposedOrLogOK reports success,
        // and a failure unticks the box. Unchecking removes the package in the background and
        // shows a snackbar if that fails.
        task_viewer activity = (task_viewer) getActivity();
        if (activity == null)
            return;
        final AppStats stats = activity.processStats;
        final String packageName = stats.packageName;
        if (isChecked) {
            // This is the same sharedCount that DetailsLoadTask used to position the seek bar at
            // 20 minus it.
            final int level = stats.sharedCount;
            lib3c_controls_xposed xposed = new lib3c_controls_xposed(getAppContext(), "at_nice_apps");
            xposed.checkXposedOrLogOK(activity, new BaseStateListener() {
                @Override
                public void onStateChanged(boolean success) {
                    if (success) {
                        applyNiceLevel(ProcessDetailsFragment.this, activity, packageName, level);
                        // Battery exemption is requested only when isXposedEnabled returns 0 and
                        // AppUtils says the request is needed.
                        if (lib3c_xposed_helper.isXposedEnabled() == 0 && AppUtils.shouldRequestBatteryExemption(ProcessDetailsFragment.this.getActivity())) {
                            CommonUtils.requestBatteryOptimizationExemption(ProcessDetailsFragment.this.getActivity());
                        }
                    }
                    else {
                        // This fragment is still the box's listener, so setChecked(false) calls
                        // this method again with false and runs the removal branch.
                        button.setChecked(false);
                    }
                }
            });
        }
        else {
            new BackgroundTask<Void, Void, Void>() {
                private boolean success = false;

                @Override
                public Void doInBackground(Void... params) {
                    Context context = getAppContext();
                    lib3c_controls_xposed xposed = new lib3c_controls_xposed(context, "at_nice_apps");
                    // Removal uses the package part of the process name, so "com.x:remote" is
                    // removed as "com.x".
                    success = xposed.removeApp(new String[]{packageName.split(":")[0]});
                    return null;
                }

                @Override
                public void onPostExecute(Void result) {
                    if (!success) CommonUtils.showSnackbarForView(button, StringIds.text_op_failed, false);
                }
            }.executeUI();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // The timer is stopped before setLayout replaces the views it refreshes. The new layout
        // then gets text sizes, hidden rows and a fresh DetailsLoadTask, and the timer restarts
        // only when isActive.
        super.onConfigurationChanged(newConfig);
        // Stop any running refresh timer.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        setLayout(LayoutRes2.at_process_details);
        applyTextSizes();
        hideUnusedRows();
        if (isActive) {
            refreshTimer = new Timer();
            refreshTimer.schedule(new RefreshTimerTask(this), 100, 1000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Same build order as a configuration change, but no timer is started here; restoreQuery
        // starts it.
        inflateContent(inflater, container, LayoutRes2.at_process_details);

        applyTextSizes();
        hideUnusedRows();

        return contentView;
    }

}
