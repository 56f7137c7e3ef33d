/*
 * Foreground service that keeps a notification for the shortcut chosen in AppPrefs, or removes the
 * notification and stops when the preference is -1. toggleShortcut enables or disables the
 * boot/package-replaced receiver to match the preference, and starts the service in both cases.
 * onStartCommand sets up context and preferences, then runs updateNotification on a
 * PriorityThread. updateNotification cancels any earlier notification, builds a new one from the
 * shortcut's ItemInfo, creates the "general" and "hidden" channels on Android O and later, and
 * posts the notification through startForeground.
 */
package lib3c.ui.settings;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import ccc71.util.FileUtils;
import app.support.PriorityThread;
import ccc71.ui2.DrawableUtils;
import app.support.ItemInfo;
import ccc71.ui2.AppUtils;
import ccc71.prefs.PrefsKeys;
import ccc71.prefs.AppPrefs;
import ccc71.ids.StringIds;
import ccc71.res.DrawableRes;

import lib3c.lib3c_root;

/**
 * Android service for the shortcut notification
 */

public class lib3c_shortcut_service extends Service {
    /**
     * Static, so it is shared by all service instances. -1 means this class has posted no
     * notification; updateNotification sets it to the fixed foreground ID when it posts.
     */
    public static int notificationId = -1;

    /**
     * The service is started in both branches. When the preference is -1, the started service
     * removes its notification and stops itself, so starting it is also how the notification gets
     * cleared. The receiver component is enabled or disabled to match, which decides whether the
     * notification returns after boot or a package update. Returns true only when a shortcut is
     * selected.
     */
    public static boolean toggleShortcut(Context context) {
        int shortcut = AppPrefs.getNotificationShortcut(context);
        boolean showing = (shortcut != -1);
        if (showing) {
            lib3c_shortcut_receiver receiver = new lib3c_shortcut_receiver();
            receiver.enableShortcut(context);
            FileUtils.startServiceSafely(context, new Intent(context, lib3c_shortcut_service.class));
            return true;
        }
        else {
            lib3c_shortcut_receiver receiver = new lib3c_shortcut_receiver();
            receiver.disableShortcut(context);
            FileUtils.startServiceSafely(context, new Intent(context, lib3c_shortcut_service.class));
        }
        return false;
    }

    /**
     * Update notification shortcut icon, text and context menu
     */
    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    public final void updateNotification() {
        // check current notification menu
        int shortcut = AppPrefs.getNotificationShortcut(this);
        // No shortcut selected: the foreground state and any posted notification are dropped, and
        // the service stops.
        if (shortcut == -1) {
            if (notificationId != -1) {
                // Remove from the notification bar
                stopForeground(true);
                int notificationId = lib3c_shortcut_service.notificationId;
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null)
                    notificationManager.cancel(notificationId);
            }
            stopSelf();
            return;
        }

        // get information about the selected shortcut
        AppUtils.initShortcuts(this);
        final ItemInfo info = AppUtils.getShortcut(shortcut);

        // check if any notification is expected
        boolean isHidden = AppPrefs.getPrefs().getBoolean(this.getString(PrefsKeys.PREFSKEY_NOTIF_HIDDEN), false);

