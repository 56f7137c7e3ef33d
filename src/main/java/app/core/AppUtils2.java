package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import ccc71.util.FileUtils;

/**
 * Service starts; the version check and the plain start are those of FileUtils.
 */
public class AppUtils2 extends FileUtils {
    /**
     * A foreground service is started as one from Android O on. A refused start is only logged.
     */
    public static void startService(Context context, Intent intent, boolean foreground) {
        if (!foreground || !isSdkAtLeast(Build.VERSION_CODES.O)) {
            startServiceSafely(context, intent);
            return;
        }
        try {
            context.startForegroundService(intent);
        } catch (Exception e) {
            Log.e("3c.app", "Failed to start service " + intent.getComponent(), e);
        }
    }

    /**
     * Stops the service named by intent, then starts it again.
     */
    public static void restartService(Context context, Intent intent, boolean foreground) {
        try {
            context.stopService(intent);
        } catch (Exception e) {
            Log.e("3c.app", "Failed to stop service " + intent.getComponent(), e);
        }
        startService(context, intent, foreground);
    }

    /**
     * The values of steps from min to max, both included, in their order.
     */
    public static int[] filterRange(int min, int max, int[] steps) {
        if (steps == null) return null;
        int count = 0;
        for (int step : steps) if (step >= min && step <= max) count++;
        int[] result = new int[count];
        count = 0;
        for (int step : steps) if (step >= min && step <= max) result[count++] = step;
        return result;
    }
}
