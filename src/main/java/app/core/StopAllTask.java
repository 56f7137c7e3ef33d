package app.core;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.util.Log;

import apps.PackageUtils;

/**
 * Kills (or with force, stops) the app in the foreground, then stops the service that asked.
 * It starts running as soon as it is built.
 */
public final class StopAllTask extends Thread {
    public final Service service;
    public final Context context;
    public final boolean force;
    public final int mode;

    public StopAllTask(Service service, Context context, boolean force, int mode) {
        this.service = service;
        this.context = context;
        this.force = force;
        this.mode = mode;
        start();
    }

    @Override
    public final void run() {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            String top = PackageUtils.getTopPackageName(context, am);
            if (top != null && !top.equals(context.getPackageName())) {
                ProcessInfo info = new ProcessInfo();
                info.name = top;
                info.packageName = top;
                ProcessList list = new ProcessList(context, null);
                list.refreshAll(false, false, false, false);
                ProcessInfo running = list.findByName(top);
                if (running.name != null) info = running;
                list.release();
                app.support.ProcessKiller.killProcess(context, info, force);
            }
        } catch (Exception e) {
            Log.e("3c.auto_kill", "Failed to stop foreground app", e);
        }
        service.stopSelf();
    }
}
