package app.core;

import android.widget.CheckBox;
import android.widget.SeekBar;

import app.support.ProcessDetailsFragment;

import lib3c.lib3c_root;

/**
 * Nice-level bar of the details tab: the new level is applied when the bar is let go, then the
 * bar shows the level read back from the process.
 */
public final class SeekBarHandler implements SeekBar.OnSeekBarChangeListener {
    public final int kind;
    public final ProcessDetailsFragment.LoadProcessTask task;

    public SeekBarHandler(int kind, ProcessDetailsFragment.LoadProcessTask task) {
        this.kind = kind;
        this.task = task;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        // progress 40 is nice -20, 20 is nice 0 and 1 is nice 19
        final int nice = 20 - seekBar.getProgress();
        final ProcessInfo process = task.activity.processInfo;
        final ProcessDetailsFragment fragment = task.fragment;
        if (process == null) return;
        new BackgroundTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                lib3c_root.renice(process.pid, nice);
                if (fragment.processList != null) fragment.processList.updateStats(process);
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                seekBar.setProgress(20 - process.nice);
                if (fragment.rootView == null) return;
                CheckBox permanent = (CheckBox) fragment.rootView.findViewById(ccc71.tm.R.id.cb_nice_permanent);
                // A kept level is stored again with the new value.
                if (permanent != null && permanent.isChecked()) {
                    fragment.onCheckedChanged(permanent, true);
                }
            }
        }.executeUI();
    }
}