        // Remove prior notification if any
        int deleteNotificationId = notificationId;
        // A notification posted by an earlier call is removed before a new one is posted.
        if (notificationId != -1) {
            Log.d("3c.ui", "Removing old shortcut notification");
            stopForeground(true);
            int notificationId = deleteNotificationId;
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null)
                notificationManager.cancel(notificationId);
        }

        // get content parameters
        final int resId;
        // The icon ID is negated to carry the hidden flag with it. On Lollipop and later, a
        // dedicated notification icon is preferred when set; otherwise the shortcut's regular icon
        // is used. Example: icon 42 with hidden on gives resId -42.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && info.notificationIcon != 0)
            resId = isHidden ? -info.notificationIcon : info.notificationIcon;
        else
            resId = isHidden ? -info.icon : info.icon;

        // get content title and text if any
        final String contentText = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? null : getString(StringIds.app_name);
        final String contentTitle = info.title;
        // launchId chooses which shortcut's intent opens on a tap, and it may differ from the
        // shortcut whose icon and title are shown.
        int intentId = info.launchId;

        // set basic notification properties
        int priority = isHidden ? NotificationCompat.PRIORITY_MIN : 0;
        // a negative icon id marks a hidden notification
        boolean negativeIcon = resId < 0;
        // Recovers the real icon ID from the signed value, so resId -42 gives id 42 with
        // negativeIcon true.
        int id = negativeIcon ? -resId : resId;
        if (id == 0) id = DrawableRes.widget_label_clear; // fall back to the clear icon
        int color = AppPrefs.getUsageColor();
        // On dark themes, the low seven bits of each RGB byte are cleared, which darkens the color
        // and leaves alpha alone. Example: 0xFFC0E0FF becomes 0xFF808080.
        if (!AppPrefs.isLightTheme())
            color = color & ~0x7f7f7f;

        // The notification is ongoing, not auto-cancelled, and alerts only once. Before Jelly
        // Bean, hidden shortcuts use the clear icon as the small icon and their own icon as the
        // large icon. From Jelly Bean on, hidden ones get minimum priority instead.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setAutoCancel(false)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setPriority(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && negativeIcon ? NotificationCompat.PRIORITY_MIN : priority)
                .setSmallIcon(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN && negativeIcon ? DrawableRes.widget_label_clear : id)
                .setColor(color)
                .setContentIntent(PendingIntent.getActivity(
                        this, 1,
                        AppUtils.getShortcutIntent(this, AppUtils.getShortcut(intentId)),
                        0))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(contentText));

        if (contentTitle != null)
            notificationBuilder.setContentTitle(contentTitle);
        if (contentText != null)
            notificationBuilder.setContentText(contentText);

        if (negativeIcon) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                Drawable drawable = DrawableUtils.loadDrawable(this, id);
                if (drawable != null)
                    notificationBuilder.setLargeIcon(((BitmapDrawable) drawable).getBitmap());
            }
        }
        else {
            notificationBuilder.setWhen(System.currentTimeMillis());
            notificationBuilder.setLargeIcon(null);
        }

        notificationBuilder.setWhen(0).setShowWhen(false);

        // set channel id
        String channelId = priority != NotificationCompat.PRIORITY_MIN && !negativeIcon ? "general" : "hidden";
        // channelId is "general" only for a shortcut that is neither hidden by preference nor
        // marked by a negative icon; otherwise it is "hidden". On Android O and later, both
        // channels are created or refreshed on every update, so their names and descriptions
        // follow the current string resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                NotificationChannel channel = notificationManager.getNotificationChannel("general");
                if (channel == null) {
                    channel = new NotificationChannel(
                            "general",
                            getString(StringIds.notification_channel_general_title),
                            NotificationManager.IMPORTANCE_DEFAULT);
                    channel.setDescription(getString(StringIds.notification_channel_general));
                }
                else {
                    channel.setName(getString(StringIds.notification_channel_general_title));
                    channel.setDescription(getString(StringIds.notification_channel_general));
                }
                channel.enableVibration(false);
                channel.setVibrationPattern(null);
                channel.setImportance(NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);

                channel = notificationManager.getNotificationChannel("hidden");
                if (channel == null) {
                    channel = new NotificationChannel(
                            "hidden",
                            getString(StringIds.notification_channel_hidden_title),
                            NotificationManager.IMPORTANCE_MIN);
                    channel.setDescription(getString(StringIds.notification_channel_general));
                }
                else {
                    channel.setName(getString(StringIds.notification_channel_hidden_title));
                    channel.setDescription(getString(StringIds.notification_channel_general));
                }
                channel.enableVibration(false);
                channel.setVibrationPattern(null);
                channel.setImportance(NotificationManager.IMPORTANCE_MIN);
                notificationManager.createNotificationChannel(channel);
                if (channelId.equals("installation")) {
                    channel = notificationManager.getNotificationChannel("installation");
                    if (channel == null) {
                        channel = new NotificationChannel(
                                "installation",
                                getString(StringIds.notification_channel_installation_title),
                                NotificationManager.IMPORTANCE_HIGH);
                        channel.setDescription(getString(StringIds.notification_channel_installation));
                    }
                    else {
                        channel.setName(getString(StringIds.notification_channel_installation_title));
                        channel.setDescription(getString(StringIds.notification_channel_installation));
                    }
                    channel.enableVibration(false);
                    channel.setVibrationPattern(null);
                    notificationManager.createNotificationChannel(channel);
                }
            }
            // The channel ID is set only on O and later, where a notification without a valid
            // channel is not shown.
            notificationBuilder.setChannelId(channelId);
        }

        // fire off the notification using a foreground service
        Notification notification = notificationBuilder.build();
        notification.flags |= 0x200;
        notificationId = 10101;
        // startForeground ties the notification to the service, which is why the removal branches
        // above call stopForeground before cancelling.
        startForeground(notificationId, notification);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only used through startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Context and preferences are set up before the worker thread starts, because
        // updateNotification reads AppPrefs.
        lib3c_root.initContext(this);

        Log.w("3c.ui", "lib3c_shortcut_service - service starting now!");
        AppPrefs.initPrefs(this);

        // The notification update runs inside PriorityThread.runThread.
        new PriorityThread() {
            @Override
            public void runThread() {
                runUpdate(lib3c_shortcut_service.this);
            }
        }.start();
        // This is logged as soon as the thread is started, not when the update finishes.
        Log.w("3c.ui", "lib3c_shortcut_service - service completed!");
        // START_STICKY lets the system recreate the service after it is killed, so onStartCommand
        // runs again and restores the notification.
        return START_STICKY;
    }

    public static void runUpdate(lib3c_shortcut_service instance) {
        instance.updateNotification();
    }
}
