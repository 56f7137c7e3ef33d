/*
 * Handles boot-completed and shutdown broadcasts. On boot it calls the boot implementation's
 * cancel callback off the UI thread and then disables this receiver component, so later boots no
 * longer reach it. On shutdown it creates a self-starting BootRunnable, which calls the confirm
 * callback. An exception while dispatching is logged rather than thrown out of onReceive.
 */
package lib3c.service.boot;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import app.support.ActionCallback;
import ccc71.util.FileUtils;
import app.support.LibTask;

import lib3c.lib3c_root;

public class lib3c_boot_receiver extends BroadcastReceiver
{
    /**
     * Marks this receiver component disabled in the package manager without killing the app;
     * lib3c_boot_service and ScheduleRunnable call it too. The setting persists, so broadcasts
     * stop arriving here until something enables the component again.
     */
    public static void disableReceiver(Context context) {
        ComponentName receiver = new ComponentName(context, lib3c_boot_receiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(
                receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
        );

    }

    @Override
    public final void onReceive(final Context context, final Intent intent)
    {
        // Called for every broadcast, before the action is checked.
        lib3c_root.initReceiver(context);

        String action = intent.getAction();
        Log.d("3c.boot", this.getClass().getSimpleName() + " - received action " + action);

        try {
            if ((action != null) && Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                // The callback and the package-manager call run in doInBackground; the service
                // start, if any, runs afterwards in onPostExecute.
                new LibTask<Void, Void, Void>() {
                    private boolean succeeded;

                    @Override
                    public final Void doInBackground(Void... arg0)
                    {
                        ActionCallback callback = lib3c_boot_service.createBootImpl();
                        callback.onCancel();
                        succeeded = false;

                        disableReceiver(context);
                        return null;
                    }

                    @Override
                    public final void onPostExecute(Void result) {
                        // Only when succeeded is true is the intent retargeted at
                        // lib3c_boot_service and started. On Android O and later without
                        // READ_LOGS, the application context's startService is called directly; in
                        // every other case FileUtils.startServiceSafely is used.
                        if (succeeded) {
                            intent.setClass(context, lib3c_boot_service.class);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                if (context.checkCallingOrSelfPermission(Manifest.permission.READ_LOGS) != PackageManager.PERMISSION_GRANTED) {
                                    Context appContext = context.getApplicationContext();
                                    appContext.startService(intent);
                                }
                                else {
                                    FileUtils.startServiceSafely(context, intent);
                                }
                            } else {
                                FileUtils.startServiceSafely(context, intent);
                            }
                        }
                    }
                }.executeUI();
            }
            else if ((action != null) && Intent.ACTION_SHUTDOWN.equals(action)) {
                // The constructor starts the thread, so no reference needs to be kept.
                new BootRunnable(context);

            }
        } catch (Exception e) {
            Log.e("3c.boot", this.getClass().getSimpleName() + " - failed to handle action " + action, e);
        }
    }
}
