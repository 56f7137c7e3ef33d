package lib3c.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import ccc71.ui2.ContextInitializer;

/**
 * Enabled only while notifications are needed; brings the notification service back after boot
 * or an app update.
 */
public class lib3c_notification_receiver extends BroadcastReceiver implements ContextInitializer {
    /**
     * Enables or disables this receiver and starts the notification service, which stops itself
     * when not needed.
     */
    @Override
    public void initialize(Context context) {
        lib3c_notification_service.updateComponentState((ContextWrapper) context.getApplicationContext());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        if (Intent.ACTION_BOOT_COMPLETED.equals(action) || Intent.ACTION_MY_PACKAGE_REPLACED.equals(action))
            initialize(context);
    }
}
