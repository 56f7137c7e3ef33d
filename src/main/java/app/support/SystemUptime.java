/*
 * Works out, once at construction, two wall-clock start times: the Android boot, from
 * elapsedRealtime, and the kernel start, from the first field of /proc/uptime. If /proc/uptime is
 * missing or doesn't have exactly two fields, the kernel start falls back to the boot time. The
 * getters subtract these fixed times from the current wall clock.
 */
package app.support;

import android.os.SystemClock;
import android.util.Log;

import app.core.ConfigReader;

import ccc71.util.FormatUtils;

import java.util.Calendar;
import java.util.Date;

public final class SystemUptime {
    // Wall-clock time of the kernel start, derived from /proc/uptime
    public final long kernelStartMillis;
    // Wall-clock time of the system start, derived from the elapsed realtime
    public final long bootTimeMillis;
    // Difference between elapsed realtime and uptime, i.e. time spent in deep sleep
    public final long uptimeOffset;

    public SystemUptime() {
        final long bootMillis;
        long eTime = SystemClock.elapsedRealtime();
        long uTime = SystemClock.uptimeMillis();
        uptimeOffset = eTime - uTime;

        final Calendar cal = Calendar.getInstance();
        // Elapsed time is cut to whole seconds. Example: 90500 ms steps the calendar back 90 s, so
        // the boot time has one-second precision.
        int ago = (int) -(eTime / 1000L);
        cal.add(Calendar.SECOND, ago);
        bootMillis = cal.getTimeInMillis();
        bootTimeMillis = bootMillis;

        // kernel uptime
        final String uptimeString = ConfigReader.readString("/proc/uptime");
        long kUptime = 0;
        if (uptimeString != null) {
            final String[] ss = uptimeString.split(" +");
            if (ss.length == 2) {
                // The fractional seconds of the first /proc/uptime field are dropped, so 12345.67
                // becomes 12345.
                kUptime = (long) Float.parseFloat(ss[0]);
                final Calendar ecal = Calendar.getInstance();
                ago = (int) -kUptime;
                ecal.add(Calendar.SECOND, ago);
                kernelStartMillis = ecal.getTimeInMillis();
                Log.d("3c.processes", "Got start times " + FormatUtils.formatDateTime(new Date(kernelStartMillis)) + " since " + FormatUtils.formatDuration(kUptime));
                Log.d("3c.processes", "Got real start times " + FormatUtils.formatDateTime(new Date(bootMillis)) + " since " + FormatUtils.formatDuration(SystemClock.elapsedRealtime() / 1000));
                // The early return leaves the fallback below for the failure paths only, so the
                // final field is assigned exactly once.
                return;
            }
            Log.e("3c.processes", "Cannot parse kernel uptime " + ss.length + " / \"" + uptimeString + "\"");
        }
        Log.e("3c.processes", "Failed to get kernel uptime, using Android uptime");
        // On this path both getters return nearly the same value.
        kernelStartMillis = bootMillis;
    }

    public final long getKernelUptime() {
        // The start time is fixed, so changing the wall clock after construction shifts both
        // uptimes.
        return new Date().getTime() - kernelStartMillis;
    }

    public final long getAndroidUptime() {
        return new Date().getTime() - bootTimeMillis;
    }
}
