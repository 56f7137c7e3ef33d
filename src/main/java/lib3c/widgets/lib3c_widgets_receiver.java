/*
 * Links the widget service to the widget registry. It names lib3c_widgets_service as its service
 * and reports that service as required whenever lib3c_widget_base has any registered widget id.
 * onReceive stores the app context and starts the service after a boot or a package replacement.
 * enableReceiver and disableReceiver switch this receiver component on or off without stopping the
 * process.
 */
package lib3c.widgets;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import ccc71.util.FileUtils;

import lib3c.lib3c_root;
import lib3c.services.permanent_receiver;
import lib3c.services.permanent_service;

public class lib3c_widgets_receiver extends permanent_receiver {

    @Override
    public Class<? extends permanent_service> getServiceClass() {
        return lib3c_widgets_service.class;
    }

    @Override
    public boolean isServiceRequired(Context context) {
        // If the manager is not set yet, this first registers every widget provider, so the call
        // can query AppWidgetManager.
        return lib3c_widget_base.hasRefreshableWidgets(context);
    }

    public void disableReceiver(Context context) {
        ComponentName receiver = new ComponentName(context, lib3c_widgets_receiver.class);
        PackageManager pm = context.getPackageManager();

        // DONT_KILL_APP keeps the process running while the component state changes.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    public void enableReceiver(Context context) {
        ComponentName receiver = new ComponentName(context, lib3c_widgets_receiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Context appContext = context;
        // The app context is set on every broadcast, even for actions that start nothing.
        lib3c_root.setAppContext(appContext);

        String action = intent != null ? intent.getAction() : null;
        // Only these two actions start the service here. A null intent gives a null action, so it
        // starts nothing.
        if (Intent.ACTION_BOOT_COMPLETED.equals(action) ||
                Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) {
            FileUtils.startServiceSafely(context, new Intent(context, lib3c_widgets_service.class));
        }
    }
}
