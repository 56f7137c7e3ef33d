package app.core;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * Fields of a progress notification, turned into a Notification by build(). Flags are
 * Notification.FLAG_* bits set on the result.
 */
public final class ProgressNotificationBuilder {
    public final Context context;
    public final Notification notification = new Notification();
    public int number;
    public int progressMax;
    public int progress;
    public PendingIntent contentIntent;
    public CharSequence contentTitle;
    public CharSequence contentText;
    public String channelId;

    public ProgressNotificationBuilder(Context context) {
        this.context = context;
        notification.when = System.currentTimeMillis();
    }

    /**
     * Text longer than 5120 characters is cut, as Notification.Builder does.
     */
    public static CharSequence formatText(CharSequence text) {
        if (text != null && text.length() > 5120) {
            return text.subSequence(0, 5120);
        }
        return text;
    }

    public void setFlag(int flag, boolean on) {
        if (on) {
            notification.flags |= flag;
        } else {
            notification.flags &= ~flag;
        }
    }

    public Notification build() {
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && channelId != null
                ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        builder.setSmallIcon(notification.icon)
                .setWhen(notification.when)
                .setNumber(number)
                .setProgress(progressMax, progress, false)
                .setContentIntent(contentIntent)
                .setContentTitle(contentTitle)
                .setContentText(contentText);
        Notification result = builder.build();
        result.flags |= notification.flags;
        return result;
    }
}
