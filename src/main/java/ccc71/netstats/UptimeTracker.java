/*
 * Records, when constructed, the wall-clock instants at which Android and the kernel booted, then
 * reports each uptime as the current time minus that instant. Android boot time comes from elapsed
 * realtime, and kernel boot time from the first field of /proc/uptime, falling back to the Android
 * value.
 */
package ccc71.netstats;

import android.os.SystemClock;
import android.util.Log;

import app.util.CommonUtils;

import java.util.Calendar;
import java.util.Date;

public class UptimeTracker {
	public long sleepTime;
	public long androidBootTime;
	public long kernelBootTime;

	public UptimeTracker() {
		long time = SystemClock.elapsedRealtime();
		// Elapsed realtime counts deep sleep but uptimeMillis does not, so the difference is the
		// time spent asleep.
		sleepTime = time - SystemClock.uptimeMillis();
		
		Calendar calendar = Calendar.getInstance();
		// This works in whole seconds: 90500 ms of elapsed time moves the calendar back 90 s.
		calendar.add(Calendar.SECOND, (int) -(time / 1000));
		androidBootTime = calendar.getTimeInMillis();
		
		// also try to get kernel uptime
		String buffer = CommonUtils.readFirstLine("/proc/uptime");
		boolean ok = false;
		if (buffer != null) {
			String[] splits = buffer.split(" +");
			// Exactly two fields are expected: "1234.56 987.65" gives 1234 seconds, and any other
			// shape leaves ok false.
			if (splits.length == 2) {
				time = (long) Float.parseFloat(splits[0]);
				calendar = Calendar.getInstance();
				calendar.add(Calendar.SECOND, (int) -time);
				kernelBootTime = calendar.getTimeInMillis();
				ok = true;
			}

		}
		if (!ok) {
			Log.e("3c.processes", "Failed to get kernel uptime, using Android uptime");
			kernelBootTime = androidBootTime;
		}
	}

	public long getKernelUptime() {
		long time = new Date().getTime();
		return time - kernelBootTime;
	}

	public long getAndroidUptime() {
		long time = new Date().getTime();
		return time - androidBootTime;
	}
};
