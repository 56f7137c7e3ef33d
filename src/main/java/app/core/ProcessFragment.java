/*
 * Shows a live process list under a row of usage bars (CPU, CPU frequency, memory, storage and
 * internal storage) and a toolbar of sort and filter buttons. onCreate builds the icon cache and
 * the process list. onCreateView and onConfigurationChanged inflate the layout and call
 * setupViews, which reads preferences into the show flags and sortMode and wires up the buttons.
 * startUpdates runs a one-second timer task and stopUpdates cancels it, with lastUpdateTime
 * carried between them; refreshData runs a one-off worker. Root, shell access or the enabled
 * accessibility service decide which buttons, menu items and sort modes are offered.
 */
package app.core;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.support.ConfirmDialog;
import app.support.DialogAction;

import ccc71.helpers.ActivityHelper;

import ccc71.prefs.AppPrefs;
import ccc71.tm.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;

import lib3c.lib3c_root;
import lib3c.service.auto_kill.lib3c_auto_kill_service;
import lib3c.service.auto_kill.lib3c_force_stop_service;
import lib3c.ui.widgets.lib3c_button;
import lib3c.ui.widgets.lib3c_usage_bar;

public class ProcessFragment extends BaseFragment {

    public static final int DEFAULT_SORT = 0;
    public ProcessList processTable = null;
    /**
     * Opened in onCreate and closed in onDestroy, after the process list built on top of it has
     * been released.
     */
    public IconCache processDatabase = null;
    public apps.MemoryMonitor statsHelper = null;
    public ccc71.storage.StorageSpace usageReader = null;
    /**
     * A new timer is made by each startUpdates and cleared by stopUpdates, which treats a non-null
     * value as the sign that updates are running.
     */
    public Timer refreshTimer;
    /**
     * Sort code stored under the "sortBy" preference: 0 CPU time, 1 total CPU time, 2 total CPU
     * consume, 3 start, 4 memory, 5 name, 6 CPU percent, 7 network, 8 total network.
     */
    public int sortMode;
    /**
     * Read by onCreateOptionsMenu to choose between the pause and play items, and by
     * onConfigurationChanged to refresh the list once after a new layout.
     */
    public boolean paused;
    public boolean updating;
    /**
     * The timer's current task; stopUpdates saves its lastTime, and a configuration change resets
     * its updateCount to zero.
     */
    public ActivityStats updateTask;
    public CpuControl cpuFreqMonitor = null;
    /**
     * setupViews sizes this array to twice the core count and puts a bar only at each even index.
     */
    public lib3c_usage_bar[] cpuFreqBars = null;
    public lib3c_usage_bar[] sdBars = null;
    public String[] labels = null;
    public long[][] history = null;
    public lib3c_usage_bar cpuBar = null;
    public lib3c_usage_bar memoryBar = null;
    public lib3c_usage_bar internalBar = null;
    /**
     * Replaced with the localized offline text each time setupViews runs.
     */
    public String statusText = "offline";
    public boolean showCpu = false;
    public boolean showCpuFreq = false;
    public boolean showMemory = false;
    public boolean showSd = false;
    public boolean showInternal = false;
    public boolean showExcluded = false;
    public boolean excludeSystem = false;
    /**
     * Loaded from the font size preference in onCreate and applied to the label of each shown
     * usage row in setupViews.
     */
    public float textSizeSp = 16.0f;
    public boolean showKernel = false;
    public boolean initialized = true;
    public boolean firstRun = true;
    /**
     * Starts at construction time; stopUpdates stores the last time reached by the timer task here
     * and startUpdates passes it to the next task, so each new task starts from where the previous
     * one stopped.
     */
    public long lastUpdateTime = new Date().getTime();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        textSizeSp = AppPrefs.getFontSize();

        // The font size above is read before this check, so it is set even when creation stops
        // early; when it stops, the cache and list stay null, and onDestroy checks both before
        // releasing them.
        if (shouldAbortCreate()) return;

        Context context = getSafeContext();
        processDatabase = new IconCache(context, 0);
        // The process list takes the icon cache, so the cache must exist first; onDestroy releases
        // them in the reverse order.
        processTable = new ProcessList(context, processDatabase);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation must come first because setupViews looks up every button, row and bar in
        // rootView.
        inflateView(inflater, container, R.layout.at_monitor);

