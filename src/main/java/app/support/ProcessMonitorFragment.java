/*
 * Shows a task-manager tab that lists running processes with CPU, memory, storage and network
 * figures, and lets the user sort, filter, exclude and kill them. A Timer started in onTabShown
 * runs a RefreshTask every 1000 ms, and onTabHidden cancels it. refreshList filters and sorts the
 * shared processes snapshot into a new AppUtils list on a background LibTask, then on the UI
 * thread swaps that list into the ProcessAdapter and updates the usage bars and the tab title.
 * setupViews loads preferences into the show*, sortMode and excludeSystem fields that refreshList
 * and the adapter read later, so it must run after each layout inflation. Many branches depend on
 * one restricted state, Android N or later with neither root nor shell access, where kill, kernel
 * and CPU features are hidden or reduced.
 */
package app.support;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import ccc71.tm.R;
import lib3c.app.task_manager.activities.task_viewer;
import lib3c.lib3c_access;
import lib3c.service.auto_kill.lib3c_auto_kill_service;
import lib3c.service.auto_kill.lib3c_force_stop_service;
import lib3c.ui.widgets.lib3c_button;
import lib3c.ui.widgets.lib3c_usage_bar;

public class ProcessMonitorFragment extends TabFragment {
    /**
     * Sort mode used when no sortBy preference is stored. Value 0 is the CPU-time sort in
     * onSortSelected.
     */
    public static final int DEFAULT_SORT = 0;
    /**
     * Set in onTabShown and cancelled and nulled in onTabHidden, so it is null while the tab is
     * hidden.
     */
    public Timer timer;
    /**
     * Task the timer runs every 1000 ms. Other code sets its countdown to 0 to force the next
     * sample, and the adapter divides by its elapsed value for per-interval rates. It is null
     * while the tab is hidden, so each reader copies it to a local and checks it first.
     */
    public RefreshTask refreshTask;
    /**
     * Sort selector 0 to 8 as assigned in onSortSelected and setupViews. refreshList copies it
     * into ProcessAdapter.sortBy and converts it with ProcessAdapter.toSortCode for the
     * comparator.
     */
    public int sortMode;
    /**
     * Flipped by the pause and play menu items. When it is true, the paths that change what should
     * be listed (kill, exclusion toggle, auto-kill start, configuration change) call refreshList
     * themselves.
     */
    public boolean paused;
    /**
     * Shared process snapshot that refreshList filters. It is created in onCreate and released and
     * nulled in onDestroy. While it is null, the background pass produces no list.
     */
    public AppUtils processes = null;
    public PackageIconCache processStore = null;
    /**
     * Written on the background thread by refreshList when showMemory is set, and read on the UI
     * thread in onPostExecute.
     */
    public MemoryInfo memoryInfo = null;
    /**
     * One object serves both the removable-storage reads and the internal totals. refreshList
     * creates it lazily.
     */
    public TimeRange storageInfo = null;
    public CpuStats cpuInfo = null;
    /**
     * Built in setupViews. The array is twice the core count, and each core's bar sits at an even
     * index.
     */
    public lib3c_usage_bar[] cpuFreqBars = null;
    /**
     * Null until refreshList creates one bar per storage name. setupViews resets it to null so the
     * bars are rebuilt inside a newly inflated container.
     */
    public lib3c_usage_bar[] storageBars = null;
    public String[] storageNames = null;
    /**
     * One row per storage name: [i][0] holds free bytes and [i][1] holds total bytes. It is sized
     * once from storageNames, so the two arrays must keep the same length.
     */
    public long[][] storageUsage = null;
    public lib3c_usage_bar cpuBar = null;
    public lib3c_usage_bar memoryBar = null;
    public lib3c_usage_bar internalBar = null;
    public String offlineText = "offline";
    public boolean showCpu = false;
    public boolean showCpuFreq = false;
    public boolean showMemory = false;
    public boolean showStorage = false;
    public boolean showInternal = false;
    public boolean showExcluded = false;
    public boolean excludeSystem = false;
    public float textSize = 16.0f;
    public boolean showKernel = false;

    public boolean firstRun = true;
    /**
     * Time of the last refresh sample. onTabHidden saves it from the refresh task and onTabShown
     * passes it to the new RefreshTask, so timing carries across hide and show.
     */
    public long lastTime = new Date().getTime();

