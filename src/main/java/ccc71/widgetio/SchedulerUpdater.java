package ccc71.widgetio;

import android.util.Log;

import app.ipc.WidgetsServiceConnection;
import ccc71.tasks.ThreadTask;

import lib3c.widgets.prefs.lib3c_widget_prefs;

/**
 * Runs on its own thread and asks the widgets service to reset all widgets; failures are only
 * logged.
 */
public class SchedulerUpdater extends ThreadTask
{
	public final lib3c_widget_prefs prefs;
	
	public SchedulerUpdater(lib3c_widget_prefs prefs) {
		// The thread starts in the super constructor, so it reads prefs from data.
		super(prefs);
		this.prefs = prefs;
	}

	@Override
	public void runThread() {
		lib3c_widget_prefs prefs = (lib3c_widget_prefs) data;
        try {
			WidgetsServiceConnection conn = WidgetsServiceConnection.connect(prefs.getActivity());
			if (conn != null && conn.service != null)
				conn.service.reloadScheduler();
			// Reached even when the connection or its service is null; an exception from
			// reloadScheduler skips it.
			WidgetsServiceConnection.disconnect(prefs.getActivity(), conn);
        }
        catch (Exception e) {
        	Log.e("3c.widgets", "Failed to update scheduler", e);
        }
	}

}
