/*
 * Builds lists and labels for several task-manager screens in two phases, with the constructor's
 * mode picking the job. Each constructor fixes the mode and the owner whose UI is updated, and
 * seeds the shared context, data and result slots. doInBackground fills data and result, and
 * onPostExecute casts them back by the same mode to build adapters, set text or refresh usage
 * bars. The fields are the only hand-off between the two phases, so onPostExecute expects
 * doInBackground to have run first for the same mode. Mode 3 also replaces context midway, and the
 * detail path removes itself from the fragment's pending-task map.
 */
package app.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.support.ExpandableGroupClickListener;
import app.support.GroupOwner;
import app.support.MemoryLevels;
import app.support.ProcessDetailsFragment;
import app.support.SystemUptime;
import app.taskevents.ReceiversFragment;
import app.ui.TabbedActivity;

import ccc71.prefs.AppPrefs;
import app.support.ItemInfo;

import apps.MemoryMonitor;
import ccc71.storage.StorageSpace;
import ccc71.tm.R;

import java.lang.ref.WeakReference;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import lib3c.app.task_manager.activities.task_viewer;
import lib3c.lib3c_root;
import lib3c.service.auto_kill.lib3c_force_stop_service;
import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.widgets.lib3c_expandable_list_view;
import lib3c.ui.widgets.lib3c_usage_bar;
import lib3c.widgets.prefs.lib3c_widget_prefs;

/**
 * Acts as a GroupOwner so that an ExpandableGroupClickListener built with this task can reach the
 * activities fragment through get_fragment.
 */
public final class TaskWorker extends BackgroundTask implements GroupOwner {
	/**
	 * Only mode 0 has a named constant; the constructors set modes 1 to 5 as literals, and both
	 * switch statements branch on those same values.
	 */
	public static final int MODE_LABEL = 0;

	/**
	 * Fixed by the constructor used: 0 label, 1 widget files, 2 activities, 3 details, 4
	 * receivers, 5 process list.
	 */
	public final int mode;

	/**
	 * Holds the constructor's owner argument, cast back to that exact type in each branch.
	 */
	public final Object owner;
	/**
	 * Untyped slots whose meaning depends on mode; each branch casts them to what its constructor
	 * or doInBackground stored.
	 */
	public Object context;
	public Object data;
	public Object result;

	// process list fragment
	public TaskWorker(ProcessFragment owner) {
		mode = 5;
		this.owner = owner;
		// The activity is captured once here, so the process-list branches later work with the
		// activity the fragment had when the task was built.
		this.context = owner.getActivity();
	}

	// widget preferences
	public TaskWorker(lib3c_widget_prefs widgetPrefs, lib3c_ui_settings context) {
		mode = 1;
		this.owner = widgetPrefs;
		this.context = context;
		// Receives the backup files listed in mode 1; it stays empty when none are found.
		this.data = new ArrayList<>();
	}

	// activities fragment
	public TaskWorker(TaskActivitiesFragment owner, task_viewer context) {
		mode = 2;
		this.owner = owner;
		this.context = context;
		// Both containers start empty and are filled in place by collectComponents, then read as
		// the adapter's groups and map in onPostExecute.
		this.result = new ArrayList<>();
		this.data = new HashMap<>();
	}

	// receivers fragment
	public TaskWorker(ReceiversFragment owner, task_viewer context) {
		mode = 4;
		this.owner = owner;
		this.context = context;
		this.result = new ArrayList<>();
		this.data = new HashMap<>();
	}

	// details / info fragment
	public TaskWorker(ProcessDetailsFragment owner) {
		mode = 3;
		// No context is stored; mode 3 reads the activity from the fragment when it runs.
		this.owner = owner;
	}

	// activity label resolver
	public TaskWorker(Activity context, TextView owner, ItemInfo entry) {
		mode = MODE_LABEL;
		this.owner = owner;
		this.context = context;
		// The same entry object is stored as data and later compared with the view's tag, so the
		// label is only applied if the row still shows it.
		this.data = entry;
	}

