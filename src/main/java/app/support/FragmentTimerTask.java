package app.support;

import android.app.Activity;

import java.util.TimerTask;

public final class FragmentTimerTask extends TimerTask
{
	public final ProcessDetailsFragment fragment;

	/**
	 * Runs on the timer thread. The work is posted to the UI thread and skipped once the fragment
	 * has no activity.
	 */
	@Override
	public final void run()
	{
		Activity activity = this.fragment.getActivity();
		if (activity != null) {
			activity.runOnUiThread(new DelayedAction(this, 6));
		}
	}

	public FragmentTimerTask(ProcessDetailsFragment processDetailsFragment)
	{
		this.fragment = processDetailsFragment;
	}
}
