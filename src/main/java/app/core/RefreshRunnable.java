package app.core;

import android.content.Context;

import lib3c.widgets.lib3c_widget_base;
import lib3c.widgets.lib3c_widgets_scheduler;

/**
 * Refreshes the widgets through the scheduler and posts itself again after interval ms while it
 * is still the running scheduler's refresh task.
 */
public final class RefreshRunnable implements Runnable {
    public final Context context;
    public final int interval;
    public final int kind;

    public RefreshRunnable(Context context, int interval, int kind) {
        this.context = context;
        this.interval = interval;
        this.kind = kind;
    }

    @Override
    public void run() {
        lib3c_widgets_scheduler scheduler = lib3c_widgets_scheduler.instance;
        // The scheduler's own pass (9) chooses a partial or, once the graph interval is spent, a
        // full refresh.
        if (scheduler != null) new TaskRunner(9, scheduler);
        else lib3c_widget_base.updateWidgets(context, null, false, false, false);
        if (scheduler != null && scheduler.handler != null && scheduler.refreshRunnable == this) {
            scheduler.handler.postDelayed(this, interval);
        }
    }
}
