/*
 * Background thread that registers the widgets scheduler; the constructor starts it, so creating
 * one is enough to trigger registration.
 */
package app.support;

import android.content.Context;
import android.util.Log;

import lib3c.widgets.lib3c_widgets_scheduler;

final public class SchedulerStarter extends PriorityThread {
    public final Context context;

    @Override
    public void runThread() {
        Log.w("3c.widgets", "Registering lib3c_widgets_scheduler (3)");
        lib3c_widgets_scheduler.register(this.context);
    }

    public SchedulerStarter(Context context) {
        this.context = context;
        start();
    }
}
