package app.core;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.TimerTask;

/**
 * Timer task of the process monitor, run every second. Each tick refreshes the usage bars. Unless
 * paused, updateCount counts down and at zero the process table is re-read and the list rebuilt,
 * every 5 seconds (the first two passes one second apart). Setting updateCount to 0 forces the
 * next tick to refresh. interval is the time between the last two reads, in ms.
 */
public final class ActivityStats extends TimerTask {
    public final WeakReference<ProcessFragment> fragmentRef;
    public final int period = 5000;
    public int updateCount = 500;
    public long lastTime;
    public int interval;
    public boolean firstRun = true;

    public ActivityStats(ProcessFragment fragment, long lastTime) {
        fragmentRef = new WeakReference<>(fragment);
        this.lastTime = lastTime;
    }

    @Override
    public final void run() {
        final ProcessFragment fragment = fragmentRef.get();
        if (fragment == null) return;
        Activity activity = fragment.getActivity();
        if (activity == null) return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!fragment.isClosed()) new CpuUsageTask(fragment).execute(new Void[0]);
            }
        });

        if (fragment.paused) return;
        updateCount -= 1000;
        if (updateCount > 0) return;
        updateCount = period;
        if (firstRun) {
            firstRun = false;
            updateCount = 1000;
        }

        long now = new Date().getTime();
        interval = (int) (now - lastTime);
        lastTime = now;
        ProcessList table = fragment.processTable;
        if (table != null) {
            int sortMode = fragment.sortMode;
            fragment.updating = true;
            try {
                table.refreshAll(sortMode == 4, sortMode == 7 || sortMode == 8, true, fragment.showKernel);
            } finally {
                fragment.updating = false;
            }
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!fragment.isClosed()) fragment.refreshData();
            }
        });
    }
}
