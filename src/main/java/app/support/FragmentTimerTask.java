/*
 * A timer task: on each tick it switches to the fragment's UI thread and starts a new TaskWorker
 * for the fragment. It does nothing if the fragment has no activity or is closed. Each worker is
 * registered in the fragment's pendingTasks map first.
 */
package app.support;

import android.app.Activity;

import app.core.TaskWorker;

import java.util.TimerTask;

public final class FragmentTimerTask extends TimerTask
{
	public final ProcessDetailsFragment fragment;

	@Override
	public final void run()
	{
		Activity activity = this.fragment.getActivity();
		if (activity != null) {
			// Each tick reads the process again, unless the fragment closed meanwhile
			activity.runOnUiThread(() -> {
				if (!fragment.isClosed()) {
					TaskWorker worker = new TaskWorker(fragment);
					synchronized (fragment.pendingTasks) {
						// The value is a new Exception, so the map keeps the stack trace of where
						// each worker was queued. The map's own lock guards the put.
						fragment.pendingTasks.put(worker, new Exception());
					}
					worker.executeUI();
				}
			});
		}
	}

	public FragmentTimerTask(ProcessDetailsFragment processDetailsFragment)
	{
		this.fragment = processDetailsFragment;
	}
}
