/*
 * Keeps the logcat service and this receiver component switched on only while the service says it
 * is needed. updateServiceEnableState is called after config writes to enable or disable both
 * together. onReceive restarts the service after boot when it is still needed.
 */
package lib3c.controls.xposed;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import app.core.BackgroundThread;
import app.core.AppUtils2;

public class lib3c_logcat_receiver extends BroadcastReceiver {

    /**
     * Returns true when the receiver was enabled and the service started with the "update" extra.
     * Returns false for a null context, or after the receiver is disabled and the service stopped.
     * DONT_KILL_APP keeps the app running while the component state changes.
     */
    public static boolean updateServiceEnableState(Context context) {
        if (context == null)
            return false;
        lib3c_logcat_service logcatService = new lib3c_logcat_service();
        if (logcatService.service_needed(context)) {
            // Enable receiver
            ComponentName receiver = new ComponentName(context, lib3c_logcat_receiver.class);
            PackageManager pm = context.getPackageManager();
            pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            AppUtils2.startService(context, new Intent(context, lib3c_logcat_service.class).putExtra("update", true), false);
        } else {
            // Disable receiver
            ComponentName receiver = new ComponentName(context, lib3c_logcat_receiver.class);
            PackageManager pm = context.getPackageManager();
            pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            context.stopService(new Intent(context, lib3c_logcat_service.class));
            // Nothing to do
            return false;
        }
        return true;
    }

    /**
     * The check runs in a BackgroundThread. Only ACTION_BOOT_COMPLETED can start the service, and
     * only when service_needed is true; any other action does nothing.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Create a background thread
        new BackgroundThread(10, null) {
            @Override
            public void runThread() {
                // Start service if on proper boot
                if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
                    lib3c_logcat_service service = new lib3c_logcat_service();
                    if (service.service_needed(context))
                        AppUtils2.startService(context, new Intent(context, lib3c_logcat_service.class), false);
                }
            }
        };
    }

}
