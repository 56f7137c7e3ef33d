/*
 * Shows one process chosen in the task_viewer activity: its start time and age, CPU time and
 * share, memory figures, owning packages, memory level group, nice level, pid, uid and path. Each
 * updateVisibility call, made after the layout is inflated or reloaded, hides the views that do
 * not apply and starts a LoadProcessTask. That task refreshes the process data in doInBackground
 * and then fills the views, ending with updateDetails. While updates run, a Timer schedules a
 * FragmentTimerTask every second. The nice check box adds the process to, or removes it from, the
 * at_nice_apps list kept by lib3c_controls_xposed.
 */
package app.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ccc71.prefs.AppPrefs;
import ccc71.tm.R;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;

import app.core.BackgroundTask2;
import app.core.ComponentEventFragment;
import app.core.FileUtils;
import app.core.LoadTask;
import app.core.ProcessInfo;
import app.core.ResultCallback;
import app.core.SeekBarHandler;

import ccc71.text.StringUtils;
import ccc71.util.FormatUtils;

import lib3c.app.task_manager.activities.task_viewer;
import lib3c.controls.xposed.lib3c_controls_xposed;
import lib3c.controls.xposed.lib3c_controls_xposed_utils;
import lib3c.controls.xposed.lib3c_xposed_helper;
import lib3c.lib3c_root;

public class ProcessDetailsFragment extends ComponentEventFragment {
    // running loaders, each with the stack it was started from
    public final HashMap pendingTasks = new HashMap();

    /**
     * Fills the statistic views from pid, measured against clock, and returns without change if
     * the activity is gone or pid is null. The package list comes from the activity's processInfo,
     * not from pid. For non-kernel processes a null memoryLevel hides both group views.
     */
    public static void updateDetails(ProcessDetailsFragment fragment, ProcessInfo pid, SystemUptime clock, String memoryLevel) {
        task_viewer activity = (task_viewer) fragment.getActivity();
        if (activity == null || pid == null)
            return;

        // Age of the process in milliseconds: startTime is subtracted from the kernel uptime, so
        // both use that clock, and the /1000 steps below turn the result into seconds.
        long now = clock.getKernelUptime();

        long duration = now - pid.startTime;

        // convert the time
        Calendar calendar = Calendar.getInstance();
        // Start date is now minus the age in whole seconds; an age of 90500 ms moves the calendar
        // back 90 s and drops the remaining 500 ms.
        calendar.add(Calendar.SECOND, (int) (-duration / 1000));
        Date date = calendar.getTime();
        // Locale.US keeps the fixed pattern in ASCII digits whatever the device locale.
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);

        TextView tv = fragment.rootView.findViewById(R.id.process_start_time);
        tv.setText(dateFormat.format(date));

        // time since start
        tv = fragment.rootView.findViewById(R.id.process_started_since);
        tv.setText(FormatUtils.formatUptime(duration / 1000));

        // CPU time
        tv = fragment.rootView.findViewById(R.id.process_cpu_time);
        // cpuTime is in the unit of duration, as the share below needs, so /1000f gives seconds
        // with a fraction.
        tv.setText(FormatUtils.formatDuration(pid.cpuTime / 1000f));

        // how much of the full CPU it uses
        tv = fragment.rootView.findViewById(R.id.process_cpu_consumption);
        // CPU share in hundredths of a percent. For example, cpuTime 1500 and duration 6000 give
        // 10000 * 1500 / 6000 = 2500, shown as 25.00%. Multiplying as long avoids int overflow.
        int cons = duration == 0 ? 0 : (int) (10000L * (pid.cpuTime) / duration);
        tv.setText(FormatUtils.formatFractionPercent(cons));

        // Total memory
        tv = fragment.rootView.findViewById(R.id.memory_total);
        tv.setText(FormatUtils.formatLargeSize(pid.memory));

        // Data memory
        tv = fragment.rootView.findViewById(R.id.memory_data);
        tv.setText(FormatUtils.formatLargeSize(pid.memData));

        // Shared memory
        tv = fragment.rootView.findViewById(R.id.memory_shared2);
        tv.setText(FormatUtils.formatLargeSize(pid.memShared));

        // Virtual memory
        tv = fragment.rootView.findViewById(R.id.memory_virtual);
        tv.setText(FormatUtils.formatLargeSize(pid.memSize));

        // RSS memory
        tv = fragment.rootView.findViewById(R.id.memory_rss);
        tv.setText(FormatUtils.formatLargeSize(pid.memResident));

