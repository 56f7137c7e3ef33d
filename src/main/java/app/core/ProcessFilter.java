package app.core;

import android.os.SystemClock;
import android.util.Log;

import java.util.Date;

/**
 * Start times of the kernel (startTime, from /proc/uptime) and of Android (endTime, from the
 * elapsed realtime), as wall-clock ms, taken once.
 */
public final class ProcessFilter {
    public final long startTime;
    public final long endTime;

    public ProcessFilter() {
        long now = new Date().getTime();
        endTime = now - SystemClock.elapsedRealtime();
        long start = endTime;
        String uptime = ConfigReader.readLine("/proc/uptime");
        if (uptime != null) {
            String[] parts = uptime.trim().split(" +");
            try {
                start = now - (long) (Float.parseFloat(parts[0]) * 1000);
            } catch (NumberFormatException ex) {
                Log.e("3c.processes", "Cannot parse kernel uptime \"" + uptime + "\"");
            }
        } else {
            Log.e("3c.processes", "Failed to get kernel uptime, using Android uptime");
        }
        startTime = start;
    }

    /** Kernel uptime in ms; /proc start times count from here. */
    public final long getUptimeStart() {
        return new Date().getTime() - startTime;
    }

    /** Android uptime in ms (elapsed realtime). */
    public final long getUptimeEnd() {
        return new Date().getTime() - endTime;
    }
}
