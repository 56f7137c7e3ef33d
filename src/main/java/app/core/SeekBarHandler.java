package app.core;

import android.widget.CheckBox;
import android.widget.SeekBar;

import app.util.CommonUtils;
import ccc71.ids.ResourceIds;
import app.support.AddAppTask;
import app.support.ProcessDetailsFragment;
import ccc71.ui2.AppUtils;

import lib3c.lib3c_root;
import lib3c.controls.xposed.lib3c_xposed_helper;

/**
 * Applies a new nice level when the user lets go of the seek bar, not while dragging.
 */
public class SeekBarHandler implements SeekBar.OnSeekBarChangeListener {

    private final ProcessDetailsFragment.LoadProcessTask details;

    public SeekBarHandler(ProcessDetailsFragment.LoadProcessTask details) {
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
        final ProcessInfo stats = details.activity.processInfo;
        final ProcessList processList = details.fragment.processList;
        final android.app.Activity activity = details.fragment.getActivity();
        new BackgroundTask<Void, Void, Void>() {

            @Override
            public Void doInBackground(Void... params) {
                // renice of the app
                lib3c_root.renice(stats.pid, nice);
                // update stats
                processList.updateStats(stats);
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                // The bar is reset from stats.nice, which updateStats just reread, so it
                // shows the level actually in effect.
                seekBar.setProgress(20 - stats.nice);
                CheckBox tvName = details.fragment.rootView.findViewById(ResourceIds.cb_nice_permanent);
                // The level is stored for later runs only when the "permanent" box is ticked.
                if (tvName != null && tvName.isChecked()) {
                    new AddAppTask(stats.nice, activity, stats.name, details.fragment).executeUI();
                    if (lib3c_xposed_helper.isXposedEnabled() == 0 && AppUtils.shouldRequestBatteryExemption(details.fragment.getActivity())) {
                        CommonUtils.requestBatteryOptimizationExemption(details.fragment.getActivity());
                    }
                }
            }

        }.executeUI();
    }

}
