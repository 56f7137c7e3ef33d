/*
 * Obtains battery statistics by calling the internal battery stats service through reflection,
 * rebuilding the returned bytes into a stats object with a Parcel and passing it to the inherited
 * probeMethods. The constructor looks up the service, its getStatistics and getStatisticsStream
 * methods and the parcel CREATOR, then calls refresh once. refresh fills statsData and is
 * throttled by lastUpdate. When statsData is still null on API 21 or later and beginTime is not
 * -1, the constructor turns to aggregated app usage stats since boot, but only if the usage stats
 * app op is allowed for this app.
 */
package ccc71.batterystats;

import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.Log;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

/**
 * Reads battery stats through the hidden {@code IBatteryStats} interface and,
 * when those are not available, the usage stats of apps since boot.
 */
public class BatteryStatsProvider extends PowerStatsReader {
    /**
     * Application context of the one passed in. It stays null when the constructor gets a null
     * context, and then nothing else is set up.
     */
    public Context context;
    /**
     * Proxy for the battery stats binder, built by Stub.asInterface. It is null when lookup failed
     * or getStatisticsStream is missing, which makes refresh read nothing.
     */
    public Object batteryStats = null;
    public Method getStatisticsMethod = null;
    public Method getStatisticsStreamMethod = null;
    /**
     * CREATOR of the internal stats implementation class, used to rebuild statsData from a Parcel.
     */
    public Parcelable.Creator<?> creator = null;
    /**
     * Object built by the CREATOR from the latest statistics bytes. Null means no stats were read,
     * which also lets refresh bypass its throttle.
     */
    public Object statsData = null;
    /**
     * Wall-clock time in ms of the last accepted refresh; 0 means refresh has never run.
     */
    public long lastUpdate = 0;
    /**
     * Usage stats since boot, keyed by package name. They are set only when the app op is allowed
     * and a UsageStatsManager is available.
     */
    public Map<String, UsageStats> appUsageStats;
    public long startTime, bootTime;

    /**
     * Constructor.
     *
     * @param context an Android {@code Context}
     * @param beginTime limit in the past, or -1 to skip usage stats
     */
    public BatteryStatsProvider(Context context, long beginTime) {
        if (context != null) {
            this.context = context.getApplicationContext();

            try {
                ClassLoader loader = this.context.getClassLoader();
                Class<?> serviceManager = loader.loadClass("android.os.ServiceManager");
                Method getService = serviceManager.getMethod("getService", String.class);
                IBinder service = (IBinder) getService.invoke(serviceManager, "batteryinfo");
                if (service == null) {
                    service = (IBinder) getService.invoke(serviceManager, "batterystats");
                }
                Class<?> statsService = loader.loadClass("com.android.internal.app.IBatteryStats$Stub");
                Method asInterface = statsService.getMethod("asInterface", new Class[] { IBinder.class });
                batteryStats = asInterface.invoke(statsService, new Object[] { service });
                Class<?> batteryStatClass = loader.loadClass("com.android.internal.app.IBatteryStats");
                getStatisticsMethod = batteryStatClass.getMethod("getStatistics");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        getStatisticsStreamMethod = batteryStatClass.getMethod("getStatisticsStream");
                    } catch (Exception e0) {
                        // Without the stream method the proxy is dropped, so the refresh below
                        // reads nothing and statsData stays null, which leaves the usage stats
                        // path open.
                        batteryStats = null;
                        statsData = null;
                    }
                }
                Class<?> bUh = loader.loadClass("com.android.internal.os.BatteryStatsImpl");
                creator = (Parcelable.Creator<?>) bUh.getField("CREATOR").get(bUh);
                refresh();
            } catch (Exception e) {
                // Any failed lookup or invocation above lands here; both fields are cleared so the
                // usage stats path below can run.
                Log.e("3c.stats", "Failed to get battery stats interface!", e);
                batteryStats = null;
                statsData = null;
            }