        setupViews();

        return rootView;
    }

    @Override
    public final void onDestroy() {
        // The adapter is detached from the list before its process data is released, so the list
        // no longer refers to data that is being freed.
        ListView list = rootView.findViewById(R.id.process_list);
        ProcessListAdapter adapter = (ProcessListAdapter) list.getAdapter();
        if (adapter != null) {
            list.setAdapter(null);
            if (adapter.processes != null) {
                adapter.processes.release();
                adapter.processes = null;
            }
        }
        if (processTable != null) {
            processTable.release();
            processTable = null;
        }
        if (processDatabase != null) {
            processDatabase.close();
            processDatabase = null;
        }
        // Dropping these references lets the monitors and bars of the destroyed layout be garbage
        // collected with it.
        statsHelper = null;
        usageReader = null;
        cpuFreqMonitor = null;
        cpuFreqBars = null;
        sdBars = null;
        labels = null;
        cpuBar = null;
        memoryBar = null;
        internalBar = null;

        super.onDestroy();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // A new orientation changes where toolbar icons sit (left in landscape, top in portrait),
        // so the layout and all view references are rebuilt below instead of being kept.
        super.onConfigurationChanged(newConfig);

        // load the correct layout
        reloadView(R.layout.at_monitor);

        // recreate the views
        setupViews();

        // reset the update counter
        if (updateTask != null)
            updateTask.updateCount = 0;

        // refresh process list while paused
        if (paused)
            refreshData();
    }

    @Override
    public final int[][] getButtonDrawables() {
        // Each row is a button id, its drawable and the light-theme variant, matching the pairs
        // that the update button methods pick with AppPrefs.isLightTheme.
        return new int[][]{
                {R.id.button_sort, R.drawable.collections_sort_by_size, R.drawable.collections_sort_by_size_light},
                {R.id.button_exclude, R.drawable.content_select_all, R.drawable.content_select_all_light},
                {R.id.button_system, R.drawable.holo_android, R.drawable.holo_android_light},
                {R.id.button_kernel, R.drawable.holo_kernel, R.drawable.holo_kernel_light},
        };
    }

    @Override
    public final String getHelpUrl() { return "https://docs.example/wp/?page_id=210"; }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (AppPrefs.isLightTheme()) {
            getActivity().getMenuInflater().inflate(R.menu.at_tm_menu_light, menu);
        }
        else {
            getActivity().getMenuInflater().inflate(R.menu.at_tm_menu, menu);
        }

        // Killing needs root, shell access or the enabled accessibility service; with none of
        // these the kill item is dropped.
        if (!lib3c_root.hasRoot && !lib3c_root.hasShell && !lib3c_force_stop_service.isAccessibilityServiceEnabled(getSafeContext())) {
            menu.removeItem(R.id.menu_kill);
        }

        // Only the item that leaves the current state stays: while paused only play remains,
        // otherwise only pause.
        if (paused) {
            menu.removeItem(R.id.menu_pause);
        }
        else {
            menu.removeItem(R.id.menu_play);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);

        // Only the sort button gets a context menu; other views keep only what the superclass
        // added.
        if (view.getId() == R.id.button_sort) {
            getActivity().getMenuInflater().inflate(R.menu.pmw_menu_sort, menu);

            // Total network sorting stays when root or shell is present or when
            // ProcessCounter.count() is nonzero.
            if (!lib3c_root.hasRoot && !lib3c_root.hasShell && ProcessCounter.count() == 0)
                menu.removeItem(R.id.menu_sort_total_network);

            menu.removeItem(R.id.menu_sort_network);

            // The CPU and memory sorts need root or shell; setupViews likewise turns a stored CPU
            // time or CPU percent mode into consume mode without them.
            if (!lib3c_root.hasRoot && !lib3c_root.hasShell) {
                menu.removeItem(R.id.menu_sort_cpu_percent);
                menu.removeItem(R.id.menu_sort_cpu_time);
                menu.removeItem(R.id.menu_sort_memory);
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Pause and play only flip the flag and rebuild the menu; the one-second timer keeps
        // running on its schedule.
        switch (item.getItemId()) {
            case R.id.menu_pause:
                paused = true;
                refreshMenu();
                return true;
            case R.id.menu_play:
                paused = false;
                refreshMenu();
                return true;
            // This case has no return, so after it the item still goes to the superclass and that
            // result is returned.
            case R.id.menu_kill:
                // With root, shell or overlay permission, ask for confirmation first. Otherwise
                // this is decided by whether the DRAW_ALERT dialog was accepted before.
                if (lib3c_root.hasRoot || lib3c_root.hasShell || Settings.canDrawOverlays(getSafeContext())) {
                    final FragmentActivity activity = getActivity();
                    if (activity != null && !activity.isFinishing()) {
                        new ConfirmDialog(activity, DialogAction.AUTO_KILL, activity.getString(R.string.text_auto_kill_confirm), new ConfirmCallback(25, this), true, false);
                    }
                }
                else {
                    // DRAW_ALERT links this check to the permission dialog created below; the
                    // saved answer is the one given with "do not ask again" ticked.
                    if (ConfirmDialog.isSavedNo(DialogAction.DRAW_ALERT)) {
                        // With a saved no for DRAW_ALERT, the overlay kill task starts at once and
                        // the permission dialog is not shown again.
                        lib3c_auto_kill_service.startKillTaskWithOverlay(getSafeContext(), new ActionCallback(2, this), true, false, null);
                    } else {
                        final FragmentActivity activity = getActivity();
                        if (activity != null && !activity.isFinishing()) {
                            new ConfirmDialog(activity, DialogAction.DRAW_ALERT, activity.getString(R.string.permission_alert), new PermissionCallback(this, activity, 1), true, false);
                        }
                    }
                }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void startUpdates() {
        super.startUpdates();

        // The BackgroundJob runs once per start, apart from the periodic task scheduled below.
        new BackgroundJob(7, this).execute(new Void[0]);

        // update processes every second
        refreshTimer = new Timer();
        // A java.util.Timer cannot be reused once cancelled and a TimerTask cannot be scheduled
        // twice, so each start builds both anew; the task begins from lastUpdateTime.
        updateTask = new ActivityStats(this, lastUpdateTime);
        // A delay of 0 runs the first update at once, and later updates follow every 1000 ms.
        refreshTimer.schedule(updateTask, 0, 1000);

        refreshMenu();
    }

    @Override
    public final void stopUpdates() {
        super.stopUpdates();

        // updateTask is assigned together with refreshTimer, so a non-null timer means there is a
        // task to read lastTime from before cancelling it.
        if (refreshTimer != null) {
            lastUpdateTime = updateTask.lastTime;
            refreshTimer.cancel();
            refreshTimer = null;
            updateTask = null;
        }
    }

    @Override
    public final boolean onSortSelected(MenuItem item) {
        // Each case sets sortMode, relabels the sort button, stores the code as a string under
        // "sortBy" and refreshes; for example, choosing memory stores "4", which setupViews later
        // parses back to show the memory label.
        switch (item.getItemId()) {
            case R.id.menu_sort_cpu_time:
                sortMode = 0;
                Button button = rootView.findViewById(R.id.button_sort);
                button.setText(R.string.button_sort_cpu_time);
                AppPrefs.setPrefString("sortBy", String.valueOf(sortMode));
                refreshData();
                return true;
            case R.id.menu_sort_cpu_percent:
                sortMode = 6;
                button = rootView.findViewById(R.id.button_sort);
                button.setText(R.string.button_sort_cpu_percent);
                AppPrefs.setPrefString("sortBy", String.valueOf(sortMode));
                refreshData();
                return true;
            case R.id.menu_sort_total_cpu_time:
                sortMode = 1;
                button = rootView.findViewById(R.id.button_sort);
                button.setText(R.string.button_sort_total_cpu_time);
                AppPrefs.setPrefString("sortBy", String.valueOf(sortMode));
                refreshData();
                return true;
            case R.id.menu_sort_network:
                // On Android Q and later, when ActivityHelper.checkAccess refuses, the click is
                // consumed and the sort mode stays as it was.
                if (AppUtils2.isSdkAtLeast(Build.VERSION_CODES.Q)) {
                    if (!ActivityHelper.checkAccess(getActivity()))
                        return true;
                    ConfirmDialog.saveAnswer(DialogAction.GRANT_USAGE, true);
                    ProcessCounter.count();
                }
                sortMode = 7;
                button = rootView.findViewById(R.id.button_sort);
                button.setText(R.string.text_network);
                AppPrefs.setPrefString("sortBy", String.valueOf(sortMode));
                refreshData();
                return true;
            case R.id.menu_sort_total_network:
                // Same access check as the per-process network case; both network modes share one
                // button label.
                if (AppUtils2.isSdkAtLeast(Build.VERSION_CODES.Q)) {
                    if (!ActivityHelper.checkAccess(getActivity()))
                        return true;
                    ConfirmDialog.saveAnswer(DialogAction.GRANT_USAGE, true);
                    ProcessCounter.count();
                }
                sortMode = 8;
                button = rootView.findViewById(R.id.button_sort);
                button.setText(R.string.text_network);
                AppPrefs.setPrefString("sortBy", String.valueOf(sortMode));
                refreshData();
                return true;
            case R.id.menu_sort_cpu_consume:
                sortMode = 2;
                button = rootView.findViewById(R.id.button_sort);
                button.setText(R.string.button_sort_total_cpu_consume);
                AppPrefs.setPrefString("sortBy", String.valueOf(sortMode));
                refreshData();
                return true;
            case R.id.menu_sort_start:
                sortMode = 3;
                button = rootView.findViewById(R.id.button_sort);
                button.setText(R.string.button_sort_start);
                AppPrefs.setPrefString("sortBy", String.valueOf(sortMode));
                refreshData();
                return true;
            case R.id.menu_sort_memory:
                sortMode = 4;
                button = rootView.findViewById(R.id.button_sort);
                button.setText(R.string.button_sort_memory);
                AppPrefs.setPrefString("sortBy", String.valueOf(sortMode));
                refreshData();
                return true;
            case R.id.menu_sort_name:
                sortMode = 5;
                button = rootView.findViewById(R.id.button_sort);
                button.setText(R.string.text_name);
                AppPrefs.setPrefString("sortBy", String.valueOf(sortMode));
                refreshData();
                return true;
        }
        // Items that are not sort entries are passed to the superclass.
        return super.onSortSelected(item);
    }

    /**
     * Must run after rootView holds the inflated layout. It runs from onCreateView and again after
     * each configuration change, so each step re-reads its preference and rebuilds its views from
     * scratch.
     */
    public final void setupViews() {
        FragmentActivity activity = getActivity();

        // setup clicks
        Button sortButton = rootView.findViewById(R.id.button_sort);
        final Button excludeButton = rootView.findViewById(R.id.button_exclude);
        final Button kernelButton = rootView.findViewById(R.id.button_kernel);
        Button systemButton = rootView.findViewById(R.id.button_system);

        sortButton.setOnClickListener(new ClickListener(this, 0));
        // The exclude filter is offered only with root, shell or the accessibility service;
        // otherwise the button is hidden and showExcluded is forced true.
        if (lib3c_root.hasRoot || lib3c_root.hasShell || lib3c_force_stop_service.isAccessibilityServiceEnabled(getSafeContext())) {
            excludeButton.setOnClickListener(new ClickListener(this, 1));
            showExcluded = AppPrefs.getPrefs().getBoolean("showExcluded", true);

        } else {
            excludeButton.setVisibility(View.GONE);
            showExcluded = true;
        }
        updateExcludeButton();

        // Without root or shell the kernel button is hidden and showKernel keeps its current
        // value, which starts false.
        if (lib3c_root.hasRoot || lib3c_root.hasShell) {
            kernelButton.setOnClickListener(new ClickListener(this, 2));
            showKernel = AppPrefs.getPrefs().getBoolean("showKernel", false);
        }
        else {
            kernelButton.setVisibility(View.GONE);
        }
        updateKernelButton();

        systemButton.setOnClickListener(new ClickListener(this, 3));

        // static list of known process names
        ArrayList knownNames = ProcessList.knownNames;
        // Defaults to true, which updateSystemButton shows with the inactive look.
        excludeSystem = AppPrefs.getPrefs().getBoolean("excludeSystem", true);
        updateSystemButton();

        statusText = getString(R.string.text_offline);

        // sort mode
        sortMode = Integer.parseInt(AppPrefs.getPrefs().getStringRefresh("sortBy", "0", false));
        // A missing preference gives "0". The fallback is not written back, so the stored CPU mode
        // returns once root or shell is present; for example, a stored "6" without root shows
        // consume mode 2 with its label.
        if (!lib3c_root.hasRoot && !lib3c_root.hasShell && (sortMode == 0 || sortMode == 6)) {
            // without root, fall back to consume mode
            sortMode = 2;
        }
        // Codes outside 0 to 8 leave the sort button with the text from the layout.
        switch (sortMode) {
            case 0:
                sortButton.setText(R.string.button_sort_cpu_time);
                break;
            case 6:
                sortButton.setText(R.string.button_sort_cpu_percent);
                break;
            case 1:
                sortButton.setText(R.string.button_sort_total_cpu_time);
                break;
            case 2:
                sortButton.setText(R.string.button_sort_total_cpu_consume);
                break;
            case 7:
                sortButton.setText(R.string.text_network);
                break;
            case 8:
                sortButton.setText(R.string.text_network);
                break;
            case 3:
                sortButton.setText(R.string.button_sort_start);
                break;
            case 4:
                sortButton.setText(R.string.button_sort_memory);
                break;
            case 5:
                sortButton.setText(R.string.text_name);
                break;
        }

        // show/hide CPU freq usage
        showCpuFreq = AppPrefs.getPrefs().getBoolean(activity.getString(R.string.PREFSKEY_SHOW_CPU_FREQ), false);
        // Each row reads its flag from preferences; CPU frequency and internal storage are hidden
        // by default, while CPU, memory and storage are shown.
        View usage = rootView.findViewById(R.id.cpu_freq);
        if (showCpuFreq) {
            usage.setVisibility(View.VISIBLE);
            usage.setOnClickListener(new UsageClickListener(activity, 0));
            // A monitor is created when none exists or the static core count is still zero;
            // otherwise the existing one is kept across layout rebuilds.
            if (cpuFreqMonitor == null || CpuControl.cpuCount == 0) {
                cpuFreqMonitor = new CpuControl(getSafeContext());
            }
            int cores = CpuControl.cpuCount;
            ViewGroup freqs = rootView.findViewById(R.id.cpu_freqs);
            // Clearing first keeps a single set of frequency bars for each setupViews call.
            freqs.removeAllViews();
            // For 4 cores the array has 8 slots, and the bars go to 0, 2, 4 and 6; the odd slots
            // are not filled here.
            cpuFreqBars = new lib3c_usage_bar[cores * 2];
            for (int i = 0; i < cores; i++) {
                lib3c_usage_bar bar = new lib3c_usage_bar(activity);
                cpuFreqBars[i*2] = bar;
                // With weight 1 on each, the bars split the row equally.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                freqs.addView(bar, lp);
                lp.gravity = Gravity.CENTER_VERTICAL;
            }
            // apply the text size
            TextView tv = rootView.findViewById(R.id.text_view_cpu_freq);
            tv.setTextSize(textSizeSp);
        }
        else {
            usage.setVisibility(View.GONE);
        }

        // show/hide cpu usage
        showCpu = AppPrefs.getPrefs().getBoolean(activity.getString(R.string.PREFSKEY_SHOW_CPU), true);
        usage = rootView.findViewById(R.id.cpu_usage);
        if (showCpu) {
            usage.setVisibility(View.VISIBLE);
            usage.setOnClickListener(new UsageClickListener(activity, 1));
            cpuBar = rootView.findViewById(R.id.cpu_bar);
            TextView tv = rootView.findViewById(R.id.text_view_cpu);
            tv.setTextSize(textSizeSp);
        }
        else {
            usage.setVisibility(View.GONE);
        }

        // show/hide memory usage
        showMemory = AppPrefs.getPrefs().getBoolean(activity.getString(R.string.PREFSKEY_SHOW_MEMORY), true);
        usage = rootView.findViewById(R.id.memory_usage);
        if (showMemory) {
            usage.setVisibility(View.VISIBLE);
            usage.setOnClickListener(new UsageClickListener(activity, 2));
            memoryBar = rootView.findViewById(R.id.mem_bar);
            TextView tv = rootView.findViewById(R.id.text_view_memory);
            tv.setTextSize(textSizeSp);
        }
        else {
            usage.setVisibility(View.GONE);
        }

        // show/hide storage usage
        showSd = AppPrefs.getPrefs().getBoolean(activity.getString(R.string.PREFSKEY_SHOW_SD), true);
        usage = rootView.findViewById(R.id.sd_usage);
        if (showSd) {
            // Storage bars from an earlier layout are discarded; this method does not create new
            // ones.
            sdBars = null;
            usage.setVisibility(View.VISIBLE);
            usage.setOnClickListener(new UsageClickListener(activity, 3));
            TextView tv = rootView.findViewById(R.id.text_view_sd);
            tv.setTextSize(textSizeSp);
        }
        else {
            usage.setVisibility(View.GONE);
        }

        // show/hide internal usage
        showInternal = AppPrefs.getPrefs().getBoolean(activity.getString(R.string.PREFSKEY_SHOW_INTERNAL), false);
        usage = rootView.findViewById(R.id.internal_usage);
        if (showInternal) {
            usage.setVisibility(View.VISIBLE);
            usage.setOnClickListener(new UsageClickListener(activity, 4));
            internalBar = rootView.findViewById(R.id.int_bar);
            TextView tv = rootView.findViewById(R.id.text_view_internal);
            tv.setTextSize(textSizeSp);
        }
        else {
            usage.setVisibility(View.GONE);
        }

        // Started last, once every bar field for the shown rows has been assigned.
        new CpuUsageTask(this).execute(new Void[0]);
    }

    /**
     * Picks one of three looks from preferences: text buttons change only their text colour, holo
     * icons choose the light or dark drawable by theme, and the rest swap active and inactive
     * drawables. Landscape puts the drawable on the left and portrait puts it on top.
     */
    public final void updateExcludeButton() {
        Button button = rootView.findViewById(R.id.button_exclude);
        if (Prefs.useTextButtons()) {
            if (showExcluded)
                button.setTextColor(Prefs.getAccentColor());
            else
                button.setTextColor(IconRegistry.getInactiveColor(getSafeContext()));
        } else if (Prefs.useHoloIcons()) {
            if (showExcluded) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (AppPrefs.isLightTheme()) {
                        button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.content_select_all_light, 0, 0, 0);
                    }
                    else {
                        button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.content_select_all, 0, 0, 0);
                    }
                } else {
                    if (AppPrefs.isLightTheme()) {
                        button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.content_select_all_light, 0, 0);
                    }
                    else {
                        button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.content_select_all, 0, 0);
                    }
                }
            } else {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (AppPrefs.isLightTheme()) {
                        button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.content_select_no_light, 0, 0, 0);
                    }
                    else {
                        button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.content_select_no, 0, 0, 0);
                    }
                } else {
                    if (AppPrefs.isLightTheme()) {
                        button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.content_select_no_light, 0, 0);
                    }
                    else {
                        button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.content_select_no, 0, 0);
                    }
                }
            }
        } else {
            if (showExcluded) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.exclude_active, 0, 0, 0);
                } else {
                    button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.exclude_active, 0, 0);
                }
            } else {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.exclude_inactive, 0, 0, 0);
                } else {
                    button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.exclude_inactive, 0, 0);
                }
            }
        }
    }

    /**
     * Uses the same three styles and the same orientation placement as the exclude button, keyed
     * on showKernel.
     */
    public final void updateKernelButton() {
        lib3c_button button = rootView.findViewById(R.id.button_kernel);
        if (showKernel) {
            if (Prefs.useTextButtons())
                button.setTextColor(Prefs.getAccentColor());
            else if (Prefs.useHoloIcons()) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (AppPrefs.isLightTheme()) {
                        button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.holo_kernel_light, 0, 0, 0);
                    }
                    else {
                        button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.holo_kernel, 0, 0, 0);
                    }
                } else {
                    if (AppPrefs.isLightTheme()) {
                        button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.holo_kernel_light, 0, 0);
                    }
                    else {
                        button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.holo_kernel, 0, 0);
                    }
                }
            }
            else {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kernel_active, 0, 0, 0);
                } else {
                    button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kernel_active, 0, 0);
                }
            }
        } else {
            if (Prefs.useTextButtons())
                button.setTextColor(IconRegistry.getInactiveColor(getSafeContext()));
            else if (Prefs.useHoloIcons()) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (AppPrefs.isLightTheme()) {
                        button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.holo_kernel_no_light, 0, 0, 0);
                    }
                    else {
                        button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.holo_kernel_no, 0, 0, 0);
                    }
                } else {
                    if (AppPrefs.isLightTheme()) {
                        button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.holo_kernel_no_light, 0, 0);
                    }
                    else {
                        button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.holo_kernel_no, 0, 0);
                    }
                }
            } else {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kernel_inactive, 0, 0, 0);
                } else {
                    button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kernel_inactive, 0, 0);
                }
            }
        }
    }

    /**
     * The look is inverted against the flag: excludeSystem true gives the inactive colour or the
     * "no" or inactive drawable, and false gives the accent or active look.
     */
    public final void updateSystemButton() {
        lib3c_button button = rootView.findViewById(R.id.button_system);
        if (excludeSystem) {
            if (Prefs.useTextButtons())
                button.setTextColor(IconRegistry.getInactiveColor(getSafeContext()));
            else if (Prefs.useHoloIcons()) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (AppPrefs.isLightTheme()) {
                        button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.holo_android_no_light, 0, 0, 0);
                    }
                    else {
                        button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.holo_android_no, 0, 0, 0);
                    }
                }
                else {
                    if (AppPrefs.isLightTheme()) {
                        button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.holo_android_no_light, 0, 0);
                    }
                    else {
                        button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.holo_android_no, 0, 0);
                    }

                }
            }
            else {
                // Only accent-coloured icons with a grey accent have the inactive drawable tinted
                // in code; zero saturation covers white, black and every grey.
                if (Prefs.useAccentIcons()) {
                    float[] hsv = new float[3];
                    Color.colorToHSV(Prefs.getAccentColor(), hsv);
                    if (hsv[1] == 0.0f) {
                        // grey accent: darken the drawable
                        Context ctx = getSafeContext();
                        Drawable drawable = null;
                        // A failed lookup is swallowed and leaves drawable null, which leaves the
                        // button without an icon.
                        try {
                            drawable = ctx.getDrawable(R.drawable.system_inactive);
                        } catch (Exception ignored) {}
                        if (drawable != null) {
                            // mutate gives this drawable its own state, so the colour filter does
                            // not carry over to other uses of the same resource.
                            drawable = drawable.mutate();
                            // DARKEN with an opaque grey keeps the darker value in each channel,
                            // so a white pixel ends at 0x44 and darker pixels stay as they were.
                            drawable.setColorFilter(0xFF444444, PorterDuff.Mode.DARKEN);
                        }
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                            button.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        else
                            button.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                        // Returning here skips the untinted resource set below.
                        return;
                    }
                }
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.system_inactive, 0, 0, 0);
                } else {
                    button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.system_inactive, 0, 0);
                }
            }
        } else {
            if (Prefs.useTextButtons())
                button.setTextColor(Prefs.getAccentColor());
            else if (Prefs.useHoloIcons()) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (AppPrefs.isLightTheme()) {
                        button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.holo_android_light, 0, 0, 0);
                    }
                    else {
                        button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.holo_android, 0, 0, 0);
                    }
                }
                else {
                    if (AppPrefs.isLightTheme()) {
                        button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.holo_android_light, 0, 0);
                    }
                    else {
                        button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.holo_android, 0, 0);
                    }

                }
            }
            else {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.system_active, 0, 0, 0);
                } else {
                    button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.system_active, 0, 0);
                }
            }
        }
    }

    /**
     * True while the timer is re-reading the process table.
     */
    public final boolean isUpdating() {
        return updating;
    }

    /**
     * Each call runs a new TaskWorker once; it is used after a sort change and after a layout
     * rebuild while paused.
     */
    public final void refreshData() {
        TaskWorker task = new TaskWorker(this);
        task.execute(new Void[0]);
    }
}
