/*
 * Reads Android's internal battery statistics through reflection and turns them into per-UID power
 * estimates. The constructor finds the battery stats binder service and its statistics getters,
 * then calls refreshStats. refreshStats fetches the serialized statistics as a byte array or
 * through a file-descriptor stream, unmarshals them with the stats class's CREATOR, and has
 * bindStats cache reflective Method handles for the new object in the shared stats field. The
 * read* methods call those cached handles on stats and fall back to 0 on any failure.
 * getProcessStats walks each UID's wake locks, process timers, wifi and sensor use, and prices
 * them with PowerProfile averages.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;

import ccc71.tm.R;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import lib3c.battery.utils.ccc71_bs_wl;
import lib3c.battery.utils.ccc71_bs_wl_details;

/**
 * Every handle below is resolved by bindStats against the current stats object and stays null
 * until then, or when its lookup throws.
 */
public final class BatteryStatsReader {
    public Method getBluetoothOnTime;
    public Method getDischargeAmountScreenOff;
    public Method getDischargeAmountScreenOnSinceCharge;
    public Method getDischargeAmountScreenOffSinceCharge;
    public Method getGlobalWifiRunningTime;
    public Method getPhoneOnTime;
    public Method getPhoneSignalScanningTime;
    public Method getPhoneSignalStrengthTime;
    public Method getRadioDataUptime;
    public Method getScreenBrightnessTime;
    public Method getScreenOnTime;
    public Method getUidStats;
    public Method getWifiActiveTime;
    public Method getWifiControllerActivity;
    public Method getWifiOnTime;
    public Method computeBatteryRealtime;
    public Method computeBatteryUptime;

    /**
     * Resolved with an explicit empty parameter list, so only the no-argument variant matches.
     */
    public Method getDischargeAmountScreenOn;

    /**
     * Called with (true, false) at the start of getProcessStats; failures there are ignored.
     */
    public Method updateCpuTimeLocked;
    /**
     * Recreated on every bindStats call, which means on every successful refresh.
     */
    public PowerProfile powerProfile;
    /**
     * Application context kept so that later refreshes can pass it to bindStats.
     */
    public Context appContext;
    /**
     * Object currently bound by bindStats; every cached handle is invoked on it, so it must match
     * the class the handles came from.
     */
    public Object stats;
    /**
     * Accumulates each UID's wifi time across getProcessStats calls; nothing in this class resets
     * it.
     */
    public long wifiRunningTime;


