/*
 * Service that runs root work on a background thread for each start request: renicing a pid,
 * writing a pid's oom_adj, or force-stopping a package and switching its account sync. Requests
 * come from the receiver or from crystalizePackage. A nonzero pid extra takes precedence over a
 * package extra.
 */
package lib3c.controls.xposed;

import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import app.core.BackgroundThread;

import apps.PackageUtils;

import ccc71.util.FileUtils;

import lib3c.lib3c_root;

public class lib3c_xposed_service extends Service {
    /**
     * Sends only the force and package extras with no pid, so onStartCommand takes its package
     * branch.
     */
    public static void crystalizePackage(Context ctxt, String packageName, boolean force) {
        Log.i("3c.xposed", "Crystalize service for " + packageName + "(" + force + ")");
        // Send service task to do the actual work
        Intent intent = new Intent(ctxt.getApplicationContext(), lib3c_xposed_service.class);
        intent.putExtra("ccc71.at.force", force);
        intent.putExtra("ccc71.at.pkg", packageName);
        FileUtils.startServiceSafely(ctxt, intent);
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // The root helper is given a context before any of the root calls below.
        lib3c_root.initContext(this);
        
        if (intent == null) {
            stopSelf();
        } else {
            final Context appContext = getApplicationContext();
            final int pid = intent.getIntExtra("ccc71.at.pid", 0);
            final String pkg = intent.getStringExtra("ccc71.at.pkg");

            // A pid of 0 means none was sent; if there is no package either, the request does
            // nothing.
            if (pid != 0) {
                if (intent.hasExtra("lib3c.priority"))
                    new BackgroundThread() {
                        @Override
                        public void runThread() {
                            lib3c_root.renice(pid, intent.getIntExtra("lib3c.priority", 0));
                        }
                    };
                else 
                    new BackgroundThread() {
                        @Override
                        public void runThread() {
                            lib3c_root.echoToFileWithNewline("-17", "/proc/" + pid + "/oom_adj", true);
                        }
                    };
                // The service stops right after handing the work to the thread, without waiting
                // for it to finish.
                stopSelf();
            } else if (pkg != null) {
                new BackgroundThread() {
                    @Override
                    public void runThread() {
                        final boolean force = intent.getBooleanExtra("ccc71.at.force", false);

                        Log.v("3c.xposed", "Crystallize " + pkg + "(" + force + ")");
                        // Force is true for stop requests, which first check whether the package
                        // is on top.
                        if (force) {
                            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                            String topApp = PackageUtils.getTopPackageName(appContext, am);
                            // If the package is the top app, both the force-stop and the sync
                            // change are skipped.
                            if (topApp != null && topApp.equals(pkg)) {
                                Log.v("3c.xposed", "Package " + pkg + " used as part of a back stack");
                                stopSelf();
                                return;
                            }
                            // Only packages whose application info can be found are force-stopped.
                            if (PackageUtils.findApplicationInfo(appContext, pkg) != null) {
                                lib3c_root.forceStop(pkg);
                            }
                        }
                        // Sync is turned off when stopping (force true) and back on when starting
                        // (force false).
                        lib3c_controls_xposed_utils.setSyncAutomatically(appContext, AccountManager.get(appContext), pkg, !force);
                        stopSelf();
                    }
                };
            }
            // else nothing to do
        }
        
        // Not sticky: if the process is killed, the system does not restart the service unless
        // start requests are still pending.
        return START_NOT_STICKY;
    }
}
