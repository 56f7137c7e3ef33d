package app.core;

import android.app.Activity;
import android.util.Log;

import app.support.DelayedAction;
import app.support.FragmentUpdater;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.TimerTask;

/**
 * Drives the periodic refresh. It is scheduled every 1000 ms and subtracts 1000 from updateCount
 * on each tick, so a full interval of 5000 is five ticks. Setting updateCount to 0 from
 * elsewhere makes the next tick refresh.
 */
public final class ActivityStats extends TimerTask {
    public final WeakReference<ProcessFragment> activityRef;
    public final int intervalMs;
    public int updateCount;
    public long lastTime;

    public int interval;

    public ActivityStats(ProcessFragment activity, long now) {
        activityRef = new WeakReference<>(activity);
        intervalMs = 500 * 10;
        // Starting at 500 means the first tick gives 500 - 1000 = -500, so the first refresh
        // happens on the very first tick instead of after the full interval.
        updateCount = 500;
        lastTime = now;
        Log.d("3c.app.tm", "Scheduling every 5 seconds");
    }

    @Override
    public void run() {
        final ProcessFragment pmf = activityRef.get();
        if (pmf == null)
            return;
        final Activity activity = pmf.getActivity();
        if (activity == null)
            return;

        // Posted on every tick, even while paused, so the header bars keep updating when the
        // list is frozen.
        activity.runOnUiThread(new FragmentUpdater(this, 4));

        // While paused, updateCount is left alone; callers that change the list refresh it
        // themselves when paused.
        if (pmf.paused) return;
        updateCount -= 1000;
        if (updateCount <= 0) {
            updateCount = intervalMs;

            int methodCode = toSortCode(pmf.sortMode);

            // After the first pass, updateCount is 1000, so the second refresh comes one tick
            // later and not five.
            if (pmf.firstRun) {
                pmf.firstRun = false;
                // Code 64 is the memory sort (sort mode 4); the first pass uses code 1
                // instead, so it never asks update for the memory variant.
                if (methodCode == 64)
                    methodCode = 1;
                updateCount = 1000;
            }

            ProcessList processes = pmf.processTable;
            Log.d("3c.app.tm", "sort method " + methodCode);
            long now = new Date().getTime();
            // Real milliseconds between two samples, about 5000 in steady state. getView
            // divides CPU and network deltas by it, so it must be set before the adapter
            // redraws.
            interval = (int) (now - lastTime);
            lastTime = now;
            Log.d("3c.app.tm", "actual timing " + interval);
            if (processes != null)
                processes.refreshAll(methodCode == 64, methodCode == 256 || methodCode == 512, true, pmf.showKernel);

            activity.runOnUiThread(new DelayedAction(this, 5));
        }
    }

    // maps the sort menu choice to the comparator's sort flag
    public static int toSortCode(int sortBy) {
        // Sort modes 0, 6 and any unknown value fall back to 1, so CPU time and CPU percent
        // share a comparator flag. The mapping is 1→8, 2→32, 3→16, 4→64, 5→128, 7→256, 8→512.
        int method = 1;

        switch (sortBy) {
            case 1:
                method = 8;
                break;
            case 2:
                method = 32;
                break;
            case 3:
                method = 16;
                break;
            case 4:
                method = 64;
                break;
            case 5:
                method = 128;
                break;
            case 7:
                method = 256;
                break;
            case 8:
                method = 512;
                break;
        }
        return method;
    }
}
