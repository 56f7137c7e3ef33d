package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import lib3c.widgets.lib3c_widget_base;
import lib3c.widgets.lib3c_widgets_scheduler;

/**
 * Handles a widget refresh broadcast that arrives while no scheduler runs: refreshes the widgets
 * once, then starts the scheduler again.
 */
public final class ReceiverTask extends BackgroundThread {
    public ReceiverTask(Context context, Intent data) {
        // The payload is set before the thread starts.
        super(MIN_PRIORITY, new Object[]{context, data});
    }

    @Override
    public void runThread() {
        Context context = (Context) ((Object[]) payload)[0];
        lib3c_widgets_scheduler.lastRefreshTime = SystemClock.elapsedRealtime();
        lib3c_widget_base.updateWidgets(context, null, false, false, false);
        lib3c_widgets_scheduler.startScheduler(context);
    }
}