        // process packages
        StringBuilder sb = new StringBuilder();
        int count = 0;
        // With no packages, count stays 0 and the list view is left empty.
        if (activity.processInfo.packages != null) count = activity.processInfo.packages.length;
        for (int i = 0; i < count; i++)
        {
            sb.append(activity.processInfo.packages[i]);
            sb.append('\n');
        }
        // Drops the final newline, so two packages show as two lines with no blank line after
        // them.
        if (sb.length() != 0) sb = (new StringBuilder(sb.substring(0, sb.length() - 1)));
        tv = fragment.rootView.findViewById(R.id.package_list);
        tv.setText(sb.toString());
        
        // Kernel processes keep the group visibility that updateVisibility already set, which is
        // hidden.
        if (!pid.kernel) {
            if (memoryLevel != null) {
                tv = fragment.rootView.findViewById(R.id.process_group);
                tv.setVisibility(View.VISIBLE);
                tv.setText(memoryLevel);
                tv = fragment.rootView.findViewById(R.id.text_process_group);
                tv.setVisibility(View.VISIBLE);
            }
            else {
                tv = fragment.rootView.findViewById(R.id.process_group);
                tv.setVisibility(View.GONE);
                tv = fragment.rootView.findViewById(R.id.text_process_group);
                tv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads one process's data for this fragment. doInBackground fills the fields below, and
     * onPostExecute reads them to build the nice row, the pid line and the path before calling
     * updateDetails.
     */
    public final class LoadProcessTask extends LibTask<Void, Void, Void> {
        public ProcessInfo processInfo;
        public task_viewer activity;
        public String processPath;
        public SystemUptime clock;
        public String processGroup;
        public final ProcessDetailsFragment fragment;

        public LoadProcessTask(ProcessDetailsFragment fragment) {
            super(-1);
            this.fragment = fragment;
        }

        @Override
        public Void doInBackground(Void... params) {
            if (fragment.processList == null) 
                return null;
            activity = (task_viewer) fragment.getActivity();
            if (activity == null) {
                // Leaves activity null, so onPostExecute does nothing.
                cancel(false);
            }
            else {
                // Refreshes activity.processInfo, which the rest of this task reads.
                activity.loadProcessInfo(fragment.argument, fragment.packageName);

                if (activity.processInfo != null) {
                    String path = activity.processInfo.details;
                    if (path != null) {
                        processPath = path;

                        // get proper canonical path for this application
                        try {
                            // Resolves links and relative parts; on IOException the raw details
                            // path is kept.
                            processPath = (new File(processPath)).getCanonicalPath();
                        } catch (IOException ignored) {
                        }

                        // Fresh stats from the fragment's process list; a null result makes
                        // updateDetails return early.
                        processInfo = fragment.processList.updateStats(activity.processInfo);
                        // Clock sampled right after the stats, so the age shown lines up with
                        // them.
                        clock = new SystemUptime();
                        // A memory group name is only looked up for non-kernel processes with a
                        // pid.
                        if (processInfo != null && !processInfo.kernel && processInfo.pid != 0) {
                            processGroup = new MemoryLevels(activity).getMemoryLevelText(activity, processInfo.oomScoreAdj);
                        }
                    }
                }
            }
            // Uses the lock updateVisibility holds while adding the task, so changes to the map
            // are serialised.
            synchronized (fragment.pendingTasks) {
                fragment.pendingTasks.remove(this);
            }
            return null;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onPostExecute(Void result) {
            // Nothing is shown once the fragment is closed or when no activity was found.
            if (!fragment.isClosed() && activity != null) {
                if (activity.processInfo == null) {
                    Log.w("3c.app.tm", "No process info in details view, exiting");
                    // Without process info there is nothing to show, so the viewer activity is
                    // finished.
                    activity.finish();
                }
                else {
                    // The nice row applies to non-kernel processes that have a pid.
                    if (!activity.processInfo.kernel && (activity.processInfo.pid != 0 || activity.processInfo.pidText != null)) {
                        rootView.findViewById(R.id.process_nice_level_row).setVisibility(View.VISIBLE);

                        SeekBar sb = rootView.findViewById(R.id.process_nice_level);
                        // Inverted mapping, so higher progress means higher priority: nice 0 gives
                        // 20, nice -20 gives 40 and nice 19 gives 1.
                        sb.setProgress(20 - activity.processInfo.nice);
                        // Without root the current level is still shown but cannot be changed.
                        if (!lib3c_root.rooted) {
                            sb.setEnabled(false);
                        }
                        sb.setOnSeekBarChangeListener(new SeekBarHandler(this));

                        CheckBox cb = rootView.findViewById(R.id.cb_nice_permanent);
                        // The permanent option is hidden without root or when
                        // getXposedHiddenAndNoLog returns true; otherwise its toggles go to this
                        // fragment's onCheckedChanged.
                        if (!lib3c_root.rooted || lib3c_controls_xposed_utils.getXposedHiddenAndNoLog(fragment.getAppContext())) {
                            cb.setVisibility(View.GONE);
                        }
                        else {
                            cb.setOnCheckedChangeListener(fragment);
                        }
                        // Lookup key is the process name followed by ':'.
                        String prefix = StringUtils.concat(activity.processInfo.name, ":");
                        new BackgroundTask2(this, prefix, 7, false).executeUI();
                    }
                    else {
                        // not settable
                        rootView.findViewById(R.id.process_nice_level_row).setVisibility(View.GONE);
                    }

                    // add pid and uid
                    TextView tv = rootView.findViewById(R.id.process_id);
                    // Shown as pidText then uid, for example "1234 (uid:10050)".
                    tv.setText(activity.processInfo.pidText + " (uid:" + activity.processInfo.uid + ")");

                    // add process path
                    tv = rootView.findViewById(R.id.source_directory);
                    // Without a path the source view keeps its layout text and no ABI load starts.
                    if (processPath != null) {
                        tv.setText(processPath);
                        // the ABIs are read from the APK at that path
                        new LoadTask(ProcessDetailsFragment.this, activity).executeUI();
                    }

                    // Uses the refreshed processInfo, clock and group from the background step,
                    // not activity.processInfo.
                    ProcessDetailsFragment.updateDetails(fragment, processInfo, clock, processGroup);
                }
            }
        }
    }

    /**
     * Returns at once without an activity. Checking the box first runs checkXposedOrLogOK: on
     * success an AddAppTask stores the process with the nice value read now, and on failure the
     * box is unchecked again. Unchecking removes the app from the at_nice_apps list in a
     * background task.
     */
    @Override
    public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
        final task_viewer a = (task_viewer) getActivity();
        if (a == null)
            return;
        final ProcessInfo p = a.processInfo;
        final String b = p.name;
        if (isChecked) {
            final int c = p.nice;
            lib3c_controls_xposed sc = new lib3c_controls_xposed(getAppContext(), "at_nice_apps");
            sc.checkXposedOrLogOK(a, new ResultCallback() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        new AddAppTask(c, a, b, ProcessDetailsFragment.this).executeUI();
                        // The restriction message appears only when isXposedEnabled returns 0 and
                        // CacheManager reports the app as restricted.
                        if (lib3c_xposed_helper.isXposedEnabled() == 0) {
                            if (CacheManager.isRestricted(getActivity())) {
                                DisplayUtil.showRestrictedMessage(getActivity());
                            }
                        }
                    } else {
                        // setChecked(false) fires this listener again with isChecked false, which
                        // starts the removal branch below.
                        buttonView.setChecked(false);
                    }
                }
            });
        }
        else {
            // Remove the app from the Xposed list
            new LibTask<Void, Void, Void>() {
                boolean removed = false;
                
                @Override
                public Void doInBackground(Void... params) {
                    // get settings controller
                    Context context = ProcessDetailsFragment.this.getAppContext();
                    // For example a process named "com.example:remote" is removed as
                    // "com.example"; a name without ':' is used whole.
                    lib3c_controls_xposed sc = new lib3c_controls_xposed(context, "at_nice_apps");
                    // Names are stored without the ':' process suffix.
                    removed = sc.removeApp(new String[]{b.split(":")[0]});
                    return null;
                }
                
                @Override
                public void onPostExecute(Void result) {
                    // Only a failed removal is reported; success is silent.
                    if (! removed) FileUtils.showToast(buttonView.getContext(), R.string.text_op_failed);
                }
            }.executeUI();
        }
    }

    public static final int DEFAULT_ID = 0;
    /**
     * Set by startUpdates and after a configuration change; stopUpdates and onConfigurationChanged
     * cancel it and set it back to null.
     */
    public Timer refreshTimer;

    /**
     * Applies the font size preference to the detail views: the nice range labels are 4 smaller
     * and the values 2 smaller, so a size of 16 gives 12 and 14. Must run after every inflate or
     * reload, because those create new views.
     */
    public final void applyTextSizes() {
        float factor = AppPrefs.getFontSize();
        TextView tv =  rootView.findViewById(R.id.tv_nice_low);
        tv.setTextSize(factor - 4.0f);
        tv = rootView.findViewById(R.id.tv_nice_high);
        tv.setTextSize(factor - 4.0f);

        tv =  rootView.findViewById(R.id.process_id);
        tv.setTextSize(factor - 2.0f);

        TextView tv1 = rootView.findViewById(R.id.process_start_time);
        tv1.setTextSize(factor - 2.0f);

        tv1 = rootView.findViewById(R.id.process_group);
        tv1.setTextSize(factor - 2.0f);

        tv1 = rootView.findViewById(R.id.source_directory);
        tv1.setTextSize(factor - 2.0f);

        tv1 = rootView.findViewById(R.id.process_started_since);
        tv1.setTextSize(factor - 2.0f);

        tv1 = rootView.findViewById(R.id.process_cpu_time);
        tv1.setTextSize(factor - 2.0f);

        tv1 = rootView.findViewById(R.id.process_cpu_consumption);
        tv1.setTextSize(factor - 2.0f);

        tv1 = rootView.findViewById(R.id.memory_total);
        tv1.setTextSize(factor - 2.0f);

        tv = rootView.findViewById(R.id.memory_virtual);
        tv.setTextSize(factor - 2.0f);

        tv = rootView.findViewById(R.id.memory_rss);
        tv.setTextSize(factor - 2.0f);

        tv = rootView.findViewById(R.id.memory_shared2);
        tv.setTextSize(factor - 2.0f);

        tv = rootView.findViewById(R.id.memory_data);
        tv.setTextSize(factor - 2.0f);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The timer is cancelled before the layout is replaced and is created again afterwards
        // only if updates are running.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

        // Replaces the views, so sizes and visibility are applied again; updateVisibility also
        // starts a new LoadProcessTask to refill them.
        reloadView(R.layout.at_process_details);
        applyTextSizes();
        updateVisibility();

        if (updatesRunning) {
            refreshTimer = new Timer();
            // First refresh after 100 ms, then every 1000 ms.
            refreshTimer.schedule(new FragmentTimerTask(this), 100, 1000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds rootView, which the calls below and the return value use.
        inflateView(inflater, container, R.layout.at_process_details);

        // set all text views to the appropriate size
        applyTextSizes();
        updateVisibility();

        return rootView;
    }

    @Override
    public final void stopUpdates() {
        // The timer is stopped before the base class stops its own updates.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

        super.stopUpdates();
    }

    @Override
    public final void startUpdates() {
        super.startUpdates();

        // Same schedule as after a configuration change: a 100 ms delay, then every second.
        refreshTimer = new Timer();
        refreshTimer.schedule(new FragmentTimerTask(this), 100, 1000);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_open_ext) {
            task_viewer activity = (task_viewer) getActivity();
            // Opens the raw details path, not the canonical form shown in the source view.
            IntentLauncher.launch(getActivity(), activity.processInfo.details, null);
        }
        else {
            super.onClick(view);
        }
    }

    /**
     * Hides the views that do not apply, then registers and starts a LoadProcessTask. Kernel
     * processes lose the path and group rows; processes with pid 0 and no pidText lose the memory,
     * CPU, group, pid and start time rows.
     */
    public final void updateVisibility() {
        // check if the process is a kernel process
        task_viewer activity = (task_viewer) getActivity();
        if (activity != null && activity.processInfo != null && activity.processInfo.kernel) {
            rootView.findViewById(R.id.source_directory).setVisibility(View.GONE);
            rootView.findViewById(R.id.text_source_directory).setVisibility(View.GONE);
            rootView.findViewById(R.id.text_process_group).setVisibility(View.GONE);
            rootView.findViewById(R.id.process_group).setVisibility(View.GONE);
        }
        else if (activity != null && activity.processInfo != null && activity.processInfo.pid == 0 && activity.processInfo.pidText == null) {
            // kernel services have little information available
            rootView.findViewById(R.id.mem_usage_group).setVisibility(View.GONE);
            rootView.findViewById(R.id.cpu_usage_group).setVisibility(View.GONE);
            rootView.findViewById(R.id.text_process_group).setVisibility(View.GONE);
            rootView.findViewById(R.id.process_group).setVisibility(View.GONE);
            rootView.findViewById(R.id.text_process_id).setVisibility(View.GONE);
            rootView.findViewById(R.id.process_id).setVisibility(View.GONE);
            rootView.findViewById(R.id.text_process_start_time).setVisibility(View.GONE);
            rootView.findViewById(R.id.process_start_time).setVisibility(View.GONE);
        }
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !lib3c_root.rooted && !lib3c_root.privileged) {
            // on M and above, memory usage is hidden without elevated access
            rootView.findViewById(R.id.mem_usage_group).setVisibility(View.GONE);
        }
        
        View view = rootView.findViewById(R.id.button_open_ext);
        if (view != null) {
            view.setOnClickListener(this);
        }

        LoadProcessTask task = new LoadProcessTask(this);
        synchronized (pendingTasks) {
            // Registered before executeUI so that the task's own removal finds it.
            pendingTasks.put(task, new Exception());
        }
        task.executeUI();
    }
}