    @SuppressLint("PrivateApi")
    public BatteryStatsReader(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
            // get service
            try {
                // The hidden framework classes are loaded by name through the app's class loader
                // because they cannot be referenced at compile time.
                ClassLoader classloader = appContext.getClassLoader();
                Class<?> manager = classloader.loadClass("android.os.ServiceManager");
                Method getService = manager.getMethod("getService", String.class);
                // The service is looked up under "batteryinfo" first and under "batterystats" only
                // when that returns null; the static getService call receives the Class object as
                // a receiver that is ignored.
                IBinder binder = (IBinder) getService.invoke(manager, "batteryinfo");
                if (binder == null) {
                    binder = (IBinder) getService.invoke(manager, "batterystats");
                }

                Class<?> stub = classloader.loadClass("com.android.internal.app.IBatteryStats$Stub");
                Method asInterface = stub.getMethod("asInterface", IBinder.class);
                // asInterface wraps the raw binder in a proxy that the reflective IBatteryStats
                // methods can be invoked on.
                batteryStatsService = asInterface.invoke(stub, binder);

                Class<?> service = classloader.loadClass("com.android.internal.app.IBatteryStats");
                // getStatistics is required and returns the statistics as a byte array; a missing
                // method jumps to the catch below.
                statisticsGetter = service.getMethod("getStatistics");
                try {
                    statisticsStreamGetter = service.getMethod("getStatisticsStream");
                } catch (Exception ex) {
                    // Without getStatisticsStream only the byte-array getter is used.
                    statisticsStreamGetter = null;
                }
                Class<?> statsClass = classloader.loadClass("com.android.internal.os.BatteryStatsImpl");
                Field creatorField = statsClass.getField("CREATOR");
                // CREATOR is a static field, so the object passed to Field.get is ignored; the
                // creator rebuilds a stats object from a Parcel in refreshStats.
                statsCreator = (Parcelable.Creator<?>) creatorField.get(statsClass);

                // lastRefreshTime is still 0 here, so this first refresh always fetches.
                refreshStats();
            } catch (Exception ex) {
                // On any failure the service and current stats are cleared, while fields resolved
                // before the failure keep their values.
                batteryStatsService = null;
                currentStats = null;
            }
        }
    }

    /**
     * Callers pass (type, time) but the handle is invoked as (time, type) to match the (long, int)
     * signature resolved in bindStats; a null handle or null stats makes invoke throw, which
     * returns 0.
     */
    public final long readBatteryRealtime(int type, long time) {
        try {
            return ((Long) computeBatteryRealtime.invoke(stats, time, type));
        } catch (Exception ex) {
            return 0L;
        }
    }

    /**
     * Same shape as readBatteryRealtime, for the battery uptime clock.
     */
    public final long readBatteryUptime(int type, long time) {
        try {
            return ((Long) computeBatteryUptime.invoke(stats, time, type));
        } catch (Exception ex) {
            return 0L;
        }
    }

    /**
     * Binder proxy for the stats service; null means refreshStats cannot fetch anything.
     */
    public Object batteryStatsService = null;
    public Method statisticsGetter = null;
    /**
     * Optional stream getter, used only when the byte-array getter yields nothing.
     */
    public Method statisticsStreamGetter = null;
    public Parcelable.Creator<?> statsCreator = null;
    /**
     * Last unmarshalled stats object, or null after a failed fetch; null forces the next refresh
     * to fetch regardless of the time limit.
     */
    public Object currentStats = null;
    /**
     * Wall-clock milliseconds of the last fetch attempt; 0 means no attempt has been made yet.
     */
    public long lastRefreshTime = 0;

    @SuppressWarnings("ConstantConditions")
    @SuppressLint("PrivateApi")
    public final ArrayList<ccc71_bs_wl> getProcessStats(Context context, int type) {
        // May return without fetching when the last fetch is under two minutes old, so the figures
        // can be up to that stale.
        refreshStats();
        if (updateCpuTimeLocked != null) {
            try {
                Object[] parameters = new Object[2];
                parameters[0] = true;
                parameters[1] = false;
                // The handle is invoked with the two booleans packed into an Object array,
                // matching its (boolean, boolean) signature.
                updateCpuTimeLocked.invoke(stats, parameters);
            } catch (Exception ex) {
                // ignore
            }
        }
        ArrayList<ccc71_bs_wl> wakelockStats = new ArrayList<>();

        SparseArray<?> uidStats = null;
        try {
            uidStats = (SparseArray<?>) getUidStats.invoke(stats);
        } catch (Exception ex) {
            // ignore
        }
        if (uidStats != null) {
            try {
                // Number of CPU clusters reported by the power profile; it falls back to 1 when
                // the profile has no core-count method or the call fails.
                int powerCpuCount;
                int totalCpus = 0;
                try {
                    Method getNumCores = (Method) powerProfile.numCoresMethod;
                    if (getNumCores != null) {
                        powerCpuCount = (Integer) getNumCores.invoke(powerProfile.profile);
                    } else {
                        powerCpuCount = 1;
                    }
                } catch (Exception ex) {
                    powerCpuCount = 1;
                }
                // totalCpus ends up as the total number of speed steps over all clusters, which
                // sizes the flat arrays; for example clusters with 3 and 5 steps give 8.
                for (int cpu = 0; cpu < powerCpuCount; cpu++) {
                    totalCpus += powerProfile.getNumSpeedSteps(cpu);
                }
                double[] corePowers = new double[totalCpus];
                long[] coreTimes = new long[totalCpus];

                // Fills corePowers cluster by cluster, so with 3 and 5 steps cluster 0 uses slots
                // 0 to 2 and cluster 1 uses slots 3 to 7; coreTimes later uses the same layout.
                for (int index = 0, cpu = 0; cpu < powerCpuCount; cpu++) {
                    int cpuSteps = powerProfile.getNumSpeedSteps(cpu);
                    for (int step = 0; step < cpuSteps; step++) {
                        corePowers[index + step] = powerProfile.getAveragePowerForSpeedStep(cpu, step);
                    }
                    index += cpuSteps;
                }
                // elapsedRealtime is in milliseconds and is multiplied by 1000 to give the time
                // argument the stats methods take; results measured against it are divided by 1000
                // below to return to milliseconds.
                long batteryRealtime = readBatteryRealtime(type, SystemClock.elapsedRealtime() * 1000L);
                refreshRadioState(type, batteryRealtime);
                SensorManager sensorMgr = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                // A single UidBatteryStats is rebound to each UID object in turn instead of being
                // created per UID.
                UidBatteryStats uidStat = new UidBatteryStats();
                int size = uidStats.size();
                // Despite its name this sums each UID's wake time in milliseconds; at the end it
                // is subtracted from uptime to find awake time attributed to no UID.
                long elapsedRealtime = 0;
                double total;
                ccc71_bs_wl wakeLock, awakeLock = null;

                Method getItemCount = null;
                Method getItemTime = null;

                // These handles are resolved from the first usable object and reused for every
                // later UID, on the assumption that all entries share the same classes.
                Method timeGetter = null;

                for (int index = 0; index < size; index++) {
                    int uid;
                    ArrayList<ccc71_bs_wl_details> details = new ArrayList<>();
                    uidStat.bind(uidStats.valueAt(index));
                    try {
                        // A failed UID read yields 0, which also makes the entry a candidate for
                        // the leftover awake time at the end.
                        uid = (Integer) uidStat.uidMethod.invoke(uidStat.uidObject);
                    } catch (Exception ex) {
                        uid = 0;
                    }
                    Map<?, ?> wakelocks = null;
                    try {
                        wakelocks = (Map<?, ?>) uidStat.wakelockStatsMethod.invoke(uidStat.uidObject);
                    } catch (Exception ex) {
                        // ignore
                    }
                    // compute wakelock
                    long wakelockTime = 0;
                    int count = 0;

                    /* wake locks */
                    for (Object a : wakelocks.entrySet()) {
                        Map.Entry<?, ?> entry = (Map.Entry<?, ?>) a;
                        Object object = entry.getValue();
                        if (object != null && timeGetter == null) {
                            try {
                                timeGetter = object.getClass().getDeclaredMethod("getWakeTime", int.class);
                            } catch (NoSuchMethodException ex) {
                                // ignore
                            }
                        }
                        try {
                            // The timer is fetched with argument 0; if that fails the entry is
                            // treated as having no timer and is skipped.
                            object = timeGetter.invoke(object, 0);
                        } catch (Exception ex) {
                            object = null;
                        }
                        if (object != null) {
                            if (getItemCount == null) {
                                Class<?> objectClass = object.getClass();
                                try {
                                    // The count and total-time getters are resolved once, from the
                                    // first timer seen, and reused for all later timers.
                                    getItemCount = objectClass.getMethod("getCountLocked", int.class);
                                    getItemTime = objectClass.getMethod("getTotalTimeLocked", long.class, int.class);
                                } catch (NoSuchMethodException ex) {
                                    // ignore
                                }
                            }
                            long item;
                            try {
                                item = (Long) getItemTime.invoke(object, batteryRealtime, type);
                            } catch (Exception ex) {
                                item = 0L;
                            }
                            int counter;
                            try {
                                counter = (Integer) getItemCount.invoke(object, type);
                            } catch (Exception ex) {
                                counter = 0;
                            }
                            // The wake lock name is used both as the detail label and to detect
                            // the AudioMix case.
                            String tag = (String) entry.getKey();
                            // For the AudioMix wake lock the time of the UID's audio component is
                            // subtracted, clamped at zero; for example a wake lock of 5,000,000
                            // with 6,000,000 of audio time gives 0, and the item > 0 check then
                            // drops it.
                            if (tag != null && tag.equals("AudioMix")) {
                                ComponentData audioMix;
                                try {
                                    if (uidStat.audioMixMethod != null) {
                                        Object owner = uidStat.audioMixMethod.invoke(uidStat.uidObject);
                                        audioMix = new ComponentData(10);
                                        audioMix.owner = owner;
                                        if (owner != null && (Method) audioMix.countMethod == null) {
                                            Class<?> ownerClass = owner.getClass();
                                            try {
                                                audioMix.countMethod = ownerClass.getMethod("getCountLocked", int.class);
                                                audioMix.totalTimeMethod = ownerClass.getMethod("getTotalTimeLocked", long.class, int.class);
                                            } catch (NoSuchMethodException ex) {
                                                // ignore
                                            }
                                        }
                                    } else {
                                        audioMix = new ComponentData(10);
                                    }
                                } catch (Exception ex) {
                                    audioMix = new ComponentData(10);
                                }
                                // The subtraction happens only when the audio owner exists and its
                                // getters were resolved; otherwise the full wake lock time counts.
                                if (audioMix.owner != null && (Method) audioMix.countMethod != null) {
                                    long audioMixItem;
                                    try {
                                        audioMixItem = (Long) ((Method) audioMix.totalTimeMethod).invoke(audioMix.owner, batteryRealtime, type);
                                    } catch (Exception ex) {
                                        audioMixItem = 0L;
                                    }
                                    item -= audioMixItem;
                                    if (item < 0) {
                                        item = 0L;
                                    }
                                }
                            }
                            if (item > 0) {
                                // The UID's wake time is the longest single wake lock, not their
                                // sum, while the acquire counts do add up; wake locks of 3 s and 5
                                // s give 5 s.
                                wakelockTime = Math.max(wakelockTime, item);
                                count += counter;
                                // Power is time times the cpu.awake average divided by 1,000,000,
                                // which equals milliseconds times the average divided by 1000; for
                                // example 2,000,000 at 100 gives 200.
                                total = item * powerProfile.getAveragePower("cpu.awake") / 1000000.0;
                                details.add(new ccc71_bs_wl_details(true, tag, (item / 1000), counter, total));
                            }
                        }
                    }
                    // Converts the longest wake lock time to milliseconds, the unit stored in the
                    // entry and summed into elapsedRealtime.
                    long wakeTime = wakelockTime / 1000;
                    elapsedRealtime += wakeTime;

                    /* timers */
                    Map<?, ?> timerMap = null;

                    try {
                        // Process timers keyed by process name; the block below prices them and
                        // also the UID's wifi, scans and sensors.
                        timerMap = (Map<?, ?>) uidStat.timerMapMethod.invoke(uidStat.uidObject);
                    } catch (Exception ex) {
                        // ignore
                    }
                    long totalWakeTime = 0;
                    double totalWakePower = 0;
                    long totalOtherTime = 0;
                    double totalOtherPower = 0;
                    double otherPower = 0;
                    int timerStarts = 0;
                    // Wifi, scan and sensor usage are only counted for a UID that has at least one
                    // process timer entry.
                    if (timerMap.size() > 0) {
                        // These handles are resolved per UID, from the first non-null process
                        // object.
                        Method getUserTime = null;
                        Method getSystemTime = null;
                        Method getStarts = null;
                        for (Object b : timerMap.entrySet()) {
                            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) b;
                            String tag = (String) entry.getKey();
                            Object object = entry.getValue();
                            if (object != null && getUserTime == null) {
                                Class<?> objectClass = object.getClass();
                                try {
                                    getUserTime = objectClass.getDeclaredMethod("getUserTime", int.class);
                                    getSystemTime = objectClass.getDeclaredMethod("getSystemTime", int.class);
                                    getStarts = objectClass.getDeclaredMethod("getStarts", int.class);
                                } catch (NoSuchMethodException ex) {
                                    // ignore
                                }
                            }
                            int counter;
                            try {
                                counter = (Integer) getStarts.invoke(object, type);
                            } catch (Exception ex) {
                                counter = 0;
                            }
                            // Start counts are summed over all processes of the UID.
                            timerStarts += counter;

                            long userTime, systemTime, cpuTime, otherTime, totalTime;
                            try {
                                userTime = (Long) getUserTime.invoke(object, type);
                            } catch (Exception ex) {
                                userTime = 0;
                            }
                            try {
                                systemTime = (Long) getSystemTime.invoke(object, type);
                            } catch (Exception ex) {
                                systemTime = 0;
                            }
                            // User plus system time is scaled by 10 here and divided back at the
                            // "totalTime /= 10" step, so the scaled value only feeds the ratio
                            // used to scale cpuTotal.
                            totalTime = (userTime + systemTime) * 10;
                            otherTime = 0;
                            // Audio and video times are read from the UID object for each process
                            // entry, added, and divided by 1000.
                            if (uidStat.audioTimeMethod != null) {
                                try {
                                    otherTime = (Long) uidStat.audioTimeMethod.invoke(uidStat.uidObject, type);
                                } catch (Exception ex) {
                                    otherTime = 0;
                                }
                            }
                            long videoTime = 0;
                            if (uidStat.videoTimeMethod != null) {
                                try {
                                    videoTime = (Long) uidStat.videoTimeMethod.invoke(uidStat.uidObject, type);
                                } catch (Exception ex) {
                                    videoTime = 0;
                                }
                            }
                            otherTime += videoTime;
                            otherTime /= 1000;

                            int[] sessions = new int[powerCpuCount];
                            for (int cpu = 0, unit = 0; cpu < powerCpuCount; cpu++) {
                                int cpuSteps = powerProfile.getNumSpeedSteps(cpu);
                                sessions[cpu] = 0;
                                for (int step = 0; step < cpuSteps; step++, unit++) {
                                    try {
                                        if (uidStat.cpuTimeMethod != null) {
                                            cpuTime = (Long) uidStat.cpuTimeMethod.invoke(uidStat.uidObject, cpu, step, type);
                                        } else {
                                            cpuTime = 0;
                                        }
                                    } catch (Exception ex) {
                                        cpuTime = 0;
                                    }
                                    // Per-step CPU times land in the same flat slots as
                                    // corePowers, so each time is paired with the power of its own
                                    // cluster and step.
                                    coreTimes[unit] = cpuTime;
                                    sessions[cpu] += cpuTime;
                                }
                                if (sessions[cpu] == 0)
                                    sessions[cpu] = 1;
                            }
                            double cpuTotal = 0;
                            int ir = 0;
                            for (int cpu = 0; cpu < powerCpuCount; cpu++) {
                                int cpuSteps = powerProfile.getNumSpeedSteps(cpu);
                                for (int step = 0; step < cpuSteps; step++, ir++) {
                                    // Sums time times average power over every step of every
                                    // cluster, dividing each term by 1000.
                                    cpuTotal += (coreTimes[ir] * corePowers[ir]) / 1000;
                                }
                            }
                            // When both times are nonzero the CPU energy is scaled by scaled CPU
                            // time over media time; for example cpuTotal 50, totalTime 200 and
                            // otherTime 400 give 25.
                            if (otherTime != 0 && totalTime != 0) {
                                cpuTotal = (cpuTotal * totalTime) / otherTime;
                            }
                            totalTime /= 10;
                            total = cpuTotal / 1000;
                            // Processes whose name contains "wakelock" feed the wake totals using
                            // media time; others feed the other totals, falling back to CPU time
                            // when there is no media time, with times kept as maxima and power
                            // summed.
                            if (tag.contains("wakelock")) {
                                totalWakeTime = Math.max(totalWakeTime, otherTime);
                                totalWakePower += total;
                            } else {
                                if (otherTime == 0) {
                                    otherTime = totalTime;
                                }
                                totalOtherTime = Math.max(totalOtherTime, otherTime);
                                totalOtherPower += total;
                            }
                            // Each process detail records its user plus system time, its start
                            // count and its computed power.
                            details.add(new ccc71_bs_wl_details(false, tag, totalTime, counter, total));
                        }

                        double netPower = 0L * 0.0;
                        // The UID's other power starts from the summed power of its non-wakelock
                        // processes and then collects wifi, scan and sensor power.
                        otherPower = totalOtherPower + netPower;
                        if (netPower != 0) {
                            details.add(new ccc71_bs_wl_details(false, context.getString(R.string.widget_net_total), 0L, 0, netPower));
                        }

                        /* wifi */
                        long wifiTime;
                        if (uidStat.wifiRunningTimeMethod != null) {
                            try {
                                // Wifi running time is read at the same battery realtime and type
                                // as the wake lock timers; a missing handle or failure gives 0.
                                wifiTime = (Long) uidStat.wifiRunningTimeMethod.invoke(uidStat.uidObject, batteryRealtime, type);
                            } catch (Exception ex) {
                                wifiTime = 0;
                            }
                        } else {
                            wifiTime = 0;
                        }
                        wifiTime /= 1000;
                        // The per-UID wifi time in milliseconds is also added to the instance-wide
                        // running total.
                        wifiRunningTime += wifiTime;
                        // Priced with the wifi.on average over 1000; for example 60,000 ms at 2
                        // gives 120.
                        double wifiPower = wifiTime * powerProfile.getAveragePower("wifi.on") / 1000.0;
                        otherPower += wifiPower;
                        if (wifiPower != 0) {
                            details.add(new ccc71_bs_wl_details(false, context.getString(R.string.text_wifi), wifiTime, 0, wifiPower));
                        }

                        long scanTime;
                        if (uidStat.wifiScanTimeMethod != null) {
                            try {
                                scanTime = (Long) uidStat.wifiScanTimeMethod.invoke(uidStat.uidObject, batteryRealtime, type);
                            } catch (Exception ex) {
                                scanTime = 0;
                            }
                        } else {
                            scanTime = 0;
                        }
                        scanTime /= 1000;
                        // Scan time is priced the same way with the wifi.scan average; a zero
                        // result adds no detail row.
                        double scanPower = scanTime * powerProfile.getAveragePower("wifi.scan") / 1000.0;
                        otherPower += scanPower;
                        if (scanPower != 0) {
                            details.add(new ccc71_bs_wl_details(false, context.getString(R.string.label_wifi_scans), scanTime, 0, scanPower));
                        }

                        /* sensors */
                        Method getHandle = null;
                        Method getSensorTime = null;
                        Method getTotalTimeLocked = null;
                        for (Object sensorEntry : uidStat.getSensorStats().entrySet()) {
                            Object sensorStats = ((Map.Entry<?, ?>) sensorEntry).getValue();
                            if (sensorStats != null && getHandle == null) {
                                Class<?> sensorStatsClass = sensorStats.getClass();
                                try {
                                    // getSensorTime is looked up only when getHandle exists, and
                                    // both are resolved once per UID from the first non-null
                                    // sensor entry.
                                    getHandle = sensorStatsClass.getDeclaredMethod("getHandle");
                                    try {
                                        getSensorTime = sensorStatsClass.getDeclaredMethod("getSensorTime");
                                    } catch (NoSuchMethodException ex) {
                                        // ignore
                                    }
                                } catch (NoSuchMethodException ex) {
                                    // ignore
                                }
                            }
                            int handle = 0;
                            try {
                                // A failed handle read leaves 0, which is then matched against
                                // device sensors like any other handle.
                                handle = (Integer) getHandle.invoke(sensorStats);
                            } catch (Exception ex) {
                                // ignore
                            }
                            long sensorTime;
                            try {
                                Object timer = getSensorTime.invoke(sensorStats);
                                if (getTotalTimeLocked == null) {
                                    // The timer's total-time getter is resolved once per UID from
                                    // the first timer and reused for the rest.
                                    getTotalTimeLocked = timer.getClass().getMethod("getTotalTimeLocked", long.class, int.class);
                                }
                                sensorTime = (Long) getTotalTimeLocked.invoke(timer, batteryRealtime, type);
                            } catch (Exception ex) {
                                sensorTime = 0;
                            }
                            sensorTime /= 1000;
                            // -10000 is the GPS pseudo-sensor handle
                            if (handle == -10000) {
                                // GPS time is priced with the gps.on average; its detail row is
                                // added even when the power comes out as zero.
                                double gpsPower = powerProfile.getAveragePower("gps.on") * sensorTime / 1000.0;
                                otherPower += gpsPower;
                                details.add(new ccc71_bs_wl_details(false, context.getString(R.string.label_gps), sensorTime, 0, gpsPower));
                            } else {
                                Method getSensorHandle = null;
                                // Other sensors are matched by scanning every device sensor (type
                                // -1 lists all of them) and comparing its hidden handle; the first
                                // match is priced and the scan stops.
                                for (Sensor sensor : sensorMgr.getSensorList(-1)) {
                                    if (sensor != null && getSensorHandle == null) {
                                        try {
                                            getSensorHandle = sensor.getClass().getDeclaredMethod("getHandle");
                                            // The handle getter is made accessible before it is
                                            // invoked.
                                            getSensorHandle.setAccessible(true);
                                        } catch (NoSuchMethodException ex) {
                                            // ignore
                                        }
                                    }
                                    int sensorHandle = 0;
                                    try {
                                        sensorHandle = (Integer) getSensorHandle.invoke(sensor);
                                    } catch (Exception ex) {
                                        // ignore
                                    }
                                    if (sensorHandle == handle) {
                                        // Power is the sensor's reported current times its time in
                                        // milliseconds over 1000.
                                        double sensorPower = sensor.getPower() * sensorTime / 1000.0F;
                                        otherPower += sensorPower;
                                        if (sensorPower != 0) {
                                            details.add(new ccc71_bs_wl_details(false, sensor.getName(), sensorTime, 0, sensorPower));
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // The UID's wake power is its wake time priced at cpu.awake plus the power of
                    // its wakelock-named processes.
                    total = wakeTime * powerProfile.getAveragePower("cpu.awake") / 1000.0 + totalWakePower;
                    // When nothing was priced but non-wakelock processes did run, their longest
                    // time is priced at cpu.awake instead.
                    if (otherPower == 0 && totalOtherTime != 0) {
                        otherPower = totalOtherTime * powerProfile.getAveragePower("cpu.awake") / 1000.0;
                    }

                    wakeLock = new ccc71_bs_wl(uid, null, wakeTime, totalOtherTime, count, timerStarts);
                    wakeLock.uid = uid;
                    // The cast truncates, so 12.7 of other power is stored as a rate of 12.
                    wakeLock.rate = (long) (otherPower);
                    wakeLock.power = total;
                    wakeLock.activeTime = totalWakeTime;
                    wakeLock.details = details;

                    wakeLock.name = wakeLock.getDisplayName(context);

                    // The entry for UID 0 is kept so it can take the leftover awake time; with
                    // several UID 0 entries the last one wins.
                    if (uid == 0) {
                        awakeLock = wakeLock;
                    }
                    wakelockStats.add(wakeLock);
                }

                if (awakeLock != null) {
                    // Uptime and screen-on time are each converted to milliseconds so they can be
                    // compared with the summed wake times.
                    long batteryUptime = readBatteryUptime(type, SystemClock.uptimeMillis() * 1000L) / 1000;
                    long screenOnTime = readScreenOnTime(type, SystemClock.elapsedRealtime() * 1000L) / 1000;
                    // Awake time claimed by no wake lock and not spent with the screen on; for
                    // example 3,600,000 uptime minus 1,000,000 of wake time and 2,000,000
                    // screen-on time leaves 600,000 ms.
                    long awakeTime = batteryUptime - (elapsedRealtime + screenOnTime);
                    if (awakeTime > 0) {
                        double time = awakeTime * powerProfile.getAveragePower("cpu.awake") / 1000.0;
                        long old = awakeLock.duration;
                        old += awakeTime;
                        // A negative sum, for example after overflow, is stored as 0 instead.
                        if (old >= 0) {
                            awakeLock.duration = old;
                        } else {
                            awakeLock.duration = 0;
                        }
                        awakeLock.power += time;
                    }
                }
            } catch (Exception ex) {
                // Any failure here ends the UID loop, and the entries already added are still
                // returned.
                Log.e("3c.stats", "Failed to read process stats", ex);
            }
        }
        return wakelockStats;
    }

    @SuppressLint("PrivateApi")
    public final void refreshRadioState(int type, long elapsedRealtimeUs) {
        powerProfile.getAveragePower("wifi.active");
        powerProfile.getAveragePower("radio.active");
        long radioDataUptimeMs = 0;
        // bindStats may have resolved either a no-argument getter or a (long, int) one, so the
        // no-argument call is tried first and the two-argument call on failure.
        if (getRadioDataUptime != null) {
            try {
                radioDataUptimeMs = (Long) getRadioDataUptime.invoke(stats);
            } catch (Exception ex) {
                try {
                    radioDataUptimeMs = (Long) getRadioDataUptime.invoke(stats, elapsedRealtimeUs, type);
                } catch (Exception ex2) {
                    radioDataUptimeMs = 0;
                }
            }
        }
        radioDataUptimeMs /= 1000;
        // The nonzero check guards the division that follows.
        if (radioDataUptimeMs != 0) {
            long radioActiveCount = 0L / radioDataUptimeMs;
        }
    }

    @SuppressLint("PrivateApi")
    public final long readBluetoothOnTime(int type, long elapsedRealtimeUs) {
        try {
            if (getBluetoothOnTime != null) {
                return (Long) getBluetoothOnTime.invoke(stats, elapsedRealtimeUs, type);
            }
        } catch (Exception ex) {
            // ignore
        }

        return 0;
    }

    @SuppressLint("PrivateApi")
    public final long readNamedCounter(int type, String method) {
        try {
            if (getWifiControllerActivity != null) {
                Object wifitimer = getWifiControllerActivity.invoke(stats); // ControllerActivityCounter
                if (wifitimer != null) {
                    Class<?> wifiTimer = wifitimer.getClass();
                    Method getTotal = wifiTimer.getDeclaredMethod(method); // LongCounter
                    getTotal.setAccessible(true);
                    Object totalTimer = getTotal.invoke(wifitimer);
                    if (totalTimer != null) {
                        if (totalTimer instanceof Object[]) {
                            totalTimer = ((Object[]) totalTimer)[0];
                        }
                        Class<?> totalTimerClass = totalTimer.getClass();
                        Method getCountLocked = totalTimerClass.getDeclaredMethod("getCountLocked", int.class);
                        getCountLocked.setAccessible(true);
                        return (Long) getCountLocked.invoke(totalTimer, type);
                    }
                }
            }
        } catch (Exception ex) {
            // ignore
        }
        return 0;
    }

    /**
     * Returns 0 when the handle is missing or the call fails.
     */
    public final long readPhoneOnTime(int type, long elapsedRealtimeUs) {
        try {
            return (Long) getPhoneOnTime.invoke(stats, elapsedRealtimeUs, type);
        } catch (Exception ex) {
            // ignore
        }
        return 0;
    }

    /**
     * The index i is passed as the first argument, ahead of time and type, matching the (int,
     * long, int) signature resolved in bindStats.
     */
    public final long readPhoneSignalStrengthTime(int i, long batteryRealtime, int type) {
        try {
            return (Long) getPhoneSignalStrengthTime.invoke(stats, i, batteryRealtime, type);
        } catch (Exception ex) {
            // ignore
        }
        return 0;
    }

    /**
     * Same argument order as readPhoneSignalStrengthTime: index first, then time and type.
     */
    public final long readScreenBrightnessTime(int i, long batteryRealtime, int type) {
        try {
            return (Long) getScreenBrightnessTime.invoke(stats, i, batteryRealtime, type);
        } catch (Exception ex) {
            // ignore
        }
        return 0;
    }

    /**
     * Also used by getProcessStats to subtract screen-on time from uptime.
     */
    public final long readScreenOnTime(int type, long elapsedRealtimeUs) {
        try {
            return (Long) getScreenOnTime.invoke(stats, elapsedRealtimeUs, type);
        } catch (Exception ex) {
            // ignore
        }
        return 0;
    }

    @SuppressLint("PrivateApi")
    public final long readWifiActiveTime(int type, long elapsedRealtimeUs) {
        if (this.getWifiActiveTime != null) {
            try {
                return (Long) getWifiActiveTime.invoke(stats, elapsedRealtimeUs, type);
            } catch (Exception ex) {
                // ignore
            }
        }
        return 0;
    }

    /**
     * Returns 0 when the handle is missing or the call fails.
     */
    public final long readWifiOnTime(int type, long elapsedRealtimeUs) {
        try {
            return (Long) getWifiOnTime.invoke(stats, elapsedRealtimeUs, type);
        } catch (Exception ex) {
            // ignore
        }
        return 0;
    }

    @SuppressLint("PrivateApi")
    @SuppressWarnings("SameParameterValue")
    public final void bindStats(Context context, Object object) {
        Class<?> objectClass;

        stats = object;
        // A fresh power profile is built on each bind; the 7 is passed through unchanged.
        powerProfile = new PowerProfile(context, 7);


        if (stats != null) {
            objectClass = stats.getClass();
            try {
                computeBatteryRealtime = objectClass.getDeclaredMethod("computeBatteryRealtime", long.class, int.class);
                computeBatteryUptime = objectClass.getDeclaredMethod("computeBatteryUptime", long.class, int.class);
                // These lookups discard their results, but a missing method still throws and stops
                // every lookup after it in this block.
                objectClass.getDeclaredMethod("getAwakeTimeBattery");
                objectClass.getDeclaredMethod("getAwakeTimePlugged");

                getDischargeAmountScreenOn = objectClass.getDeclaredMethod("getDischargeAmountScreenOn", new Class[0]);
                getDischargeAmountScreenOff = objectClass.getDeclaredMethod("getDischargeAmountScreenOff");
                getDischargeAmountScreenOnSinceCharge = objectClass.getDeclaredMethod("getDischargeAmountScreenOnSinceCharge");
                getDischargeAmountScreenOffSinceCharge = objectClass.getDeclaredMethod("getDischargeAmountScreenOffSinceCharge");
                getScreenOnTime = objectClass.getDeclaredMethod("getScreenOnTime", long.class, int.class);

                getPhoneOnTime = objectClass.getDeclaredMethod("getPhoneOnTime", long.class, int.class);
                getWifiOnTime = objectClass.getDeclaredMethod("getWifiOnTime", long.class, int.class);
                objectClass.getDeclaredMethod("getIsOnBattery");
                getUidStats = objectClass.getDeclaredMethod("getUidStats");
                getScreenBrightnessTime = objectClass.getDeclaredMethod("getScreenBrightnessTime", int.class, long.class, int.class);
                getPhoneSignalStrengthTime = objectClass.getDeclaredMethod("getPhoneSignalStrengthTime", int.class, long.class, int.class);
                getPhoneSignalScanningTime = objectClass.getDeclaredMethod("getPhoneSignalScanningTime", long.class, int.class);
                try {
                    // The radio getter falls back to a method with a different signature, which is
                    // why refreshRadioState tries both call shapes.
                    getRadioDataUptime = objectClass.getDeclaredMethod("getRadioDataUptime");
                } catch (NoSuchMethodException ignored) {
                    try {
                        getRadioDataUptime = objectClass.getDeclaredMethod("getMobileRadioActiveTime", long.class, int.class);
                    } catch (NoSuchMethodException ex2) {
                        // ignore
                    }
                }

                getGlobalWifiRunningTime = objectClass.getDeclaredMethod("getGlobalWifiRunningTime", long.class, int.class);
                getWifiActiveTime = objectClass.getDeclaredMethod("getWifiActiveTime", long.class, int.class);
                getWifiControllerActivity = objectClass.getDeclaredMethod("getWifiControllerActivity");
                updateCpuTimeLocked = objectClass.getDeclaredMethod("updateCpuTimeLocked", boolean.class, boolean.class);
            } catch (Exception ex) {
                // ignore
            }
            // Bluetooth is resolved in its own try, so it can succeed even when the main block
            // stopped early.
            try {
                getBluetoothOnTime = objectClass.getDeclaredMethod("getBluetoothOnTime", long.class, int.class);
            } catch (Exception ignored) {
                try {
                    getBluetoothOnTime = objectClass.getDeclaredMethod("getBluetoothScanTime", long.class, int.class);
                } catch (Exception ex) {
                    // ignore
                }
            }
        }
    }

    @SuppressLint("PrivateApi")
    public final void refreshStats() {
        if (lastRefreshTime == 0) {
            lastRefreshTime = new Date().getTime();
        } else {
            long time = new Date().getTime();
            // For example, with a fetch at time 0 a call at 90,000 ms returns early, while one at
            // 130,000 ms fetches again.
            if (time - lastRefreshTime > 2 * 60 * 1000 || currentStats == null) {
                // The timestamp is updated before fetching, so the two-minute window starts even
                // when the fetch fails; a failure leaves currentStats null, which allows an
                // immediate retry.
                lastRefreshTime = time;
            } else {
                return;
            }
        }
        byte[] data = null;
        if (batteryStatsService != null) {
            try {
                // A failed byte-array call is ignored and leaves data null, which selects the
                // stream path.
                data = (byte[]) statisticsGetter.invoke(batteryStatsService);
            } catch (Exception ignored) {
            }

            try {
                if (data == null) {
                    // If the stream getter was never resolved this invoke throws, and the catch
                    // clears currentStats.
                    ParcelFileDescriptor pfd = (ParcelFileDescriptor) statisticsStreamGetter.invoke(batteryStatsService);
                    int bytes = 0;
                    int read;
                    byte[] buffer;
                    ArrayList<byte[]> buffers = new ArrayList<>();
                    buffer = new byte[1024];
                    InputStream inputStream = new FileInputStream(pfd.getFileDescriptor());
                    // Each read is kept as a chunk of exactly the bytes read. The chunks are copied
                    // end to end, and Math.min keeps every copy inside the target array.
                    try {
                        while ((read = inputStream.read(buffer)) > 0) {
                            buffers.add(Arrays.copyOf(buffer, read));
                            buffer = new byte[1024];
                            bytes += read;
                        }
                    } finally {
                        inputStream.close();
                        pfd.close();
                    }
                    // The chunks are joined into one array of the total byte count.
                    buffer = new byte[bytes];
                    int offset = 0;
                    for (byte[] b : buffers) {
                        System.arraycopy(b, 0, buffer, offset, Math.min(b.length, buffer.length - offset));
                        offset += b.length;
                    }
                    data = buffer;
                }
                Parcel parcel = Parcel.obtain();
                parcel.unmarshall(data, 0, data.length);
                // unmarshall leaves the position at the end of the data, so it is reset to 0
                // before the creator reads from the start.
                parcel.setDataPosition(0);
                currentStats = statsCreator.createFromParcel(parcel);
                // Every successful refresh rebinds stats and all handles to the new object.
                bindStats(appContext, currentStats);
                parcel.recycle();
            } catch (Exception ex) {
                // A failed fetch or parse clears currentStats, so the next refresh does not wait
                // out the two minutes.
                currentStats = null;
            }
        }
    }
}
