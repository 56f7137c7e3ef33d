/*
 * Service that stops the packages named in its start intent. The intent needs a non-null
 * "ccc71.at.packagename" extra and a true "ccc71.at.stop" flag. The names are split on '|', a
 * toast reports how many, and the array is handed to AutoKillTask. Every other case stops the
 * service at once. Binding is refused by returning null from onBind, and START_NOT_STICKY stops
 * the system from recreating the service after it is killed.
 */
package ccc71.tm.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import ccc71.util.FormatUtils;
import app.core.AutoKillTask;
import app.core.FileUtils;

import ccc71.tm.R;

import lib3c.lib3c_root;

public class tm_auto_kill_service extends Service {

    /**
     * Fixed at 0 by the static initializer below.
     */
    public final static int defaultCommand;

    static {
        defaultCommand = 0;
    }

    @Override
    public final IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(final Intent intent, final int flags, final int startId) {
        // Root access is prepared before the intent is checked, so this happens even for a start
        // that does no work.
        lib3c_root.prepare(this);
        if (intent == null) {
            stopSelf();
            return Service.START_NOT_STICKY;
        }

        final Context context = getApplicationContext();
        String packageName = intent.getStringExtra("ccc71.at.packagename");
        // Both conditions are required: a package string with a false or missing stop flag does
        // nothing.
        if (packageName != null && intent.getBooleanExtra("ccc71.at.stop", false)) {
            // Package names are separated by '|'
            String[] packages = FormatUtils.split(packageName, '|');
            // For example, "a|b|c" gives three entries and a long toast showing "3", while "a"
            // gives the short single-package toast.
            if (packages.length != 0) {
                if (packages.length > 1)
                    FileUtils.showLongToast(context, context.getString(R.string.text_stop_all_msg, String.valueOf(packages.length)));
                else
                    FileUtils.showShortToast(context, R.string.text_stop_one);
                // On this path the service does not stop itself; AutoKillTask receives this
                // service along with the package array.
                new AutoKillTask(this, packages, context);
            } else {
                stopSelf();
            }
        } else {
            stopSelf();
        }

        return Service.START_NOT_STICKY;
    }
}
