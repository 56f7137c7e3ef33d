/*
 * Thread task that, once constructed, starts itself and registers the widget scheduler with the
 * given context, logging a warning first.
 */
package lib3c.widgets;

import android.content.Context;
import android.util.Log;

import app.support.PriorityThread;

public final class RegisterTask extends PriorityThread {
    public final Context context;

    public RegisterTask(Context context) {
        super();
        this.context = context;
        // Construction starts the thread immediately, so callers only create the task and never
        // call start() themselves.
        start();
    }

    @Override
    public void runThread() {
        Log.w("3c.widgets", "Registering lib3c_widgets_scheduler (2)");
        lib3c_widgets_scheduler.register(context);
    }
}
