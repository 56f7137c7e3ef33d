package app.support;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

import app.core.AppUtils2;
import lib3c.notifications.lib3c_notification_service;

/**
 * Service starts, and the refresh of the notification packs: each active pack gets the current
 * cpu and memory figures, and the notification service is called again after the refresh rate
 * (the standby rate while the screen is off).
 */
public final class ServiceHelper {
    private static long lastCpuTotal = 0;
    private static long lastCpuIdle = 0;

    public static void startService(Context context, Intent intent) {
        AppUtils2.startService(context, intent, false);
    }

    public static void update(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent next = PendingIntent.getService(context, 2, new Intent(context, lib3c_notification_service.class), PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(next);

        ArrayList<ActivePack> packs = NotificationState.load(context);
        if (packs.size() == 0) return;

        int cpu = getCpuLoad();
        int memory = getMemoryUsed();
        for (ActivePack pack : packs) {
            Intent intent = new Intent();
            intent.setClassName(pack.packageName, pack.packageName + ".pmw_notification");
            intent.putExtra("cpu", cpu);
            intent.putExtra("memory", memory);
            intent.putExtra("ccc71.shortcut.ID", pack.shortcutId);
            context.sendBroadcast(intent);
        }

        int rate = CacheManager.isScreenOn(context) ? NotificationState.getRefreshRate(context) : NotificationState.getStandbyRate(context);
        if (rate > 0)
            alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + rate * 1000L, next);
    }

    /**
     * The cpu load in percent since the previous call, from the first line of /proc/stat.
     */
    public static synchronized int getCpuLoad() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"))) {
            String[] values = reader.readLine().trim().split("\\s+");
            long total = 0;
            for (int i = 1; i < values.length; i++) total += Long.parseLong(values[i]);
            long idle = Long.parseLong(values[4]) + (values.length > 5 ? Long.parseLong(values[5]) : 0);
            long diffTotal = total - lastCpuTotal;
            long diffIdle = idle - lastCpuIdle;
            lastCpuTotal = total;
            lastCpuIdle = idle;
            return diffTotal <= 0 ? 0 : (int) (100 * (diffTotal - diffIdle) / diffTotal);
        } catch (Exception e) {
            Log.w("3c.notifications", "Failed to read cpu load", e);
            return 0;
        }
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
