/*
 * Loads one process's details in the background, then fills the fragment's nice-level, id and
 * source-path views on the UI thread. doInBackground asks the viewer activity to load process
 * info, resolves the source path to a canonical path, refreshes the entry from the fragment's
 * process list and derives a memory-level label from its OOM score adjustment. All of these go
 * into fields that onPostExecute reads afterwards. onPostExecute does nothing if the fragment is
 * closed or no activity was found, and finishes the activity when no process info was loaded.
 */
package app.core;

import android.content.pm.ApplicationInfo;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import app.support.MemoryLevels;

import ccc71.tm.R;

import java.io.File;
import java.io.IOException;

import lib3c.app.task_manager.activities.task_viewer;
import lib3c.controls.xposed.lib3c_controls_xposed_utils;
import lib3c.lib3c_root;

public final class NiceLevelTask extends BackgroundTask {
	public ProcessInfo processEntry;
	public ProcessFilter niceResult;
	public String label;
	public task_viewer viewer;
	public String sourcePath;
	public final DetailsFragment fragment;

	public NiceLevelTask(DetailsFragment detailsFragment) {
		this.fragment = detailsFragment;
	}

	@Override
	public final Object doInBackground(Object[] params) {
		Void[] voids = (Void[]) params;
		DetailsFragment detailsFragment = this.fragment;
		ProcessList processList = detailsFragment.processList;
		// Without a process list nothing is loaded, and because viewer stays null onPostExecute
		// returns early.
		if (processList != null) {
			task_viewer activity = (task_viewer) detailsFragment.getActivity();
			this.viewer = activity;
			if (activity != null) {
				activity.loadProcessInfo(detailsFragment.requestedName, detailsFragment.requestedId);
				ProcessInfo processInfo = this.viewer.processInfo;
				if (processInfo != null && processInfo.details != null) {
					this.sourcePath = processInfo.details;
					// An empty details string falls back to the app's sourceDir, or to
					// publicSourceDir when sourceDir is null.
					if (processInfo.details.isEmpty()) {
						ApplicationInfo applicationInfo = this.viewer.appInfo;
						String sourceDir = applicationInfo.sourceDir;
						String publicSourceDir = applicationInfo.publicSourceDir;
						if (sourceDir == null) {
							sourceDir = publicSourceDir;
						}
						this.sourcePath = sourceDir;
					}
					try {
						// Canonicalizing resolves relative parts and links; on IOException the
						// path is kept as it was.
						this.sourcePath = new File(this.sourcePath).getCanonicalPath();
					} catch (IOException ignored) {
					}
					ProcessList processList2 = processList;
					this.processEntry = processList2.updateStats(this.viewer.processInfo);
					this.niceResult = new ProcessFilter();
					ProcessInfo entry = this.processEntry;
					// Kernel processes and pid 0 get no memory-level label, which leaves label
					// null.
					if (entry != null && !entry.kernel && entry.pid != 0) {
						this.label = new MemoryLevels(this.viewer).getMemoryLevelText(this.viewer, this.processEntry.oomScoreAdj);
					}
				}
			} else {
				// Without an activity the task cancels itself.
				cancel(false);
			}
			// The task removes itself from the fragment's task list once the background work is
			// done.
			detailsFragment.tasks.remove(this);
		}
		return null;
	}

	@Override
	public final void onPostExecute(Object obj) {
		Void result = (Void) obj;
		DetailsFragment detailsFragment = this.fragment;
		if (detailsFragment.isClosed()) {
			return;
		}
		task_viewer viewer = this.viewer;
		if (viewer == null) {
			return;
		}
		if (viewer.processInfo == null) {
			viewer.finish();
			return;
		}
		boolean showNiceLevel = false;
		// The nice row is shown for non-kernel processes that have either a pid or a pid text.
		if (!viewer.processInfo.kernel && (this.viewer.processInfo.pid != 0 || this.viewer.processInfo.pidText != null)) {
			showNiceLevel = true;
		}
		if (showNiceLevel) {
			detailsFragment.rootView.findViewById(R.id.process_nice_level_row).setVisibility(0);
			SeekBar seekBar = (SeekBar) detailsFragment.rootView.findViewById(R.id.process_nice_level);
			// The bar is inverted, progress = 20 - nice: nice -20 gives 40 and nice 19 gives 1.
			seekBar.setProgress(20 - this.viewer.processInfo.nice);
			// Without root the level is shown but cannot be changed.
			if (!lib3c_root.hasRoot) {
				seekBar.setEnabled(false);
			}
			seekBar.setOnSeekBarChangeListener(new SeekBarHandler(1, this));
			CheckBox checkBox = (CheckBox) detailsFragment.rootView.findViewById(R.id.cb_nice_permanent);
			// The permanent checkbox is hidden without root or when the hidden-and-no-log setting
			// is on; otherwise the fragment handles its changes.
			if (!lib3c_root.hasRoot || lib3c_controls_xposed_utils.getXposedHiddenAndNoLog(detailsFragment.getAppContext())) {
				checkBox.setVisibility(8);
			} else {
				checkBox.setOnCheckedChangeListener(detailsFragment);
			}
			// Starts a kind-7 background task built from the process name and ':'.
			BackgroundTask2 backgroundTask2 = new BackgroundTask2(this, RefreshTypeUtils.joinBuilder(this.viewer.processInfo.name, ":").toString(), 7, false);
			Void[] noArgs = new Void[0];
			backgroundTask2.executeUI(noArgs);
		} else {
			detailsFragment.rootView.findViewById(R.id.process_nice_level_row).setVisibility(8);
		}
		((TextView) detailsFragment.rootView.findViewById(R.id.process_id)).setText(this.viewer.processInfo.pidText + " (uid:" + this.viewer.processInfo.uid + ")");
		TextView textView = (TextView) detailsFragment.rootView.findViewById(R.id.source_directory);
		String path = this.sourcePath;
		if (path != null) {
			textView.setText(path);
		}
		// Passes the entry, filter and label to the fragment for display, even when the entry or
		// label is null.
		DetailsFragment.showDetails(detailsFragment, this.processEntry, this.niceResult, this.label);
	}
}
