/*
 * Checks through reflection which internal PowerProfile and battery stats methods exist on the
 * running platform, logging what is missing. probeMethods first creates a PowerProfile for the
 * context and looks up its power and CPU speed methods, choosing the lookups by API level and
 * target SDK. It then looks up a fixed set of methods declared by the given stats object's class.
 * The lookups only test for presence and make some accessible; nothing is invoked besides the
 * PowerProfile constructor, and the only state kept is the stats object.
 */
package ccc71.batterystats;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Probes the hidden PowerProfile and battery stats classes for the methods they offer.
 */

public class PowerStatsReader {
    /**
     * The stats object passed to the last probeMethods call, stored even when it is null.
     */
    public Object statsObject;

    /**
     * Probes the PowerProfile class and the methods of the given battery stats object.
     *
     * @param statsObject a {@link java.lang.Object} object.
     * @param context     a {@link android.content.Context} object.
     */
    public void probeMethods(Object statsObject, Context context) {
        this.statsObject = statsObject;

        String[] powProf = {
                "none",
                "cpu.idle",
                "cpu.awake",
                "cpu.active",
                "wifi.scan",
                "wifi.on",
                "wifi.active",
                "gps.on",
                "bluetooth.on",
                "bluetooth.active",
                "bluetooth.at",
                "screen.on",
                "radio.on",
                "radio.scanning",
                "radio.active",
                "screen.full",
                "dsp.audio",
                "dsp.video",
                "cpu.speeds",
                "wifi.controller.idle",
                "wifi.controller.rx",
                "wifi.controller.tx",
                "wifi.controller.tx_levels",
                "wifi.controller.voltage"};


        try {
            // Any failure from here to the end of this try skips the remaining PowerProfile checks
            // and is logged as a failure to create the object. This covers a missing class, a
            // missing constructor or one of the unguarded lookups.
            Class<?> mPowerProfile = Class.forName("com.android.internal.os.PowerProfile");
            Constructor<?> constructor = mPowerProfile.getConstructor(Context.class);
            // The new instance is not kept; the call only shows the constructor works for this
            // context.
            constructor.newInstance(context);


            Method m = mPowerProfile.getDeclaredMethod("getAveragePower", String.class);
            m.setAccessible(true);
            // Set when an optional lookup on API 23 or later fails, which triggers a dump of every
            // public method name below.
            boolean webViewDebugging = false;

            m = mPowerProfile.getDeclaredMethod("getAveragePower", String.class, int.class);
            m.setAccessible(true);
            m = mPowerProfile.getDeclaredMethod("getBatteryCapacity");
            m.setAccessible(true);
            // Before API 23 only the single speed step count is checked. From API 23 on, each
            // per-cluster method is checked in its own try, so one missing method does not stop
            // the next.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                m = mPowerProfile.getDeclaredMethod("getNumSpeedSteps");
                m.setAccessible(true);
            } else {
                try {
                    m = mPowerProfile.getDeclaredMethod("getNumSpeedStepsInCpuCluster", int.class);
                    m.setAccessible(true);
                } catch (Exception e) {
                    Log.w("3c.stats", "No getNumSpeedStepsInCpuCluster method in power profile in API " + Build.VERSION.SDK_INT + "!", e);
                    webViewDebugging = true;
                }
                try {
                    m = mPowerProfile.getDeclaredMethod("getNumCpuClusters");
                    m.setAccessible(true);
                } catch (Exception e) {
                    Log.w("3c.stats", "No getNumCpuClusters method in power profile in API " + Build.VERSION.SDK_INT + "!", e);
                    webViewDebugging = true;
                }
                // Up to API 26 the per-CPU power lookup takes a cluster and a step. Above it, the
                // cluster and core lookups are tried only when the app targets an SDK below 28.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                    try {
                        m = mPowerProfile.getDeclaredMethod("getAveragePowerForCpu", int.class, int.class);
                        m.setAccessible(true);
                    } catch (Exception e) {
                        Log.w("3c.stats", "No getAveragePowerForCpu method in power profile in API " + Build.VERSION.SDK_INT + "!", e);
                        webViewDebugging = true;
                    }
                } else {
                    if (context.getApplicationInfo().targetSdkVersion < 28) {
                        try {
                            m = mPowerProfile.getDeclaredMethod("getAveragePowerForCpuCluster", int.class);
                            m.setAccessible(true);
                            m = mPowerProfile.getDeclaredMethod("getAveragePowerForCpuCore", int.class, int.class);
                            m.setAccessible(true);
                        } catch (Exception e) {
                            // Unlike the other optional lookups, this miss is not logged on its
                            // own.
                            webViewDebugging = true;
                        }
                    }
                }
                if (webViewDebugging) {
                    // getMethods lists public methods including inherited ones, unlike the
                    // getDeclaredMethod lookups above.
                    Method[] methods = mPowerProfile.getMethods();
                    for (Method notFound : methods) {
                        Log.v("3c.stats", "Found method: " + notFound.getName());
                    }
                }
            }
        } catch (Exception e) {
            Log.e("3c.stats", "Failed to create PowerProfile object", e);
        }

        // A null stats object still gets the PowerProfile checks but none of the stats checks.
        if (statsObject == null)
            return;

        // getDeclaredMethod sees only methods declared by this exact class, not inherited ones,
        // and throws NoSuchMethodException when one is absent.
        Class<?> param = statsObject.getClass();
        // The lookups run in order and the first missing one ends this block, so later methods in
        // it go unchecked.
        try {
            param.getDeclaredMethod("computeBatteryRealtime", Long.TYPE, Integer.TYPE);
            param.getDeclaredMethod("computeBatteryUptime", Long.TYPE, Integer.TYPE);
            param.getDeclaredMethod("getAwakeTimeBattery");
            param.getDeclaredMethod("getAwakeTimePlugged");
            param.getDeclaredMethod("getDischargeAmountScreenOn");
            param.getDeclaredMethod("getDischargeAmountScreenOff");
            param.getDeclaredMethod("getDischargeAmountScreenOnSinceCharge");
            param.getDeclaredMethod("getDischargeAmountScreenOffSinceCharge");
            param.getDeclaredMethod("getScreenOnTime", Long.TYPE, Integer.TYPE);
            param.getDeclaredMethod("getPhoneOnTime", Long.TYPE, Integer.TYPE);
            param.getDeclaredMethod("getWifiOnTime", Long.TYPE, Integer.TYPE);
            param.getDeclaredMethod("getIsOnBattery");
            param.getDeclaredMethod("getUidStats");
            param.getDeclaredMethod("getScreenBrightnessTime", Integer.TYPE, Long.TYPE, Integer.TYPE);
            // The TCP byte counters are checked only below API 19.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                param.getDeclaredMethod("getMobileTcpBytesReceived", Integer.TYPE);
                param.getDeclaredMethod("getMobileTcpBytesSent", Integer.TYPE);
                param.getDeclaredMethod("getTotalTcpBytesReceived", Integer.TYPE);
                param.getDeclaredMethod("getTotalTcpBytesSent", Integer.TYPE);
            }
            param.getDeclaredMethod("getPhoneSignalStrengthTime", Integer.TYPE, Long.TYPE, Integer.TYPE);
            param.getDeclaredMethod("getPhoneSignalScanningTime", Long.TYPE, Integer.TYPE);
            // The radio time check is nested so that a missing variant does not end the block; the
            // second variant is tried only when the first is absent.
            try {
                param.getDeclaredMethod("getRadioDataUptime");
            } catch (NoSuchMethodException e) {
                try {
                    param.getDeclaredMethod("getMobileRadioActiveTime", Long.TYPE, Integer.TYPE);
                } catch (NoSuchMethodException e1) {
                    // Neither radio time method is available.
                }
            }
            param.getDeclaredMethod("getGlobalWifiRunningTime", Long.TYPE, Integer.TYPE);
            // Wifi active time is checked from API 23, and the controller activity and CPU time
            // update methods from API 24.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                param.getDeclaredMethod("getWifiActiveTime", Long.TYPE, Integer.TYPE);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                param.getDeclaredMethod("getWifiControllerActivity");
                param.getDeclaredMethod("updateCpuTimeLocked", Boolean.TYPE, Boolean.TYPE);
            }
        } catch (Exception e) {
            // A missing method ends the probe of the standard methods.
        }
        // The bluetooth checks run after and apart from the block above, so they happen even when
        // it stopped early.
        try {
            param.getDeclaredMethod("getBluetoothOnTime", Long.TYPE, Integer.TYPE);
        } catch (Exception e1) {
            try {
                param.getDeclaredMethod("getBluetoothScanTime", Long.TYPE, Integer.TYPE);
            } catch (Exception ex) {
                // Neither bluetooth time method is available.
            }
        }
    }
}
