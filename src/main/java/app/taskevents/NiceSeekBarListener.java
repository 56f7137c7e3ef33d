package app.taskevents;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.SeekBar;

import app.util.CommonUtils;
import ccc71.ids.ResourceIds;
import ccc71.netstats.AppStats;
import ccc71.netstats.ProcessList;
import app.core.BackgroundTask;
import ccc71.ui2.AppUtils;

import lib3c.NativeLib;
import lib3c.controls.xposed.lib3c_xposed_helper;

/**
 * Applies a new nice level when the user lets go of the seek bar, not while dragging.
 */
public class NiceSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    private final DetailsLoadTask details;

    public NiceSeekBarListener(DetailsLoadTask details) {
        this.details = details;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        // The bar runs opposite to nice: progress 0 means nice 20, and progress 25 means nice -5.
        final int nice = 20 - seekBar.getProgress();
        final AppStats stats = details.activity.processStats;
        final ProcessList processList = details.fragment.settingsStore;
        final android.app.Activity activity = details.fragment.getActivity();
        BackgroundTask<Void, Void, Void> task = new BackgroundTask<Void, Void, Void>() {

            @Override
            public Void doInBackground(Void... params) {
                // renice of the app
                NativeLib.renice(stats.uid, nice);
                // update stats
                processList.updateUsage(stats);
                // finished, drop it from the running tasks
                details.fragment.runningTasks.remove(this);
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                // The bar is reset from stats.sharedCount, which updateUsage just reread, so it
                // shows the level actually in effect.
                seekBar.setProgress(20 - stats.sharedCount);
                CheckBox tvName = details.fragment.contentView.findViewById(ResourceIds.cb_nice_permanent);
                // The level is stored for later runs only when the "permanent" box is ticked.
                if (tvName != null && tvName.isChecked()) {
                    ProcessDetailsFragment.applyNiceLevel(details.fragment, activity, stats.packageName, stats.sharedCount);
                    if (lib3c_xposed_helper.isXposedEnabled() == 0 && AppUtils.shouldRequestBatteryExemption(details.fragment.getActivity())) {
                        CommonUtils.requestBatteryOptimizationExemption(details.fragment.getActivity());
                    }
                }
            }

        }.executeUI();

        details.fragment.runningTasks.add(task);
    }

}
