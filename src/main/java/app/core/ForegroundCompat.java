package app.core;

import android.app.Notification;
import android.app.Service;
import android.os.Build;

/**
 * startForeground with the service type from API 29 on.
 */
public final class ForegroundCompat {
    public static void startForeground(Service service, int id, Notification notification, int type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            service.startForeground(id, notification, type);
        } else {
            service.startForeground(id, notification);
        }
    }
}
