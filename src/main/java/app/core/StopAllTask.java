package app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import app.support.ProcessKiller;
import apps.PackageUtils;

import lib3c.service.auto_kill.lib3c_auto_kill_service;

/**
 * One pass that stops the first running package found, then stops the service.
 */
public final class StopAllTask extends BackgroundThread {
    public final lib3c_auto_kill_service service;
    public final Context context;
    public final boolean useSimpleKill;

    @Override
    public final void runThread() {
        Log.d("3c.ui", "Thread running, checking foreground app now!");
        ActivityManager am = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
        String[] pkg = PackageUtils.getRecentPackages(context, am, 10);
        if (pkg != null) {
            Log.d("3c.ui", "Running packages contains " + pkg.length + " entries!");
            if (pkg.length > 0) {
                // Bound before the kill so the killed process can be reported; unbound on both kill
                // paths.
                Recorder conn = Recorder.open(context);
                Log.d("3c.ui", "Running package: " + pkg[0]);
                if (useSimpleKill) {
                    ProcessKiller.forceStopPackage(context, pkg[0]);
                } else {
                    ProcessList appUtils = new ProcessList(context, null);
                    appUtils.refreshAll(false, false, false, false);
                    ProcessInfo process = appUtils.findByName(pkg[0]);
                    // packageName is set to pkg[0] after the lookup.
                    process.packageName = pkg[0];
                    appUtils.release();
                    if (conn != null) {
                        KillRecorder killRecorder = conn.killRecorder;
                        if (killRecorder != null) {
                            try {
                                // A failed report is logged and does not prevent the kill.
                                killRecorder.recordKill(process.name);
                            } catch (Exception e) {
                                Log.e("3c.auto_kill", "Failed to transmit killed task to recorder", e);
                            }
                        }
                    }
                    // Marked killed before killProcess is called.
                    process.killed = true;
                    ProcessKiller.killProcess(context, process, false);
                }
                Recorder.close(context, conn);
            }
        } else {
            Log.d("3c.ui", "No running packages found!");
        }
        // Reached whether or not a package was found, so the service stops after each pass.
        service.stopSelf();
    }
    public StopAllTask(lib3c_auto_kill_service service, Context context, boolean useSimpleKill, int mode) {
        super(MIN_PRIORITY, null, false);
        this.service = service;
        this.context = context;
        this.useSimpleKill = useSimpleKill;
        start();
    }
}
