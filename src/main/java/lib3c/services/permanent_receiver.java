/*
 * Broadcast receiver that keeps a permanent_service subclass, and its own enabled state, matching
 * isServiceRequired. updateService either starts the service and enables this receiver, or stops
 * the service, disables the receiver and runs cleanup; it runs from initialize and from
 * permanent_service when that service finds itself unneeded. onReceive reacts only to boot
 * completion and replacement of this app's package, starting the service or disabling the
 * receiver.
 */
package lib3c.services;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import ccc71.ui2.ContextInitializer;
import ccc71.util.FileUtils;

import lib3c.lib3c_root;

public abstract class permanent_receiver extends BroadcastReceiver implements ContextInitializer {
    public abstract Class<? extends permanent_service> getServiceClass();

    public abstract boolean isServiceRequired(Context context);

    public void disableComponent(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ComponentName cName = new ComponentName(context, getClass());
        // DONT_KILL_APP keeps the app's process alive while the component state changes; once
        // disabled, this receiver gets no further broadcasts until enableComponent runs.
        packageManager.setComponentEnabledSetting(cName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    public void enableComponent(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ComponentName cName = new ComponentName(context, getClass());
        packageManager.setComponentEnabledSetting(cName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    public void updateService(Context context) {
        if (isServiceRequired(context)) {
            FileUtils.startServiceSafely(context, new Intent(context, getServiceClass()));
            enableComponent(context);
        }
        else {
            context.stopService(new Intent(context, getServiceClass()));
            disableComponent(context);
            cleanup();
        }
    }

    /** Called after the service was stopped because it is no longer required. */
    public void cleanup() {
    }

    /** Run at application start: brings the service in line with its settings. */
    @Override
    public void initialize(Context context) {
        updateService(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        lib3c_root.initContext(context);

        String action = null;
        if (intent != null)
            action = intent.getAction();

        // Other actions are ignored; the required branch does not re-enable the receiver, since a
        // disabled receiver would not have received this broadcast.
        if ("android.intent.action.BOOT_COMPLETED".equals(action) ||
                "android.intent.action.MY_PACKAGE_REPLACED".equals(action)) {
            if (isServiceRequired(context)) {
                FileUtils.startServiceSafely(context, new Intent(context, getServiceClass()));
            }
            else {
                disableComponent(context);
            }
        }
    }
}
