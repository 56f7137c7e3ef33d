package app.core;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Holds the notification manager of a context.
 */
public final class NotificationHelper {
    public final NotificationManager manager;

    public NotificationHelper(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
