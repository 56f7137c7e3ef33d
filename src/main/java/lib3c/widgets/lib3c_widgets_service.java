/*
 * Runs the widget work as a permanent service: startWork hands the service to a task runner,
 * stopWork stops the refresh scheduler and unregisters its screen listener, and each bind returns
 * a new lib3c_widgets_server built on the application context for clients to call.
 */
package lib3c.widgets;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.core.TaskRunner;

import lib3c.services.permanent_receiver;
import lib3c.services.permanent_service;

public class lib3c_widgets_service extends permanent_service {
    public static final int defaultId = 0;

    /**
     * After widget settings changed: the service runs as long as widgets need it, and the widgets
     * are drawn again.
     */
    public static void updateWidgets(Context context) {
        new lib3c_widgets_receiver().updateService(context);
        lib3c_widget_base.updateWidgets(context, null, false, false, false);
    }

    @Override
    public final Class<? extends permanent_receiver> getReceiverClass() { return lib3c_widgets_receiver.class; }

    @Override
    public final void startWork() {
        new TaskRunner(10, this);
    }

    @Override
    public final void stopWork() {
        lib3c_widgets_scheduler.stopScheduler(this, true);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return new lib3c_widgets_server(getApplicationContext());
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        // Returning true makes Android call onRebind when clients bind again after all of them had
        // unbound.
        return true;
    }
}