	// the fragment whose list a group click opens the context menu of
	@Override
	public final Fragment get_fragment() {
		// Valid only for owners that are Fragments; for the label and widget modes the owner is a
		// TextView or widget prefs object and this cast would throw ClassCastException.
		return (Fragment) owner;
	}

	@Override
	public final Object doInBackground(Object[] params) {
		switch (mode) {
			case 0: {
				Activity context = (Activity) this.context;
				ItemInfo entry = ((ItemInfo) data);
				String component = entry.className;
				// Expects className as "package/class"; for "com.x/com.x.Main" pkg is "com.x" and
				// cls "com.x.Main", and without a slash nothing is looked up and result stays
				// null.
				int sep = component.indexOf('/');
				if (sep != -1) {
					String pkg = component.substring(0, sep);
					String cls = component.substring(sep + 1);
					try {
						// An unknown component throws NameNotFoundException, which is only logged,
						// leaving result null and the entry unchanged.
						PackageItemInfo info = context.getPackageManager().getActivityInfo(new ComponentName(pkg, cls), 0);
						if (info != null) {
							String string = info.loadLabel(context.getPackageManager()).toString();
							// The longer prefix is removed first: "3C - Tools" becomes "Tools",
							// whereas the reverse order would leave "- Tools". Both calls replace
							// every occurrence, not only a leading one.
							string = string.replace("3C - ", "");
							string = string.replace("3C ", "");
							result = string;
							// Caching the label on the entry lets later users of it skip the
							// package lookup.
							entry.title = entry.label = (String) result;
						}
					} catch (PackageManager.NameNotFoundException e) {
						Log.e("3c.ui", "Failed to get name for " + pkg + " / " + cls, e);
					}
				}
				break;
			}
			case 1: {
				// list the saved widget files
				final lib3c_ui_settings context = (lib3c_ui_settings) this.context;
				String pathBase = AppPrefs.getDataDirectory(context).concat("/widgets");
				// Backup files are listed under the app data directory's widgets folder.
				AtomicUpdater[] files = AtomicUpdater.of(pathBase).listBackups();
				// add files only if some are present
				if (files != null && files.length != 0) {
					Collections.addAll(((ArrayList) data), files);
					// target archive for the widgets
					result = AtomicUpdater.of(AppPrefs.getDataDirectory(context).concat("/cache/at_widgets.zip"));
				}
				break;
			}
			case 2: {
				final TaskActivitiesFragment fragment = (TaskActivitiesFragment) owner;
				final task_viewer context = (task_viewer) this.context;
				// Passes the package's activities; collectComponents fills the result list and
				// data map in place.
				fragment.collectComponents(context.packageInfo.activities, (ArrayList) result, (HashMap) data);
				break;
			}
			case 3: {
				final ProcessDetailsFragment fragment = (ProcessDetailsFragment) owner;
				HashMap pending = fragment.pendingTasks;
				ProcessList processList = fragment.processList;
				final task_viewer context = (task_viewer) fragment.getActivity();
				// With the fragment detached or no process list yet, the task removes itself from
				// the pending map and cancels, leaving data null.
				if (context == null || processList == null) {
					synchronized (pending) {
						pending.remove(this);
					}
					cancel(false);
					break;
				}
				// Returns the refreshed ProcessInfo for the viewed process, which may be null and
				// is read back in onPostExecute as data.
				data = processList.updateStats(context.processInfo);
				// From here on `context` carries a `SystemUptime`, and mode 3 of `onPostExecute`
				// casts it back to one.
				this.context = new SystemUptime();
				// Memory-level text is only computed for non-kernel processes with a nonzero pid;
				// otherwise result stays null.
				if (data != null && !((ProcessInfo) data).kernel && ((ProcessInfo) data).pid != 0) {
					result = new MemoryLevels(context).getMemoryLevelText(context, ((ProcessInfo) data).oomScoreAdj);
				}
				// Removal is locked on the map itself, the same lock as the early-exit path.
				synchronized (pending) {
					pending.remove(this);
				}
				break;
			}
			case 4: {
				final ReceiversFragment fragment = (ReceiversFragment) owner;
				final task_viewer context = (task_viewer) this.context;
				fragment.collectComponents(context.packageInfo.receivers, (ArrayList) result, (HashMap) data);
				break;
			}
			case 5: {
				final ProcessFragment fragment = (ProcessFragment) owner;
				final FragmentActivity context = (FragmentActivity) this.context;
				// Without a process table nothing is computed, data stays null and onPostExecute
				// stops at its null check.
				if (fragment.processTable == null)
					break;

				if (fragment.showMemory) {
					// A fresh MemoryMonitor is made each run; onPostExecute reads its totalMem and
					// availMem for the memory bar.
					fragment.statsHelper = new MemoryMonitor(context);
				}

				if (fragment.showSd) {
					StorageSpace reader = fragment.usageReader;
					// The reader, labels and history are created on the first run and cached on
					// the fragment, so later runs reuse them.
					if (reader == null)
						reader = fragment.usageReader = new StorageSpace(context);
					String[] labels = fragment.labels;
					if (labels == null) {
						MemoryReader memReader = new MemoryReader(context);
						labels = fragment.labels = memReader.readLabels();
					}
					int count = labels.length;
					long[][] history = fragment.history;
					if (history == null)
						history = fragment.history = new long[count][2];

					for (int i = 0; i < count; i++) {
						reader.measureStorage(labels[i]);

						// Column 0 is free and column 1 total; onPostExecute shows total minus
						// free as used, so 32000 total and 12000 free give 20000 used.
						history[i][0] = reader.freeSpace;
						history[i][1] = reader.totalSpace;
					}
				}

				if (fragment.showInternal) {
					StorageSpace reader = fragment.usageReader;
					if (reader == null)
						reader = fragment.usageReader = new StorageSpace(context);
					// Fills totalInternal and freeInternal, which onPostExecute reads for the
					// internal bar.
					reader.measureInternal();
				}

				// populate adapter
				if (CpuControl.cpuCount == 0) {
					// create CpuControl if not done already, and retrieve CPU count
					new CpuControl(fragment.getAppContext());
					CpuControl.getCpuCount();
				}
				ListView listView = (ListView) fragment.rootView.findViewById(R.id.process_list);

				// get existing adapter if there is one
				ProcessListAdapter adapter = (ProcessListAdapter) listView.getAdapter();
				result = adapter;
				if (adapter == null) {
					adapter = new ProcessListAdapter();
					adapter.context = fragment.getAppContext();
					adapter.processes = new ProcessList(adapter.context, fragment.processDatabase);
					adapter.activityRef = new WeakReference<>(fragment);
					// The spacing preference defaults to "5" and must parse as an integer; at
					// density 2.0 it gives padding 10, iconPadding 20 and textPadding 10.
					int padding1 = Integer.parseInt(AppPrefs.getPrefs().getStringRefresh(adapter.context.getString(R.string.PREFSKEY_TM_SPACING), "5", false));
					float factor = adapter.context.getResources().getDisplayMetrics().density;
					float padding = padding1 * factor;
					adapter.iconPadding = (int) (2.0f * padding);
					adapter.textPadding = (int) padding;
					int fontSizePref = Integer.parseInt(AppPrefs.getPrefs().getStringRefresh(adapter.context.getString(R.string.PREFSKEY_TM_FONT_SIZE), "-1", false));
					float fontSize;
					// Preference -1 follows the app-wide font size; 2 and any unlisted value fall
					// to the default of 16.
					switch (fontSizePref) {
						case -1:
							fontSize = AppPrefs.getFontSize();
							break;
						case 0:
							fontSize = 12;
							break;
						case 1:
							fontSize = 14;
							break;
						case 3:
							fontSize = 18;
							break;
						case 4:
							fontSize = 20;
							break;
						case 5:
							fontSize = 25;
							break;
						case 6:
							fontSize = 30;
							break;
						default:
							fontSize = 16;
							break;
					}
					adapter.textSize = fontSize;
					adapter.colorDefault = Prefs.getDefaultColor();
					adapter.colorSystem = AppPrefs.getSystemColor();
					adapter.colorKernel = AppPrefs.getKernelColor();
					// With font 16, density 2.0 and iconPadding 20, the icon size is 16*2+20 = 52.
					adapter.iconSize = (int) (fontSize * factor + adapter.iconPadding);
					adapter.clock = new SystemUptime();
					// The kill button is hidden only when root, shell and the accessibility
					// service are all unavailable.
					adapter.hideKillButton = !lib3c_root.hasRoot && !lib3c_root.hasShell && !lib3c_force_stop_service.isAccessibilityServiceEnabled(adapter.context);

					result = adapter;
				}

				final AbstractCollection<ProcessInfo> processTable = fragment.processTable;
				final int sortMode = fragment.sortMode;
				final boolean allow_exclude = fragment.showExcluded;
				final boolean hide_system = fragment.excludeSystem;
				final boolean allow_kernel = fragment.showKernel;

				// The fragment is held weakly; if it is gone, the new list is built with a null
				// database.
				final ProcessFragment pf = (ProcessFragment) adapter.activityRef.get();
				final ProcessList processes;
				processes = new ProcessList(adapter.context, pf != null ? pf.processDatabase : null);


				adapter.sortMode = sortMode;
				// map the sort mode to the comparator's sort field
				int sortField;
				// Sort modes 6, 0 and any unlisted value map to field 1.
				switch (sortMode) {
					case 1:
						sortField = 8;
						break;
					case 2:
						sortField = 32;
						break;
					case 3:
						sortField = 16;
						break;
					case 4:
						sortField = 64;
						break;
					case 5:
						sortField = 128;
						break;
					case 7:
						sortField = 256;
						break;
					case 8:
						sortField = 512;
						break;
					default:
						sortField = 1;
						break;
				}
				SystemUptime clock = adapter.clock;
				ProcessComparator comparator = processes.comparator;
				if (comparator.sortField != sortField) {
					comparator.sortField = sortField;
				}
				// sort field 32 takes its comparator from the filter
				if (clock != null && sortField == 32) {
					// Only field 32 gets a reference time, taken from kernel uptime at this
					// moment.
					comparator.referenceTime = clock.getKernelUptime();
				}
				// Sorting runs under the list's own lock so the copy and the refill are done as
				// one step.
				synchronized (processes) {
					Object[] copy = processes.toArray();
					if (copy.length > 80) {
						// shell sort for larger lists
						ProcessComparator c = processes.comparator;
						int n = copy.length - 1;
						int part = copy.length;
						int i, j;
						while (part > 1) {
							if (part < 5)
								part = 1;
							else
								part = (5 * part - 1) / 11;
							Object obj;
							// Each pass walks backward and shifts larger elements forward by the
							// gap until the held element fits.
							for (i = n - part; i >= 0; i--) {
								obj = copy[i];
								j = i + part;
								while ((j <= n) && (c.compare(obj, copy[j]) > 0)) {
									copy[j - part] = copy[j];
									j += part;
								}
								copy[j - part] = obj;
							}
						}
						// Removing the list from itself empties it before the sorted copy is added
						// back.
						processes.removeAll(processes);
						processes.addAll(Arrays.asList(copy));
					} else {
						// small lists are re-added as they are
						processes.removeAll(processes);
						for (Object obj : copy)
							processes.add(obj);
					}
				}

				// Queried once before the loop instead of for every process.
				boolean accessibility = lib3c_force_stop_service.isAccessibilityServiceEnabled(adapter.context);
				String adapterPackageName = adapter.context.getPackageName();
				for (ProcessInfo pi : processTable) {

					if (lib3c_root.hasRoot || lib3c_root.hasShell || accessibility) {
						// Exclusion is recomputed each run from the shared excludedNames set.
						pi.excluded = ProcessList.excludedNames.contains(pi.packageName);
						// hides excluded and kernel processes if user wants to
						if ((pi.excluded || pi.kernel) && !allow_exclude)
							continue;
						if (pi.kernel && !allow_kernel)
							continue;
						if (pi.system) {
							// hides system processes if user wants to
							if (!pi.kernel) {
								// A system package seen for the first time is recorded, marked
								// excluded and hidden when system processes are hidden.
								if (!ProcessList.knownNames.contains(pi.packageName)) {
									ProcessList.addProcessName(pi.packageName);
									pi.excluded = true;
									if (hide_system)
										continue;
								} else if (pi.excluded && hide_system)
									continue;
							}
						} else {
							if (!pi.kernel && !ProcessList.knownNames.contains(pi.packageName)) {
								if (!ProcessList.knownNames.contains(pi.packageName)) {
									ProcessList.knownNames.add(pi.packageName);
									// Each new user package is added to the shared knownNames set,
									// and a ListSaveTask is started with that set.
									new ListSaveTask(1, ProcessList.knownNames).start();
								}
								// user application: also exclude processes whose name begins with this app's package
								if (pi.packageName.startsWith(adapterPackageName)) {
									ProcessList.addProcessName(pi.packageName);
									pi.excluded = true;
									if (!allow_exclude)
										continue;
								}
							}
						}
					} else {
						// without root or accessibility, only system processes are filtered
						if (pi.system && hide_system)
							continue;
					}
					// Processes that pass every filter are appended in table order.
					processes.add(pi);
				}
				// The adapter keeps its old list until onPostExecute swaps in this one.
				data = processes;
				break;
			}
		}

		// Always null; every outcome travels through the fields.
		return null;
	}