    /**
     * Takes the fragment as a parameter and works only through its state. It returns early when
     * the activity is missing or finishing, because both branches need a live activity, one for a
     * dialog and one for the list view.
     */
    public static void checkAutoKill(@NonNull ProcessMonitorFragment pmf) {
        final Activity activity = pmf.getActivity();
        if (activity == null || activity.isFinishing())
            return;

        // Without the force-stop accessibility service, the user is asked to grant it. The prompt
        // is skipped if it was dismissed before, and the answer goes to a PrefsActionHandler with
        // code 1.
        if (!lib3c_force_stop_service.isEnabled(activity)) {
            if (!ConfirmDialog.isDismissed(DialogAction.GRANT_FORCE_STOP)) {
                ConfirmDialog confirm = new ConfirmDialog(activity, DialogAction.GRANT_FORCE_STOP, pmf.getString(R.string.text_grant_accessibility_service, pmf.getString(R.string.text_accessibility_description)), new PrefsActionHandler(pmf, activity, 1), true, true);
                confirm.forceExist = true;
            }
        } else {
            // Once the service is enabled, the dismissal is cleared so the prompt can appear again
            // if the service is later turned off.
            ConfirmDialog.resetDismissed(DialogAction.GRANT_FORCE_STOP);

            ListView listView = pmf.rootView.findViewById(R.id.process_list);
            Log.w("3c.app.tm", "Refreshing list for auto-kill");
            ProcessAdapter processAdapter = (ProcessAdapter) listView.getAdapter();
            if (processAdapter != null) {
                Log.w("3c.app.tm", "Actually refreshing list for auto-kill");
                // Recomputes the restricted-kill condition the adapter evaluated in its
                // constructor, because the service state may have changed since then.
                boolean noKill = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        && !lib3c_access.rootAvailable
                        && !lib3c_access.shellAvailable
                        && !lib3c_force_stop_service.isEnabled(processAdapter.context);
                Log.w("3c.app.tm", "New auto-kill " + noKill + " vs " + processAdapter.noKill);
                // Notifies only on a change, because notifyDataSetChanged rebinds every visible
                // row and getView reapplies noKill to each row's kill icon.
                if (noKill != processAdapter.noKill) {
                    processAdapter.noKill = noKill;
                    processAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Starts the auto-kill service with the current kill-method setting. When the service reports
     * back, setting countdown to 0 makes the timer refresh on its next tick, and a paused fragment
     * is refreshed directly.
     */
    public void enableAutoKill() {
        Context context = getSafeContext();

        lib3c_auto_kill_service.start(context, new BaseTask() {
            @Override
            public void onResult(boolean result) {
                // Copied to a local because onTabHidden can null the field from the UI thread at
                // any time.
                RefreshTask rf = refreshTask;
                if (rf != null) {
                    rf.countdown = 0;
                }

                if (paused) {
                    refreshList();
                }
            }
        }, AutoKillSettings.isKillMethodEnabled(context),false);
    }

    /**
     * doInBackground builds the filtered list and onPostExecute installs it. The anonymous task's
     * fields carry the adapter and the new list from one step to the other.
     */
    public void refreshList() {
        new LibTask<Void, Void, Void>() {
            // Captured when the task object is created, on the calling thread, so the background
            // code never calls getActivity.
            public final FragmentActivity activity = getActivity();
            public AppUtils result;
            public ProcessAdapter adapter;

            @Override
            public Void doInBackground(Void... args) {
                if (processes != null) {
                    if (showMemory) {
                        // Memory is read again on every refresh. Storage names and the usage array
                        // are cached across refreshes, and only their values are refilled.
                        memoryInfo = new MemoryInfo(activity);
                    }
                    if (showStorage) {
                        TimeRange info = storageInfo;
                        if (info == null) info = storageInfo = new TimeRange(activity);
                        String[] names = storageNames;
                        if (names == null) {
                            names = storageNames = (new StorageNames(activity)).getNames();
                        }
                        // Example: two storage names give a 2x2 usage array. Each pass selects a
                        // path and stores its free and total bytes in that row.
                        int count = names.length;
                        long[][] usage = storageUsage;
                        if (usage == null) {
                            usage = storageUsage = new long[count][2];
                        }
                        for (int i = 0; i < count; ++i) {
                            info.selectPath(names[i]);
                            usage[i][0] = info.freeBytes;
                            usage[i][1] = info.totalBytes;
                        }
                    }
                    if (showInternal) {
                        // The internal totals share the storageInfo object. readTotals fills
                        // internalTotalBytes and internalFreeBytes, which onPostExecute reads.
                        if (storageInfo == null) storageInfo = new TimeRange(activity);
                        storageInfo.readTotals();
                    }

                    // A core count of 0 means CpuStats is not set up yet. Constructing it and
                    // refreshing fills the static core count that the CPU-percent column divides
                    // by.
                    if (CpuStats.coreCount == 0) {
                        new CpuStats(getSafeContext());
                        CpuStats.refresh();
                    }

                    // The adapter is reused from the list view when one is attached. A newly
                    // created adapter is attached only in onPostExecute, on the UI thread.
                    adapter = (ProcessAdapter) ((ListView) rootView.findViewById(R.id.process_list)).getAdapter();
                    if (adapter == null)
                        adapter = new ProcessAdapter(ProcessMonitorFragment.this);

                    // build a new sorted list from the current process snapshot
                    ProcessMonitorFragment owner = adapter.activityRef.get();
                    PackageIconCache store = owner != null ? owner.processStore : null;
                    Context context = adapter.context;
                    AppUtils newList = new AppUtils(context, store);
                    // The adapter keeps the mode number for formatting its column, while the
                    // comparator takes the converted code.
                    adapter.sortBy = sortMode;
                    int sortCode = ProcessAdapter.toSortCode(sortMode);
                    SortComparator comparator = (SortComparator) newList.comparator;
                    if (comparator.sortMode != sortCode) {
                        comparator.sortMode = sortCode;
                    }

                    // update uptime for better timings
                    SystemUptime clock = adapter.clock;
                    // Only sort code 32 uses the kernel uptime as the comparator's current time.
                    if (clock != null && sortCode == 32) {
                        comparator.now = clock.getKernelUptime();
                    }
                    // prepareSort runs for every sort code except 0.
                    if (sortCode != 0) {
                        newList.prepareSort();
                    }

                    // Read once per refresh rather than once per process.
                    boolean haveAccess = lib3c_force_stop_service.isEnabled(context);
                    String thisPackage = context.getPackageName();
                    for (ProcessInfo pi : processes) {
                        // Restricted state without the force-stop service: no exclusion lookups
                        // and no package queueing. The only filter left drops system processes
                        // when excludeSystem is set.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !lib3c_access.rootAvailable && !lib3c_access.shellAvailable && !haveAccess) {
                            if (pi.isSystem && excludeSystem) continue;
                        } else {
                            boolean excluded = pi.excluded = AppUtils.isExcluded(pi.packageName);
                            boolean kernel = pi.isKernel;
                            // Hides kernel and excluded entries unless showExcluded is on, and
                            // also hides kernel entries unless showKernel is on. Example: a kernel
                            // process with showExcluded true and showKernel false is still dropped
                            // by the second clause.
                            if ((kernel || excluded) && !showExcluded || kernel && !showKernel) continue;
                            // Non-whitelisted system packages are added to the exclusion list when
                            // first seen, so isExcluded reports them on later refreshes.
                            if (pi.isSystem) {
                                if (!kernel) {
                                    if (!AppUtils.isWhitelisted(pi.packageName)) {
                                        AppUtils.addExclusion(pi.packageName);
                                        pi.excluded = true;
                                        if (excludeSystem)
                                            continue;
                                    } else if (pi.excluded && excludeSystem) {
                                        // A whitelisted system package is dropped only when it is
                                        // already marked excluded and excludeSystem is set.
                                        continue;
                                    }
                                }
                            } else if (!kernel && !AppUtils.isWhitelisted(pi.packageName)) {
                                // A user package that is not whitelisted is queued once in the
                                // shared pendingPackages list, and an ItemListThread over that
                                // list starts for each newly queued name.
                                String packageName = pi.packageName;
                                if (!AppUtils.pendingPackages.contains(packageName)) {
                                    AppUtils.pendingPackages.add(packageName);
                                    ItemListThread ilt = new ItemListThread(AppUtils.pendingPackages);
                                    ilt.start();
                                }
                                // Processes whose package name starts with this app's own package
                                // are added to the exclusions and hidden unless showExcluded is
                                // on.
                                if (pi.packageName.startsWith(thisPackage)) {
                                    AppUtils.addExclusion(pi.packageName);
                                    pi.excluded = true;
                                    if (!showExcluded)
                                        continue;
                                }
                            }
                        }
                        newList.add(pi);
                    }
                    // result stays null when processes is null.
                    result = newList;
                }
                return null;
            }

            @Override
            @SuppressLint("InlinedApi")
            public void onPostExecute(Void done) {
                // If the fragment went away during the build, the new list is released instead of
                // shown, so it does not keep holding resources.
                if (isGone()) {
                    if (result != null) {
                        result.release();
                        result = null;
                    }
                } else {
                    if (adapter != null) {
                        // The adapter owns the list it holds, so the previous list is released
                        // before it is replaced.
                        AppUtils oldList = adapter.list;
                        if (oldList != null) {
                            oldList.release();
                        }
                        adapter.list = result;
                        adapter.notifyDataSetChanged();
                    }

                    // Both the activity title and the tab label show how many processes passed the
                    // filter.
                    getActivity().setTitle(getString(R.string.activity_task_manager) + " (" + result.size() + ")");

                    /* Set ProcessMonitor name on tab */
                    String label = getString(R.string.text_shortcut_open_tm) + " " + result.size();
                    TabbedActivity ta = (TabbedActivity) getActivity();
                    if (ta != null) {
                        ArrayList<TabInfo> tabs = ta.tabs;
                        // Finds the tab whose fragment is this one, and changes its title only
                        // when the text differs. This keeps the tab strip from being notified on
                        // every refresh.
                        if (tabs.size() != 0) {
                            int count = tabs.size();
                            boolean found = false;
                            Log.v("3c.ui","Set title on " + ProcessMonitorFragment.this + ", searching within " + count + " tabs");
                            for (int i = 0; i < count && !found; ++i) {
                                TabInfo tabInfo = tabs.get(i);
                                if (tabInfo.fragment == ProcessMonitorFragment.this) {
                                    Log.v("3c.ui","Set title on tab tag " + tabInfo.tag);
                                    found = true;
                                    if (!tabInfo.title.equals(label)) {
                                        tabInfo.title = label;
                                        ta.tabStrip.notifyChanged();
                                    }
                                }
                            }
                        }
                    }

                    if (showMemory) {
                        if (memoryBar != null && memoryInfo != null) {
                            // Used memory is total minus free. Example: total 4000 and free 1500
                            // give 2500 used beside 1500 free.
                            memoryBar.setUsedFree(memoryInfo.total-memoryInfo.free, memoryInfo.free);
                        }
                    }
                    if (showStorage) {
                        int count;
                        // The bars are created on first use, one per storage name. Each gets equal
                        // weight in the container and is centred vertically.
                        if (storageBars == null) {
                            ViewGroup storageContainer = rootView.findViewById(R.id.sd_usages);
                            storageContainer.removeAllViews();
                            count = storageNames.length;
                            storageBars = new lib3c_usage_bar[count];
                            for (int i = 0; i < count; ++i) {
                                lib3c_usage_bar storageBar = new lib3c_usage_bar(activity);
                                storageBars[i] = storageBar;

                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                                storageContainer.addView(storageBar, lp);
                                ((LinearLayout.LayoutParams) storageBar.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
                            }
                        }
                        for (int i = 0, count2 = storageBars.length; i < count2; ++i) {
                            lib3c_usage_bar storageBar = storageBars[i];
                            // Used space is total minus free from the row. Example: total 64000
                            // and free 16000 show 48000 used beside 16000 free.
                            storageBar.setUsedFree(storageUsage[i][1] - storageUsage[i][0], storageUsage[i][0]);
                        }
                    }
                    if (showInternal) {
                        // Depends on the background pass having created storageInfo, which it does
                        // whenever showInternal is set.
                        internalBar.setUsedFree(storageInfo.internalTotalBytes-storageInfo.internalFreeBytes, storageInfo.internalFreeBytes);
                    }

                    // Hidden once a result has been installed.
                    rootView.findViewById(R.id.progress_indicator).setVisibility(View.GONE);

                    final ListView pl = rootView.findViewById(R.id.process_list);
                    // The adapter is attached only when the view has none, so later refreshes only
                    // swap its list.
                    if (pl.getAdapter() == null) {
                        pl.setAdapter(adapter);
                    }
                }

            }
        }.execute();
    }

    /**
     * Picks the exclude button icon from three inputs: showExcluded, the custom theme and its
     * light variant, and orientation. In landscape the icon goes into the left slot of
     * setCompoundDrawablesWithIntrinsicBounds, otherwise into the top slot.
     */
    public void updateExcludeButton() {
        Button btn = rootView.findViewById(R.id.button_exclude);

        if (!AppPrefs.isCustomTheme()) {
            if (showExcluded) {
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.exclude_active, 0, 0, 0);
                } else {
                    btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.exclude_active, 0, 0);
                }
            } else {
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.exclude_inactive, 0, 0, 0);
                } else {
                    btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.exclude_inactive, 0, 0);
                }
            }
        } else {
            if (showExcluded) {
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (AppPrefs.isLightTheme()) {
                        btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.content_select_all_light, 0, 0, 0);
                    } else {
                        btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.content_select_all, 0, 0, 0);
                    }
                } else {
                    if (AppPrefs.isLightTheme()) {
                        btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.content_select_all_light, 0, 0);
                    } else {
                        btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.content_select_all, 0, 0);
                    }
                }
            } else {
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (AppPrefs.isLightTheme()) {
                        btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.content_select_no_light, 0, 0, 0);
                    } else {
                        btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.content_select_no, 0, 0, 0);
                    }
                } else {
                    if (AppPrefs.isLightTheme()) {
                        btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.content_select_no_light, 0, 0);
                    } else {
                        btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.content_select_no, 0, 0);
                    }
                }
            }
        }
    }

    /**
     * Uses the same selection scheme as updateExcludeButton, keyed on showKernel. It also runs
     * when setupViews has hidden the kernel button.
     */
    public void updateKernelButton() {
        lib3c_button btn = rootView.findViewById(R.id.button_kernel);

        if (showKernel) {
            if (!AppPrefs.isCustomTheme()) {
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kernel_active, 0, 0, 0);
                } else {
                    btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kernel_active, 0, 0);
                }
            } else {
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (AppPrefs.isLightTheme()) {
                        btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.holo_kernel_light, 0, 0, 0);
                    } else {
                        btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.holo_kernel, 0, 0, 0);
                    }
                } else {
                    if (AppPrefs.isLightTheme()) {
                        btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.holo_kernel_light, 0, 0);
                    } else {
                        btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.holo_kernel, 0, 0);
                    }
                }
            }
        } else {
            if (!AppPrefs.isCustomTheme()) {
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kernel_inactive, 0, 0, 0);
                } else {
                    btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kernel_inactive, 0, 0);
                }
            } else {
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (AppPrefs.isLightTheme()) {
                        btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.holo_kernel_no_light, 0, 0, 0);
                    } else {
                        btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.holo_kernel_no, 0, 0, 0);
                    }
                } else {
                    if (AppPrefs.isLightTheme()) {
                        btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.holo_kernel_no_light, 0, 0);
                    } else {
                        btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.holo_kernel_no, 0, 0);
                    }
                }
            }
        }
    }

    /**
     * Keyed on excludeSystem with the sense inverted: excluding system processes shows the
     * inactive or "no" icon, and including them shows the active icon. Orientation chooses the
     * left or top slot, as in the other button updates.
     */
    public void updateSystemButton() {
        lib3c_button btn = rootView.findViewById(R.id.button_system);

        if (excludeSystem) {
            if (!AppPrefs.isCustomTheme()) {
                boolean grey = false;
                // A tint with zero saturation, such as white, black or any grey, counts as grey.
                // For example 0xFF808080 converts to HSV with saturation 0.
                if (!AppPrefs.hasTint()) {
                    grey =false;
                } else {
                    int c = AppPrefs.getTintColor();
                    float [] hsv = new float[3];
                    Color.colorToHSV(c, hsv);
                    if (hsv[1] == 0)
                        grey = true;
                }
                if (grey) {
                    Drawable icon = DrawableUtils.getDrawable(getSafeContext(), R.drawable.system_inactive);
                    if (icon != null) {
                        // mutate gives this drawable its own state, so the colour filter does not
                        // affect other uses of the same resource.
                        icon = icon.mutate();
                        // DARKEN keeps, for each pixel, the darker of the icon and dark grey.
                        icon.setColorFilter(Color.DKGRAY, PorterDuff.Mode.DARKEN);
                    }

                    if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // The Drawable overload is needed here because the icon was modified;
                        // passing the resource id would load an unfiltered copy.
                        btn.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                    } else {
                        btn.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
                    }
                } else {
                    if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.system_inactive, 0, 0, 0);
                    } else {
                        btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.system_inactive, 0, 0);
                    }
                }
            } else {
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (AppPrefs.isLightTheme()) {
                        btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.holo_android_no_light, 0, 0, 0);
                    } else {
                        btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.holo_android_no, 0, 0, 0);
                    }
                } else {
                    if (AppPrefs.isLightTheme()) {
                        btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.holo_android_no_light, 0, 0);
                    } else {
                        btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.holo_android_no, 0, 0);
                    }
                }
            }
        } else {
            if (!AppPrefs.isCustomTheme()) {
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.system_active, 0, 0, 0);
                } else {
                    btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.system_active, 0, 0);
                }
            } else {
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (AppPrefs.isLightTheme()) {
                        btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.holo_android_light, 0, 0, 0);
                    } else {
                        btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.holo_android, 0, 0, 0);
                    }
                } else {
                    if (AppPrefs.isLightTheme()) {
                        btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.holo_android_light, 0, 0);
                    } else {
                        btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.holo_android, 0, 0);
                    }
                }
            }
        }
    }

    /**
     * Each row is {button id, icon, light-named icon} for one of the four toolbar buttons: sort,
     * exclude, system and kernel.
     */
    @Override
    public int[][] getButtonIcons() {
        return new int[][]{
                {
                        R.id.button_sort,
                        R.drawable.collections_sort_by_size,
                        R.drawable.collections_sort_by_size_light
                },
                {
                        R.id.button_exclude,
                        R.drawable.content_select_all,
                        R.drawable.content_select_all_light
                },
                {
                        R.id.button_system,
                        R.drawable.holo_android,
                        R.drawable.holo_android_light
                },
                {
                        R.id.button_kernel,
                        R.drawable.holo_kernel,
                        R.drawable.holo_kernel_light
                }
        };
    }

    /**
     * Inflates the layout again for the new configuration and rebinds every control through
     * setupViews, which also rebuilds the bar arrays. It then forces a refresh on the next timer
     * tick, or refreshes directly when paused, so the new views get data.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        reloadContent(R.layout.at_monitor);
        setupViews();

        RefreshTask rf = refreshTask;
        if (rf != null) {
            rf.countdown = 0;
        }

        if (paused) {
            refreshList();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The text scale is read before the isGone check, so it is set even when the rest of the
        // setup is skipped.
        textSize = AppPrefs.getTextScale();

        if (isGone())
            return;

        Context context = getSafeContext();
        // The icon cache is created first because the process list is built on it. onDestroy
        // releases them in the reverse order.
        processStore = new PackageIconCache(context);
        processes = new AppUtils(context, processStore);

    }

    /**
     * Only the sort button has a context menu. Total network is removed above M when there is no
     * root or shell and detectApi finds no source. Per-interval network is removed on every
     * release above M. CPU time, CPU percent and memory are removed in the restricted state, and
     * setupViews applies the matching fallback to a stored CPU sort.
     */
    @Override
    public void onCreateContextMenu(@NonNull ContextMenu menu, @NonNull View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        int id = v.getId();
        if (id == R.id.button_sort) {
            FragmentActivity activity = getActivity();
            MenuInflater inflater = activity.getMenuInflater();
            inflater.inflate(R.menu.pmw_menu_sort, menu);
            if (!lib3c_access.rootAvailable && !lib3c_access.shellAvailable) {
                // A detectApi result of 0 is treated as having no network statistics source.
                int detectedApi = NetworkStatsReader.detectApi();
                if (detectedApi == 0 && Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    menu.removeItem(R.id.menu_sort_total_network);
                }
            }
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                menu.removeItem(R.id.menu_sort_network);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (!lib3c_access.rootAvailable && !lib3c_access.shellAvailable) {
                    menu.removeItem(R.id.menu_sort_cpu_percent);
                    menu.removeItem(R.id.menu_sort_cpu_time);
                    menu.removeItem(R.id.menu_sort_memory);
                }
            }
        }
    }

    /**
     * Kill stays unless the restricted state lacks the force-stop service. Exactly one of pause
     * and play remains, depending on paused, which is why the pause and play handlers call
     * updateMenu after changing it.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        FragmentActivity activity = getActivity();
        if (AppPrefs.isLightTheme())
            activity.getMenuInflater().inflate(R.menu.at_tm_menu_light, menu);
        else
            activity.getMenuInflater().inflate(R.menu.at_tm_menu, menu);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !lib3c_access.rootAvailable && !lib3c_access.shellAvailable) {
            if (!lib3c_force_stop_service.isEnabled(getSafeContext())) {
                menu.removeItem(R.id.menu_kill);
            }
        }

        if (paused) {
            menu.removeItem(R.id.menu_pause);
        } else {
            menu.removeItem(R.id.menu_play);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        inflateContent(container, inflater, R.layout.at_monitor);

        setupViews();

        return rootView;
    }

    /**
     * Tears down in dependency order. The adapter is detached from the list view before its list
     * is released, then the shared snapshot is released, then the icon cache it was built on is
     * closed. After this, a refreshList background pass finds processes null and builds nothing.
     */
    @Override
    public void onDestroy() {
        Log.d("3c.app.tm","at_monitor.onDestroy()");

        // release adapter and its list
        ListView pl = rootView.findViewById(R.id.process_list);
        ProcessAdapter adapter = (ProcessAdapter) pl.getAdapter();
        if (adapter != null) {
            pl.setAdapter(null);
            AppUtils adapterList = adapter.list;
            if (adapterList != null) {
                adapterList.release();
                adapter.list = null;
            }
        }

        // release processes
        if (processes != null) {
            processes.release();
            processes = null;
        }
        if (processStore != null) {
            processStore.close();
            processStore = null;
        }

        // remove for GC
        memoryInfo = null;
        storageInfo = null;
        cpuInfo = null;
        cpuFreqBars = null;
        storageBars = null;
        storageNames = null;
        cpuBar = null;
        memoryBar = null;
        internalBar = null;

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pause and play only flip paused and rebuild the menu. Nothing shown here stops the
        // timer.
        int itemId = item.getItemId();
        if (itemId == R.id.menu_pause) {
            paused = true;
            updateMenu();

            return true;
        } else if (itemId == R.id.menu_play) {
            paused = false;
            updateMenu();

            return true;
        } else if (itemId == R.id.menu_kill) {
            // Android M check draw over other apps perm
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !lib3c_access.rootAvailable && !lib3c_access.shellAvailable && !Settings.canDrawOverlays(getSafeContext())) {
                if (!ConfirmDialog.isDismissed(DialogAction.DRAW_ALERT)) {
                    FragmentActivity activity = getActivity();
                    if (activity != null && !activity.isFinishing()) {
                        ConfirmDialog confirm = new ConfirmDialog(activity, DialogAction.DRAW_ALERT, R.string.permission_alert, new PermissionCallback(this, activity, 0));
                        confirm.forceExist = true;
                    }
                } else {
                    enableAutoKill();
                }
            } else {
                FragmentActivity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    // Otherwise the user confirms auto-kill first, and the ListenerAdapter with
                    // code 6 handles the answer.
                    new ConfirmDialog(activity, DialogAction.AUTO_KILL, R.string.text_auto_kill_confirm, new ListenerAdapter(this, 6)) ;
                }
            }
        }
        // The kill item also reaches this line, so its return value comes from the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTabHidden() {
        super.onTabHidden();

        // cancel refresh task
        if (timer != null) {
            Log.w("3c.app.tm", "at_monitor: Cancelling schedule " + timer);
            lastTime = refreshTask.lastSample;
            timer.cancel();
            timer = null;
            refreshTask = null;
        }
    }

    @Override
    public boolean onSortSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_sort_cpu_time) {
            sortMode = 0;
            TextView sortButton = rootView.findViewById(R.id.button_sort);
            sortButton.setText(R.string.button_sort_cpu_time);
            AutoKillSettings.setSortBy(sortMode);
            refreshList();

            return true;
        } else if (itemId == R.id.menu_sort_cpu_percent) {
            sortMode = 6;
            TextView sortButton = rootView.findViewById(R.id.button_sort);
            sortButton.setText(R.string.button_sort_cpu_percent);
            AutoKillSettings.setSortBy(sortMode);
            refreshList();

            return true;
        } else if (itemId == R.id.menu_sort_total_cpu_time) {
            sortMode = 1;
            TextView sortButton = rootView.findViewById(R.id.button_sort);
            sortButton.setText(R.string.button_sort_total_cpu_time);
            AutoKillSettings.setSortBy(sortMode);
            refreshList();

            return true;
        } else if (itemId == R.id.menu_sort_network) {
            // The network sorts need usage access on Q and later. When access is missing the mode
            // stays unchanged, but the item still counts as handled.
            if (checkUsageAccess()) {
                sortMode = 7;
                TextView sortButton = rootView.findViewById(R.id.button_sort);
                sortButton.setText(R.string.text_network);
                AutoKillSettings.setSortBy(sortMode);
                refreshList();
            }

            return true;
        } else if (itemId == R.id.menu_sort_total_network) {
            if (checkUsageAccess()) {
                sortMode = 8;
                TextView sortButton = rootView.findViewById(R.id.button_sort);
                sortButton.setText(R.string.text_network);
                AutoKillSettings.setSortBy(sortMode);
                refreshList();
            }

            return true;
        } else if (itemId == R.id.menu_sort_cpu_consume) {
            sortMode = 2;
            TextView sortButton = rootView.findViewById(R.id.button_sort);
            sortButton.setText(R.string.button_sort_total_cpu_consume);
            AutoKillSettings.setSortBy(sortMode);
            refreshList();

            return true;
        } else if (itemId == R.id.menu_sort_start) {
            sortMode = 3;
            TextView sortButton = rootView.findViewById(R.id.button_sort);
            sortButton.setText(R.string.button_sort_start);
            AutoKillSettings.setSortBy(sortMode);
            refreshList();

            return true;
        } else if (itemId == R.id.menu_sort_memory) {
            sortMode = 4;
            TextView sortButton = rootView.findViewById(R.id.button_sort);
            sortButton.setText(R.string.button_sort_memory);
            AutoKillSettings.setSortBy(sortMode);
            refreshList();

            return true;
        } else if (itemId == R.id.menu_sort_name) {
            sortMode = 5;
            TextView sortButton = rootView.findViewById(R.id.button_sort);
            sortButton.setText(R.string.text_name);
            AutoKillSettings.setSortBy(sortMode);
            refreshList();

            return true;
        }
        return super.onSortSelected(item);
    }

    /**
     * Below Q it returns true without checking. On Q and later, missing usage access shows the
     * grant dialog and returns false. Granted access clears the dismissal flag and runs detectApi
     * again, and the result of that call is not used here.
     */
    public boolean checkUsageAccess() {
        if (IntentUtils.isApiAtLeast(Build.VERSION_CODES.Q)) {
            if (!AppIcons.hasUsageAccess(getSafeContext())) {
                FragmentActivity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    ConfirmDialog confirm = new ConfirmDialog(activity, new PermissionCallback(this, activity, 1));
                    confirm.forceExist = true;
                }
                return false;
            } else {
                ConfirmDialog.resetDismissed(DialogAction.GRANT_USAGE);
                NetworkStatsReader.detectApi();
            }
        }
        return true;
    }

    @Override
    public void onTabShown() {
        super.onTabShown();

        new LibTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... args) {
                lib3c_access.initAccess();
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                FragmentActivity ctx = getActivity();
                // Also stops if the fragment went away while detection ran.
                if (ctx == null || isGone() || lib3c_access.rootAvailable || lib3c_access.shellAvailable)
                    return;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // On N and later, usage access is requested first. checkAutoKill runs only
                    // once access is granted, and it may then ask for the force-stop service.
                    if (!AppIcons.hasUsageAccess(getSafeContext())) {
                        if (!ConfirmDialog.isDismissed(DialogAction.GRANT_USAGE)) {
                            ConfirmDialog confirm = new ConfirmDialog(getActivity(), new UsageAccessHandler(ProcessMonitorFragment.this, ctx, 1));
                            confirm.forceExist = true;
                        }
                    } else {
                        ConfirmDialog.resetDismissed(DialogAction.GRANT_USAGE);

                        ProcessMonitorFragment.checkAutoKill(ProcessMonitorFragment.this);
                    }
                } else if (!lib3c_force_stop_service.isEnabled(ctx) && AutoKillSettings.isKillMethodEnabled(ctx)) {
                    // Below N, checkAutoKill is reached only when the kill method setting is on
                    // while the force-stop service is off, so it takes its grant-prompt branch.
                    ProcessMonitorFragment.checkAutoKill(ProcessMonitorFragment.this);
                }
            }
        }.execute();

        // A new Timer is created on each show, because a cancelled Timer cannot schedule again.
        timer = new Timer();
        refreshTask = new RefreshTask(this, lastTime);
        timer.schedule(refreshTask, 0, 1000);
        Log.w("3c.app.tm","at_monitor: Adding schedule "+timer);

        updateMenu();
    }

    /**
     * Loads the display preferences into the show*, sortMode and excludeSystem fields, wires each
     * control's listener and hides controls the device state cannot support. It ends by starting a
     * CpuLoadTask. onCreateView and onConfigurationChanged call it, each time against a newly
     * inflated rootView.
     */
    public void setupViews() {
        FragmentActivity context = getActivity();

        Button button = rootView.findViewById(R.id.button_sort);
        button.setOnClickListener(new ToggleListener(this, 0));

        button = rootView.findViewById(R.id.button_exclude);
        // In the restricted state without the force-stop service, the exclude button is hidden and
        // showExcluded is forced on. refreshList skips its exclusion filter in exactly this state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !lib3c_access.rootAvailable && !lib3c_access.shellAvailable && !lib3c_force_stop_service.isEnabled(getSafeContext())) {
            button.setVisibility(View.GONE);
            showExcluded = true;
        } else {
            button.setOnClickListener(new ButtonListener(this, 0));
            showExcluded = AppPrefs.getPrefs().getBoolean("showExcluded", true);
        }
        updateExcludeButton();

        button = rootView.findViewById(R.id.button_kernel);
        // The kernel button is hidden in the restricted state whether or not the force-stop
        // service is enabled. showKernel then keeps its current field value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !lib3c_access.rootAvailable && !lib3c_access.shellAvailable) {
            button.setVisibility(View.GONE);
        } else {
            button.setOnClickListener(new ToggleListener(this, 1));
            showKernel = AppPrefs.getPrefs().getBoolean("showKernel", false);
        }
        updateKernelButton();

        button = rootView.findViewById(R.id.button_system);
        button.setOnClickListener(new ButtonListener(this, 1));

        // touches the shared pending package list
        ArrayList<String> pendingPackages = AppUtils.pendingPackages;

        // Defaults to true, so system processes are hidden until the user turns that off.
        excludeSystem = AppPrefs.getPrefs().getBoolean("excludeSystem", true);
        updateSystemButton();

        offlineText = getString(R.string.text_offline);

        // sortBy is stored as a string, and its default is DEFAULT_SORT written as text.
        sortMode = Integer.parseInt(AppPrefs.getPrefs().getString("sortBy", String.valueOf(DEFAULT_SORT), false));
        // CPU time (0) and CPU percent (6) are not offered in the restricted state, matching the
        // items onCreateContextMenu removes, so they fall back to 2. Example: a stored "6" on such
        // a device shows the CPU consume label.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !lib3c_access.rootAvailable && !lib3c_access.shellAvailable && (sortMode == 0 || sortMode ==6)) sortMode = 2;
        button = rootView.findViewById(R.id.button_sort);
        // Modes 7 and 8 share the network label. A value outside 0 to 8 leaves the button text as
        // the layout set it.
        switch (sortMode) {
            case 0:
                button.setText(R.string.button_sort_cpu_time);
                break;
            case 1:
                button.setText(R.string.button_sort_total_cpu_time);
                break;
            case 2:
                button.setText(R.string.button_sort_total_cpu_consume);
                break;
            case 3:
                button.setText(R.string.button_sort_start);
                break;
            case 4:
                button.setText(R.string.button_sort_memory);
                break;
            case 5:
                button.setText(R.string.text_name);
                break;
            case 6:
                button.setText(R.string.button_sort_cpu_percent);
                break;
            case 7:
                button.setText(R.string.text_network);
                break;
            case 8:
                button.setText(R.string.text_network);
                break;
        }
        showCpuFreq = AppPrefs.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_SHOW_CPU_FREQ), false);
        View cpuFrequenciesButton = rootView.findViewById(R.id.cpu_freq);
        if (showCpuFreq) {
            cpuFrequenciesButton.setVisibility(View.VISIBLE);
            cpuFrequenciesButton.setOnClickListener(new UsageClickListener(context, 0));

            // CpuStats is created when it is missing or when the static core count is still 0,
            // because that count sizes the bar array below.
            if (cpuInfo == null || CpuStats.coreCount == 0) {
                cpuInfo = new CpuStats(getSafeContext());
            }

            // update cpu frequencies bars
            int count = CpuStats.coreCount;
            ViewGroup cpuFrequenciesContainer = rootView.findViewById(R.id.cpu_freqs);
            cpuFrequenciesContainer.removeAllViews();

            cpuFreqBars = new lib3c_usage_bar[count*2];

            for (int i=0; i<count; ++i) {
                lib3c_usage_bar cpuBar = new lib3c_usage_bar(context);
                cpuFreqBars[2*i] = cpuBar;

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                cpuFrequenciesContainer.addView(cpuBar, lp);
                ((LinearLayout.LayoutParams) cpuBar.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
            }

            final TextView cpuFreqTextView = ((TextView) rootView.findViewById(R.id.text_view_cpu_freq));
            cpuFreqTextView.setTextSize(textSize);
        } else {
            cpuFrequenciesButton.setVisibility(View.GONE);
        }

        // The optional sections that follow share one pattern: read the section's preference, then
        // either show it, bind its click listener and bar and set the text size, or hide it.
        showCpu = AppPrefs.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_SHOW_CPU), true);
        View cpuDetailsButton = rootView.findViewById(R.id.cpu_usage);
        if (showCpu) {
            cpuDetailsButton.setVisibility(View.VISIBLE);
            cpuDetailsButton.setOnClickListener(new DetailsClickListener(context, 1));

            cpuBar = rootView.findViewById(R.id.cpu_bar);
            final TextView cpuTextView = ((TextView) rootView.findViewById(R.id.text_view_cpu));
            cpuTextView.setTextSize(textSize);
        } else {
            cpuDetailsButton.setVisibility(View.GONE);
        }

        showMemory = AppPrefs.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_SHOW_MEMORY), true);
        View memoryDetailsButton = rootView.findViewById(R.id.memory_usage);
        if (showMemory) {
            memoryDetailsButton.setVisibility(View.VISIBLE);
            memoryDetailsButton.setOnClickListener(new UsageClickListener(context, 1));

            memoryBar = rootView.findViewById(R.id.mem_bar);
            final TextView memoryTextView = ((TextView) rootView.findViewById(R.id.text_view_memory));
            memoryTextView.setTextSize(textSize);
        } else {
            memoryDetailsButton.setVisibility(View.GONE);
        }

        showStorage = AppPrefs.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_SHOW_SD), true);
        View storageDetailsButton = rootView.findViewById(R.id.sd_usage);
        if (showStorage) {
            // Cleared so refreshList rebuilds the storage bars inside this layout's container
            // instead of updating bars from the discarded layout.
            storageBars = null;
            storageDetailsButton.setVisibility(View.VISIBLE);
            storageDetailsButton.setOnClickListener(new DetailsClickListener(context, 2));

            final TextView sdTextView = ((TextView) rootView.findViewById(R.id.text_view_sd));
            sdTextView.setTextSize(textSize);
        } else {
            storageDetailsButton.setVisibility(View.GONE);
        }

        showInternal = AppPrefs.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_SHOW_INTERNAL), false);
        View internalDetailsButton = rootView.findViewById(R.id.internal_usage);
        if (showInternal) {
            internalDetailsButton.setVisibility(View.VISIBLE);
            internalDetailsButton.setOnClickListener(new UsageClickListener(context, 2));

            internalBar = rootView.findViewById(R.id.int_bar);
            final TextView intTextView = ((TextView) rootView.findViewById(R.id.text_view_internal));
            intTextView.setTextSize(textSize);
        } else {
            internalDetailsButton.setVisibility(View.GONE);
        }

        // Started last, after the show* fields and bar references have been assigned.
        CpuLoadTask clt = new CpuLoadTask(this);
        clt.execute();
    }

    @Override
    public String getHelpUrl() {
        return "https://help.example/android/?q=node/564";
    }

    /**
     * Renders the filtered list for the ListView and handles row taps. It holds the fragment
     * through a WeakReference, so the adapter and its pending tasks do not keep a destroyed
     * fragment reachable. Spacing, font size and colours are read once in the constructor, so
     * preference changes apply only to a newly built adapter.
     */
    public static final class ProcessAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {
        public final WeakReference<ProcessMonitorFragment> activityRef;
        public final Context context;
        public final float fontSize;
        public final int colorNormal;
        public final int colorSystem;
        public final int colorKernel;
        public final int iconBoxSize;
        public final int doubleSpacing;
        public final int spacing;
        public final SystemUptime clock;
        /**
         * refreshList replaces this list and releases the previous one, so the adapter owns
         * whatever list it holds.
         */
        public AppUtils list;
        public int sortBy;
        /**
         * True in the restricted state without the force-stop service, which hides the kill icon
         * on every row. checkAutoKill updates it.
         */
        public boolean noKill;

        public ProcessAdapter(ProcessMonitorFragment activity) {
            context = activity.getSafeContext();
            // A starting list, so getCount has something to read before refreshList swaps in its
            // result.
            list = new AppUtils(context, activity.processStore);
            activityRef = new WeakReference<>(activity);

            PrefsStore prefs = AppPrefs.getPrefs();
            // Spacing preference in dp, default 5. Example: density 2.0 gives spacing 10 px and
            // doubleSpacing 20 px.
            final int spacingResult = Integer.parseInt(prefs.getString(context.getString(R.string.PREFSKEY_TM_SPACING), "5", false));
            final float density = context.getResources().getDisplayMetrics().density;
            spacing = (int) (spacingResult * density);
            doubleSpacing = (int) (2.0f*spacingResult * density);
            int scaleResult = Integer.parseInt(AppPrefs.getPrefs().getString(context.getString(R.string.PREFSKEY_TM_FONT_SIZE), "-1", false));
            float fontSize;
            // Maps a preference index to a text size. The stored default -1 uses the app default
            // size, and any unlisted value falls through to 16.
            switch(scaleResult) {
                default:
                case 2:
                    fontSize = 16.0f;
                    break;
                case 0:
                    fontSize = 12.0f;
                    break;
                case 1:
                    fontSize = 14.0f;
                    break;
                case 3:
                    fontSize = 18.0f;
                    break;
                case 4:
                    fontSize = 20.0f;
                    break;
                case 5:
                    fontSize = 25.0f;
                    break;
                case 6:
                    fontSize = 30.0f;
                    break;
                case -1:
                    fontSize = AppPrefs.getDefaultFontSize();
                    break;
            }
            this.fontSize = fontSize;

            colorNormal = AppPrefs.getNormalColor();
            colorSystem = AppPrefs.getSystemColor();
            colorKernel = AppPrefs.getKernelColor();

            // Example: font 16, density 2.0 and doubleSpacing 20 give 16*2+20 = 52. getView then
            // makes the icon and kill columns 52+20 = 72 px wide.
            iconBoxSize = (int) (fontSize * density + doubleSpacing);

            clock = new SystemUptime();
            noKill = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    && !lib3c_access.rootAvailable
                    && !lib3c_access.shellAvailable
                    && !lib3c_force_stop_service.isEnabled(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({"InflateParams", "SetTextI18n"})
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ProcessInfo item = list.get(position);
            ProcessMonitorFragment activity = activityRef.get();
            // Without an item or a live fragment, a recycled view is returned unchanged, or a
            // blank View when none was passed in.
            if (item == null || activity == null) {
                if (view == null)
                    view = new View(context);
            } else {
                float size = fontSize;
                int iconSize = iconBoxSize;
                int doubleSpace = doubleSpacing;
                int space = spacing;
                AppCompatImageView img;
                TextView nameText;
                TextView cpuText;
                AppCompatImageView close;

                // New rows get their listeners and full layout once here. Recycled rows only
                // reapply what can change: kill visibility, which follows noKill, and the kill
                // column layout.
                if (view == null) {
                    view = activity.getLayoutInflater().inflate(R.layout.at_monitor_item, null, false);

                    img = view.findViewById(R.id.img);
                    nameText = view.findViewById(R.id.name);
                    cpuText = view.findViewById(R.id.sort);
                    close = view.findViewById(R.id.kill);

                    if (noKill) {
                        close.setVisibility(View.GONE);
                    } else {
                        close.setVisibility(View.VISIBLE);
                    }

                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) img.getLayoutParams();
                    lp.width = iconSize + doubleSpace;
                    img.setPadding(space, space, space, space);

                    lp = (LinearLayout.LayoutParams) close.getLayoutParams();
                    lp.width = iconSize + doubleSpace;
                    lp.leftMargin = space;
                    close.setPadding(space, space, space, space);

                    nameText.setTextSize(size);
                    nameText.setPadding(doubleSpace, space, space, doubleSpace);
                    cpuText.setTextSize(size);
                    cpuText.setPadding(space, space, space, space);

                    // The row and its kill icon share this adapter as click listener, and onClick
                    // tells them apart by the type of the tag.
                    view.setOnClickListener(this);
                    close.setOnClickListener(this);
                    close.setOnLongClickListener(this);
                } else {
                    img = view.findViewById(R.id.img);
                    nameText = view.findViewById(R.id.name);
                    cpuText = view.findViewById(R.id.sort);
                    close = view.findViewById(R.id.kill);

                    if (noKill) {
                        close.setVisibility(View.GONE);
                    } else {
                        close.setVisibility(View.VISIBLE);
                    }

                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) close.getLayoutParams();
                    lp.width = iconSize + doubleSpace;
                    lp.leftMargin = space;
                    close.setPadding(space, space, space, space);
                }

                if (item.icon != null) {
                    img.setImageDrawable(item.icon);
                } else {
                    if (item.isKernel)
                        img.setImageResource(R.drawable.kernel_active);
                    else
                        img.setImageResource(R.drawable.icon32);
                }

                if (item.label != null) {
                    nameText.setText(item.label);
                } else {
                    nameText.setText(item.packageName);
                }

                if (item.isKernel) {
                    // Subtracting 0x60000000 lowers the alpha byte by 0x60 to dim the name.
                    // Example: opaque white 0xFFFFFFFF becomes 0x9FFFFFFF. Kernel entries are
                    // always dimmed, while system and user entries are dimmed only when excluded.
                    nameText.setTextColor(colorKernel - 0x60000000);
                } else if (item.isSystem) {
                    if (item.excluded)
                        nameText.setTextColor(colorSystem - 0x60000000);
                    else
                        nameText.setTextColor(colorSystem);
                } else {
                    if (item.excluded)
                        nameText.setTextColor(colorNormal - 0x60000000);
                    else
                        nameText.setTextColor(colorNormal);
                }

                long divTime;
                RefreshTask rf;
                // The column text follows sortBy, which uses the same numbers as sortMode.
                switch (sortBy) {
                    case 0:
                    default:
                        divTime = item.cpuTime;
                        // cpuTime is divided by 1000 before formatting.
                        cpuText.setText(FormatUtils.formatCpuTime(divTime / 1000.0f));
                        break;
                    case 1:
                        divTime = item.totalCpuTime;
                        cpuText.setText(FormatUtils.formatCpuTime(divTime / 1000.0f));
                        break;
                    case 2:
                        divTime = item.totalCpuTime;
                        // Share of the process lifetime: total CPU time divided by kernel uptime
                        // minus start time, scaled by 10000. Example: 500 over 2000 gives 2500. A
                        // lifetime of 0 shows 0 instead of dividing by zero.
                        long divider = clock.getKernelUptime() - item.startTime;
                        if (divider == 0) {
                            cpuText.setText(FormatUtils.formatPercent(0));
                        } else {
                            cpuText.setText(FormatUtils.formatPercent((int) (10000 * divTime / divider)));
                        }
                        break;
                    case 3:
                        // Age is the elapsed uptime minus the start time, divided by 1000 before
                        // formatting.
                        divTime = clock.getElapsedUptime() - item.startTime;
                        cpuText.setText(FormatUtils.formatDuration(divTime/1000));
                        break;
                    case 4:
                        divTime = item.memory;
                        cpuText.setText(FormatUtils.formatMemory(divTime));
                        break;
                    case 5:
                        cpuText.setText("");
                        break;
                    case 6:
                        rf = activity.refreshTask;
                        // CPU percent divides interval CPU time by the core count times the
                        // refresh interval, scaled by 10000. Example: 200 with 4 cores and elapsed
                        // 1000 gives 200*10000/4000 = 500. A missing task or zero interval shows
                        // 0.
                        if (rf == null || rf.elapsed == 0) {
                            cpuText.setText(FormatUtils.formatPercent(0));
                        } else {
                            divTime = (long) (item.cpuTime * 10000.0f / ((float) CpuStats.coreCount * rf.elapsed));
                            cpuText.setText(FormatUtils.formatPercent(divTime));
                        }
                        break;
                    case 7:
                        rf = activity.refreshTask;
                        // Network rate is the delta times 1000 divided by elapsed, labelled per
                        // second. Example: a delta of 3000 with elapsed 1500 gives 2000.
                        if (rf != null && rf.elapsed != 0) {
                            divTime = item.networkDelta * 1000 / activity.refreshTask.elapsed;
                            cpuText.setText(FormatUtils.formatBytes((divTime)) + "/s");
                        }
                        break;
                    case 8:
                        divTime = item.networkTotal;
                        cpuText.setText(FormatUtils.formatBytes(divTime));
                        break;
                }

                // Excluded and kernel rows get the active exclude icon, or a red-tinted cancel
                // icon under the custom theme. Other rows get the plain icon.
                if (item.excluded || item.isKernel) {
                    if (AppPrefs.isCustomTheme()) {
                        int cancel = R.drawable.navigation_cancel;
                        if (AppPrefs.isLightTheme())
                            cancel = R.drawable.navigation_cancel_light;

                        Drawable icon = DrawableUtils.getTintedDrawable(context, cancel, Color.RED);
                        close.setImageDrawable(icon);
                    } else {
                        close.setImageResource(R.drawable.exclude_active);
                    }
                } else {
                    if (AppPrefs.isCustomTheme()) {
                        int cancel = R.drawable.navigation_cancel;
                        if (AppPrefs.isLightTheme())
                            cancel = R.drawable.navigation_cancel_light;
                        close.setImageResource(cancel);
                    } else {
                        close.setImageResource(R.drawable.exclude_inactive);
                    }
                }

                // In the restricted state the row key becomes the numeric id as text. onClick
                // passes that key to the viewer as the pid extra.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !lib3c_access.rootAvailable && !lib3c_access.shellAvailable) {
                    item.key = String.valueOf(item.id);
                }

                // The row tag is a String key, which opens details, and the kill icon tag is the
                // ProcessInfo, which kills. onClick dispatches on this difference.
                view.setTag(item.key);
                close.setTag(item);
            }

            return view;
        }

        @Override
        public void onClick(final View view) {
            final Object tag = view.getTag();
            if (tag instanceof ProcessInfo) {
                // kill
                final ProcessInfo pi = (ProcessInfo) tag;

                // The kill runs off the UI thread, and onPostExecute reports the outcome and
                // triggers a refresh.
                new LibTask<Void, Void, Void>() {
                    public boolean killed;
                    public boolean stopping ;

                    @Override
                    public Void doInBackground(Void... args) {
                        // When the kill method setting is on, the process is stopped instead of
                        // killed, and the toasts use the stop texts.
                        stopping = AutoKillSettings.isKillMethodEnabled(context);
                        // When a recorder is bound, it is told about the process before the kill.
                        // A failure there is only logged, and the kill still goes ahead. The
                        // client is unbound in either case.
                        RecorderClient recorderClient = RecorderClient.bind(context);
                        if (recorderClient != null) {
                            RecorderService recorder = recorderClient.recorder;
                            if (recorder != null) {
                                try {
                                    recorder.onTaskKilled(pi.processName);
                                } catch (Exception e) {
                                    Log.e("3c.auto_kill", "Failed to transmit killed task to recorder", e);
                                }
                            }
                        }
                        RecorderClient.unbind(context, recorderClient);
                        killed = ProcessKiller.killProcess(context, pi, stopping);

                        ProcessMonitorFragment pmf = activityRef.get();
                        // While paused, the entry is removed from the shared snapshot here, so the
                        // refreshList call in onPostExecute no longer lists it.
                        if (pmf != null && pmf.paused && pmf.processes != null) {
                            pmf.processes.remove(pi);
                        }

                        return null;
                    }

                    @Override
                    public void onPostExecute(Void result) {
                        ProcessMonitorFragment activity = activityRef.get();
                        if (activity == null)
                            return;

                        if (killed) {
                            if (stopping)
                                app.core.FileUtils.showToast(activity.getActivity(), R.string.text_stop_one);
                            else
                                app.core.FileUtils.showToast(activity.getActivity(), R.string.text_kill_one);

                            // Force refresh
                            RefreshTask rf = activity.refreshTask;
                            if (rf != null)
                                rf.countdown = 0;
                        } else {
                            if (stopping)
                                app.core.FileUtils.showToast(activity.getActivity(), R.string.text_stop_ko);
                            else
                                app.core.FileUtils.showToast(activity.getActivity(), R.string.text_kill_ko);
                        }

                        // A paused fragment does not wait for the timer, so it rebuilds the list
                        // directly.
                        if (activity.paused && !activity.isGone()) {
                            activity.refreshList();
                        }
                    }
                }.execute();
            } else if (tag instanceof String) {
                try {
                    Intent intent = new Intent(context, task_viewer.class);
                    // The viewer receives the row key as a string extra.
                    intent.putExtra("ccc71.at.pid", (String) tag);
                    activityRef.get().startActivity(intent);
                } catch (Exception e) {
                    Log.e("3c.app.tm", "Error launching process details:" + e.getMessage());
                }
            }

        }

        @Override
        public boolean onLongClick(View v) {
            // Only the kill icon has this listener, so the tag is its ProcessInfo. The method
            // toggles the package's exclusion, then forces a refresh on the next tick and also
            // refreshes directly when paused. It returns false without refreshing when no refresh
            // task exists, as while the tab is hidden.
            ProcessInfo pi = (ProcessInfo) v.getTag();
            ProcessMonitorFragment pmw = activityRef.get();
            if (pmw == null || pi == null) {
                return false;
            } else {
                if (AppUtils.isExcluded(pi.packageName))
                    list.removeExclusion(pi.packageName);
                else
                    list.addExclusion(pi.packageName);
                if (pmw.refreshTask == null)
                    return false;
                pmw.refreshTask.countdown = 0;
                if (pmw.paused && !pmw.isGone()) {
                    pmw.refreshList();
                }
                return true;
            }
        }
    }
}
