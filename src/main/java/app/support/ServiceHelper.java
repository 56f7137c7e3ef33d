package app.support;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

import app.core.AppUtils2;
import ccc71.tm.R;
import ccc71.ui2.AppUtils;
import app.support.ItemInfo;
import cpu.CpuInfo;
import lib3c.notifications.lib3c_notification_service;

/**
 * Service starts, and the refresh of the notifications: each active pack gets a notification
 * with its icon and the current cpu and memory figures, and the notification service is called
 * again after the refresh rate (the standby rate while the screen is off).
 */
public final class ServiceHelper {
    // Id of the first pack's notification; each further active pack takes the next id
    public static final int NOTIFICATION_ID = 10200;
    private static int posted = 0;

    public static void startService(Context context, Intent intent) {
        AppUtils2.startService(context, intent, false);
    }

    public static void update(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent next = PendingIntent.getService(context, 2, new Intent(context, lib3c_notification_service.class), PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(next);

        ArrayList<ActivePack> packs = NotificationState.load(context);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // a pack no longer active loses its notification
        for (int i = packs.size(); i < posted; i++) manager.cancel(NOTIFICATION_ID + i);
        posted = packs.size();
        if (packs.size() == 0) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) NotificationChannelHelper.createChannels(context, manager, "general");
        String figures = context.getString(R.string.text_notification_figures, new CpuInfo(context).getCpuLoad(), getMemoryUsed());
        PackageManager pm = context.getPackageManager();
        AppUtils.initShortcuts(context);
        for (int i = 0; i < packs.size(); i++) {
            Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(context, "general") : new Notification.Builder(context);
            builder.setOngoing(true).setOnlyAlertOnce(true).setShowWhen(false).setContentText(figures).setSmallIcon(R.mipmap.ic_launcher);
            try {
                // the pack's icon, taken from the pack's own resources
                ApplicationInfo info = pm.getApplicationInfo(packs.get(i).packageName, 0);
                builder.setContentTitle(pm.getApplicationLabel(info));
                if (info.icon != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    builder.setSmallIcon(Icon.createWithResource(info.packageName, info.icon));
            } catch (PackageManager.NameNotFoundException e) {
                Log.w("3c.notifications", "Pack not installed: " + packs.get(i).packageName);
            }
            // a tap opens the shortcut chosen for the pack
            ItemInfo shortcut = AppUtils.getShortcut(packs.get(i).shortcutId);
            if (shortcut != null)
                builder.setContentIntent(PendingIntent.getActivity(context, i, AppUtils.getShortcutIntent(context, shortcut), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            manager.notify(NOTIFICATION_ID + i, builder.build());
        }

        int rate = CacheManager.isScreenOn(context) ? NotificationState.getRefreshRate(context) : NotificationState.getStandbyRate(context);
        if (rate > 0)
            alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + rate * 1000L, next);
    }

    /**
     * The memory in use in percent, from MemTotal and MemAvailable in /proc/meminfo.
     */
    public static int getMemoryUsed() {
        long total = 0, available = 0;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] values = line.split("\\s+");
                if (line.startsWith("MemTotal:")) total = Long.parseLong(values[1]);
                else if (line.startsWith("MemAvailable:")) available = Long.parseLong(values[1]);
            }
        } catch (Exception e) {
            Log.w("3c.notifications", "Failed to read memory", e);
        }
        return total == 0 ? 0 : (int) (100 * (total - available) / total);
    }
}
