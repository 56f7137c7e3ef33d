package app.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * Builds the progress notification channel: low importance, no vibration.
 */
public final class ChannelFactory {
    public static String channelId;

    public static void init() {
        channelId = "progress";
    }

    public static NotificationChannel createChannel(String name) {
        return new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_LOW);
    }

    public static void configure(NotificationChannel channel) {
        channel.enableVibration(false);
        channel.setVibrationPattern(null);
    }

    public static void apply(NotificationChannel channel) {
        channel.setImportance(NotificationManager.IMPORTANCE_LOW);
    }
}
