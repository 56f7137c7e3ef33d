/*
 * A thread at background priority that starts itself when constructed, sets up root support with
 * the given context, and then starts the auto-kill and logcat services, each only if it reports
 * itself enabled or needed.
 */
package lib3c.app.task_manager;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import ccc71.util.FileUtils;
import app.support.PriorityThread;

import lib3c.controls.xposed.lib3c_logcat_service;
import lib3c.lib3c_root;

public final class StartServicesTask extends PriorityThread {
    private final Context context;

    public StartServicesTask(Context context) {
        super(Process.THREAD_PRIORITY_BACKGROUND);
        this.context = context;
        // The context field is assigned before start(), so runThread always sees it; callers only
        // need to create an instance.
        start();
    }

    @Override
    public void runThread() {
        Context context = this.context;
        // Root setup runs first, before either service check or start.
        lib3c_root.initialize(context);

        // start the services that are needed
        auto_kill_service autokill = new auto_kill_service();
        if (autokill.isEnabled(context)) {
            Intent serviceIntent = new Intent(context, auto_kill_service.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            FileUtils.startServiceSafely(context, serviceIntent);
        }

        lib3c_logcat_service logcat = new lib3c_logcat_service();
        if (logcat.service_needed(context)) {
            Intent serviceIntent = new Intent(context, lib3c_logcat_service.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            FileUtils.startServiceSafely(context, serviceIntent);
        }
    }
}
