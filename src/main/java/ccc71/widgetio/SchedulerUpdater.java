/*
 * Starts a background thread as soon as it is built. The thread connects to the widgets service
 * through the prefs' activity, asks the service to reload its scheduler, then disconnects. Any
 * exception is logged rather than rethrown.
 */
package ccc71.widgetio;

import android.util.Log;

import app.ipc.WidgetsServiceConnection;
import app.support.PriorityThread;

import lib3c.widgets.prefs.lib3c_widget_prefs;

public class SchedulerUpdater extends PriorityThread
{
	public final lib3c_widget_prefs prefs;
	
	public SchedulerUpdater(lib3c_widget_prefs prefs) {
		this.prefs = prefs;
		// The thread starts inside the constructor, so prefs is assigned first.
		start();
	}

	@Override
	public void runThread() {
        try {
			WidgetsServiceConnection conn = WidgetsServiceConnection.connect(prefs.getActivity());
			try {
				if (conn != null && conn.service != null)
					conn.service.reloadScheduler();
			}
			finally {
				// Reached even when the connection or its service is null, and also when
				// reloadScheduler throws.
				WidgetsServiceConnection.disconnect(prefs.getActivity(), conn);
			}
        }
        catch (Exception e) {
        	Log.e("3c.widgets", "Failed to update scheduler", e);
        }
	}

}
