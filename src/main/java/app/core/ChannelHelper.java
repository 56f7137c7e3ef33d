package app.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * Looks up the progress notification channel.
 */
public final class ChannelHelper {
    public static NotificationChannel getExistingChannel(NotificationManager manager) {
        return manager.getNotificationChannel("progress");
    }
}