	@Override
	public final void onPostExecute(Object inthis) {
		switch (mode) {
			case MODE_LABEL: {
				TextView view = ((TextView) owner);
				// only update if the view still shows the same entry
				if (view.getTag() == data) {
					view.setText((String) result);
				}
				break;
			}
			case 1: { // widget preference

				lib3c_ui_settings context = (lib3c_ui_settings) this.context;

				// The adapter gets the target archive, which is null when no files were found,
				// plus the listed files.
				WidgetListAdapter wa = new WidgetListAdapter((AtomicUpdater) result, new ColorClickListener(12, this, context));
				wa.setItems((ArrayList) data);
				DeviceUtils.showAdapter(context, wa);

			}
			break;
			case 2: { // activities fragment
				final TaskActivitiesFragment fragment = (TaskActivitiesFragment) owner;
				lib3c_expandable_list_view lv = (lib3c_expandable_list_view) fragment.rootView.findViewById(R.id.lv_activities);
				lv.setAdapter(new ComponentAdapter(fragment,
						((ArrayList<ComponentInfo>) result).toArray(new ComponentInfo[0]),
						(HashMap) data, true));
				// This task is the group owner, so group clicks reach the activities fragment
				// through get_fragment; the receivers list uses a shared handler instead.
				lv.setOnGroupClickListener(new ExpandableGroupClickListener(this));
				lv.setOnChildClickListener(new ChildClickListener(this, 0));
				// Every group is expanded, one per collected component.
				for (int i = 0, n = ((ArrayList<ComponentInfo>) result).size(); i < n; i++) {
					lv.expandGroup(i);
				}
				break;
			}
			case 3: { // details / info fragment
				final ProcessDetailsFragment fragment = (ProcessDetailsFragment) owner;
				// Skips the update once the fragment is detached, though doInBackground's work is
				// already done.
				if (!fragment.isDetachedState()) {
					ProcessDetailsFragment.updateDetails(fragment, ((ProcessInfo) data), ((SystemUptime) context), ((String) result));
				}
				break;
			}
			case 4: { // receivers fragment
				final ReceiversFragment fragment = (ReceiversFragment) owner;
				lib3c_expandable_list_view lv = (lib3c_expandable_list_view) fragment.rootView.findViewById(R.id.lv_receivers);
				lv.setAdapter(new ComponentAdapter(fragment,
						((ArrayList<ComponentInfo>) result).toArray(new ComponentInfo[0]),
						(HashMap) data, false));
				lv.setOnGroupClickListener(GroupClickHandler.INSTANCE);
				lv.setOnChildClickListener(new ChildClickListener(this, 1));
				for (int i = 0, n = ((ArrayList<ComponentInfo>) result).size(); i < n; i++) {
					lv.expandGroup(i);
				}
				break;
			}
			case 5: { // process list fragment
				final ProcessFragment fragment = (ProcessFragment) owner;
				// When detached, the freshly built list is released and dropped and nothing is
				// shown.
				if (fragment.isDetachedState()) {
					ProcessList pi = (ProcessList) data;
					if (pi != null) {
						pi.release();
						data = null;
					}
					break;
				}

				if (data == null)
					break;

				// The old list is released before the new one is installed and the adapter is
				// notified.
				final ProcessListAdapter adapter = (ProcessListAdapter) result;
				if (adapter != null) {
					ProcessList newList = (ProcessList) data;
					ProcessList oldList = adapter.processes;
					if (oldList != null) {
						oldList.release();
					}
					adapter.processes = newList;
					adapter.notifyDataSetChanged();
				}

				// With 42 processes the title reads as the task-manager label followed by " (42)".
				fragment.getActivity().setTitle(fragment.getString(R.string.activity_task_manager) + " (" + ((ProcessList) data).size() + ")");
				String shortcutTitle = fragment.getString(R.string.text_shortcut_open_tm) + " " + ((ProcessList) data).size();
				TabbedActivity shortcuts = (TabbedActivity) fragment.getActivity();
				if (shortcuts != null) {
					ArrayList<ShortcutEntry2> entries = shortcuts.tabs;
					if (!entries.isEmpty()) {
						for (ShortcutEntry2 entry : entries) {
							if (entry.fragment == fragment) {
								// Only the first tab of this fragment is updated, and the tab
								// strip is redrawn only when its title changed.
								if (!entry.title.equals(shortcutTitle)) {
									entry.title = shortcutTitle;
									shortcuts.pager.getAdapter().notifyDataSetChanged();
								}
								break;
							}
						}
					}
				}

				// update usage bars
				if (fragment.showMemory) {
					if (fragment.memoryBar != null && fragment.statsHelper != null)
						fragment.memoryBar.setUsedFree(fragment.statsHelper.totalMem - fragment.statsHelper.availMem, fragment.statsHelper.availMem);
				}
				if (fragment.showSd) {
					// Bars are created once, one per storage label with equal weight, and reused
					// on later runs.
					if (fragment.sdBars == null) {
						ViewGroup sd_usages = (ViewGroup) fragment.rootView.findViewById(R.id.sd_usages);
						sd_usages.removeAllViews();
						int count = fragment.labels.length;
						fragment.sdBars = new lib3c_usage_bar[count];
						for (int i = 0; i < count; i++) {
							final lib3c_usage_bar view = new lib3c_usage_bar((FragmentActivity) context);
							fragment.sdBars[i] = view;
							sd_usages.addView(view, new LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
							((LinearLayout.LayoutParams) view.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
						}
					}
					// Each bar shows total minus free as used, from the history filled in
					// doInBackground.
					for (int i = 0, n = fragment.sdBars.length; i < n; i++) {
						lib3c_usage_bar view = fragment.sdBars[i];
						view.setUsedFree(fragment.history[i][1] - fragment.history[i][0], fragment.history[i][0]);
					}
				}
				if (fragment.showInternal) {
					// Uses the internal figures measured by the reader in doInBackground.
					fragment.internalBar.setUsedFree(fragment.usageReader.totalInternal - fragment.usageReader.freeInternal, fragment.usageReader.freeInternal);
				}

				// hide the progress indicator
				fragment.rootView.findViewById(R.id.progress_indicator).setVisibility(View.GONE);

				// and display the list
				ListView listView = (ListView) fragment.rootView.findViewById(R.id.process_list);
				// The adapter is attached only on the first run; later runs rely on
				// notifyDataSetChanged.
				if (listView.getAdapter() == null) {
					listView.setAdapter(adapter);
				}
			}
		}
	}
}