            int check = 1;
            if (statsData == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && beginTime != -1) {
                AppOpsManager appOps = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
                int mode = (appOps != null) ?
                        appOps.checkOpNoThrow("android:get_usage_stats",
                                android.os.Process.myUid(), context.getPackageName()) :
                        AppOpsManager.MODE_ERRORED;
                // Usage stats are read only when the mode is MODE_ALLOWED; a missing AppOpsManager
                // counts as MODE_ERRORED and so skips them.
                check = (mode == AppOpsManager.MODE_ALLOWED) ? 1 : 0;
                if (check != 0) {
                    //noinspection ResourceType
                    UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
                    startTime = new Date().getTime();
                    // Boot time in wall-clock ms is now minus the time since boot including sleep;
                    // with now at 1,000,000,000 and 3,600,000 ms elapsed, bootTime is 996,400,000.
                    bootTime = startTime - SystemClock.elapsedRealtime();
                    if (usageStatsManager != null) {
                        usageStatsManager.queryAndAggregateUsageStats(beginTime, startTime);
                        // The stored map covers boot until now, not beginTime until now.
                        appUsageStats = usageStatsManager.queryAndAggregateUsageStats(bootTime, startTime);
                    }
                }
            }
        }
    }

    /**
     * Refreshes the battery statistics. If previous stats have been obtained
     * less than 2 minutes ago, the refresh operation is aborted.
     */
    public void refresh() {
        // The first call always proceeds. Later calls proceed only when more than 120,000 ms have
        // passed since lastUpdate or statsData is null, so a call 60,000 ms after a successful
        // read returns at once.
        if (lastUpdate == 0)
            lastUpdate = (new Date()).getTime();
        else {
            long date = (new Date()).getTime();
            if (date - lastUpdate > 1000*60*2 || statsData == null)
                lastUpdate = date;
            else
                return;
        }
        try {
            if (batteryStats != null) {
                byte[] statistics = null;
                try {
                    // Failures of the byte-array call are swallowed, so a null result falls
                    // through to the stream method.
                    statistics = (byte[]) getStatisticsMethod.invoke(batteryStats);
                } catch (Exception e) {}
                if (statistics == null) {
                    ParcelFileDescriptor pfdh = (ParcelFileDescriptor)getStatisticsStreamMethod.invoke(batteryStats);
                    int length = 0;
                    int lastLength = 0;
                    byte[] tempArray = new byte[1024];
                    ArrayList<byte[]> chunks = new ArrayList<byte[]>();
                    InputStream stream = new FileInputStream(pfdh.getFileDescriptor());
                    // Reads the pipe until end of stream, keeping each read as its own chunk and
                    // summing the sizes in lastLength.
                    while ((length = stream.read(tempArray)) > 0) {
                        // Each stored chunk is trimmed to the bytes actually read.
                        chunks.add(Arrays.copyOf(tempArray, length));
                        tempArray = new byte[1024];
                        lastLength += length;
                    }
                    stream.close();
                    int tempSize = lastLength;
                    statistics = new byte[tempSize];
                    int copied = 0;
                    for (byte[] chunk : chunks) {
                        // Chunks are laid end to end. For reads of 1024, 1024 and 452 bytes the
                        // array is 2500 bytes and the copies start at 0, 1024 and 2048.
                        System.arraycopy(chunk, 0, statistics, copied, Math.min(chunk.length, statistics.length-copied));
                        copied += chunk.length;
                    }
                }
                Parcel tempParcel = Parcel.obtain();
                tempParcel.unmarshall(statistics, 0, statistics.length);
                // Rewinds to the start so the CREATOR reads the unmarshalled data from its first
                // byte.
                tempParcel.setDataPosition(0);
                statsData = creator.createFromParcel(tempParcel);
                probeMethods(statsData, context);
                tempParcel.recycle();
            }
        } catch (Exception e) {
            // Any failure while reading or parsing leaves statsData null, so the next refresh is
            // not throttled.
            statsData = null;
        }
    }
}
