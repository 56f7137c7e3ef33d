/*
 * Runs on the Timer thread at each tick and hands its work to the UI thread. There it cancels
 * itself once the fragment's activity is gone, or otherwise reloads the process info.
 */
package app.taskevents;

import android.app.Activity;

import java.util.TimerTask;

public class RefreshTimerTask extends TimerTask {
    private final ProcessDetailsFragment fragment;

    public RefreshTimerTask(ProcessDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        final android.app.Activity activity = fragment.getActivity();
        // Skips this tick when the fragment has no activity, without cancelling, so later ticks
        // try again.
        if (activity == null)
            return;
        activity.runOnUiThread(() -> {
            // stop once the fragment is gone
            if (fragment.isActivityGone()) {
                cancel();
                return;
            }
            ProcessDetailsFragment.reloadInfo(fragment);
        });
    }

}
