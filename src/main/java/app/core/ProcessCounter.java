package app.core;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import apps.PackageUtils;

import lib3c.lib3c_root;

/**
 * Keeps cumulative byte counters per UID and the change since the previous sample, read from one
 * backend chosen at construction.
 */
public final class ProcessCounter {
    private static final String TAG = "3c.apps";

    @NonNull
    @Override
    public String toString() {
        // Always returns the same fixed text, whatever the counters hold.
        return 0L + "|0|0|0|0|0";
    }

    /**
     * Totals are cumulative bytes. Deltas are the difference from the previous sample and stay 0
     * on a UID's first sample.
     */
    public static final class CpuStats {
        public long txBytes;
        public long rxBytes;
        public long txPackets;
        public long rxPackets;
        public long txDelta;
        public long rxDelta;
    }

    public Context context;
    /**
     * This starts as a single null entry. loadSubscriberIds fills it only while it is still that
     * single null, so ids load at most once.
     */
    public String[] subscriberIds = {null};
    public final transient SparseArray<CpuStats> uidStats = new SparseArray<>();

    public ProcessCounter(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        // The backend is fixed for the life of this instance. Later changes to root or permissions
        // need a new instance.
        final int CURRENT_API_LEVEL = detectApi();
        Log.i(TAG, "Network stats using API: " + CURRENT_API_LEVEL);
        apiLevel = CURRENT_API_LEVEL;
    }

    /**
     * These values are only compared for equality as backend tags.
     */
    private static final int API_UID = 23;
    private static final int API_XTQ = 0;
    private static final int API_TRAFFICSTATS = 8;
    public final int apiLevel;

    /**
     * The checks run in order. Root on Android 9 or lower gives xt_qtaguid. Android 6+ with
     * usage access gives NetworkStatsManager. Supported TrafficStats totals give
     * TrafficStats. Anything else falls back to xt_qtaguid.
     */
    public static int detectApi() {
        if (lib3c_root.hasRoot
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            return API_XTQ;
        }

        if (AppUtils2.isSdkAtLeast(Build.VERSION_CODES.M) &&
                PackageUtils.hasUsageStatsPermission(lib3c_root.getContext())) {
            return API_UID;
        }
        if (TrafficStats.getTotalRxBytes() != TrafficStats.UNSUPPORTED) {
            return API_TRAFFICSTATS;
        }
        return API_XTQ;
    }

    /**
     * Collects the per-uid table once and returns how many uids it holds; 0 with TrafficStats,
     * which is read per uid.
     */
    public static int count() {
        ProcessCounter counter = new ProcessCounter(lib3c_root.getContext());
        counter.update();
        return counter.uidStats.size();
    }

    /**
     * With TrafficStats, each call samples the UID and stores it, so the delta covers the time
     * since the previous call for that UID. Other backends return what update stored,
     * or null for a UID never seen.
     */
    @TargetApi(23)
    public CpuStats getByUid(int uid) {
        if (apiLevel == API_TRAFFICSTATS) {
            final CpuStats ret = new CpuStats();
            final CpuStats old = uidStats.get(uid);

            ret.rxBytes = TrafficStats.getUidRxBytes(uid);
            ret.txBytes = TrafficStats.getUidTxBytes(uid);

            if (old != null) {
                ret.rxDelta = ret.rxBytes - old.rxBytes;
                ret.txDelta = ret.txBytes - old.txBytes;
            }

            uidStats.put(uid, ret);

            return ret;
        } else {
            return uidStats.get(uid);
        }
    }

    /**
     * This runs only on phone-type devices, on Android 9 or lower, with READ_PHONE_STATE granted.
     * The dual-SIM list keeps null at index 0, so two SIMs give {null, id1, id2}, and mobile
     * traffic is also queried with a null subscriber. On Android 8+ a SIM without a subscriber id
     * falls back to its display name.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public void loadSubscriberIds(TelephonyManager phony) {
        boolean tablet;
        // Get telephony manager
        TelephonyManager networkManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (networkManager != null && networkManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
            tablet = false;
        } else {
            tablet = true;
        }

        if (!tablet &&
                subscriberIds.length == 1 &&
                subscriberIds[0] == null &&
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.P &&
                context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
            if (AppUtils2.isSdkAtLeast(Build.VERSION_CODES.N)) {
                SubscriptionManager sManager = SubscriptionManager.from(context);
                List<SubscriptionInfo> subscriptions = sManager.getActiveSubscriptionInfoList();
                if (subscriptions != null) {
                    // Dual SIM
                    List<String> ids = new ArrayList<>();
                    ids.add(null);
                    for (SubscriptionInfo si : subscriptions) {
                        TelephonyManager sphony = phony.createForSubscriptionId(si.getSubscriptionId());
                        String id;
                        if (sphony.getSubscriberId() == null && AppUtils2.isSdkAtLeast(Build.VERSION_CODES.O)) {
                            id = si.getDisplayName().toString();
                        } else {
                            id = sphony.getSubscriberId();
                        }
                        ids.add(id);
                        Log.v(TAG, "Dual SIM Subscriber: " + sphony.getSubscriberId() + " / " + id);
                    }
                    if (ids.size() > 0) {
                        subscriberIds = ids.toArray(new String[0]);
                    }
                }
            } else {
                // Single SIM
                String id;
                if (phony.getSubscriberId() == null && AppUtils2.isSdkAtLeast(Build.VERSION_CODES.O)) {
                    id = phony.getImei();
                } else {
                    id = phony.getSubscriberId();
                }
                Log.v(TAG, "Single SIM Subscriber: " + phony.getSubscriberId() + " / " + id);
                subscriberIds = new String[] {phony.getSubscriberId()};
            }
        }
    }

    /**
     * Only the NetworkStatsManager and xt_qtaguid backends collect here. Each call rebuilds totals
     * from scratch and then merges them into uidStats.
     */
    public void update() {
        if (apiLevel != API_XTQ && apiLevel != API_UID) {
            // Per-UID stats are read on demand through TrafficStats
            return;
        }

        SparseArray<CpuStats> stats = new SparseArray<>();
        if (apiLevel == API_UID) {
            final Context context = this.context;
            final long now = new java.util.Date().getTime();
            // This is the wall-clock time of boot, so the query covers traffic since boot. For
            // example, now 1,000,000 and elapsedRealtime 400,000 give 600,000.
            final long old = now - SystemClock.elapsedRealtime();

            /*
             * Use the API only available since Android 6 (Marshmallow)
             */
            NetworkStats[] statMobile = null;
            try {
                final NetworkStatsManager networkStatsManager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
                final TelephonyManager phony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                if (phony == null || networkStatsManager == null)
                    return;

                loadSubscriberIds(phony);

                int loops = subscriberIds.length;
                Log.v(TAG, "First (of " + subscriberIds.length + ") Subscriber: " + subscriberIds[0]);
                // Slot 0 holds Wi-Fi and slots 1 to loops hold mobile traffic per subscriber,
                // hence loops + 1 slots.
                statMobile = new NetworkStats[loops + 1];
                statMobile[0] = networkStatsManager.queryDetails(ConnectivityManager.TYPE_WIFI, null, old, now);
                // handle multiple SIMs on devices that use null subscriberId in other locations
                for (int idx = 0; idx < loops; idx++)
                    statMobile[idx + 1] = networkStatsManager.queryDetails(ConnectivityManager.TYPE_MOBILE, subscriberIds[idx], old, now);

                // One Bucket is reused for every read, and its values are copied out before the
                // next getNextBucket.
                NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                for (int idx = 0; idx <= loops; idx++) {
                    // Get access to real stats data
                    NetworkStats currentStats = statMobile[idx];
                    if (currentStats == null)
                        continue;

                    // Go through all the traffic per app
                    while (currentStats.hasNextBucket()) {
                        currentStats.getNextBucket(bucket);
                        // Get current UID only
                        int uid = bucket.getUid();

                        CpuStats entry = stats.get(uid);
                        if (entry == null) {
                            entry = new CpuStats();
                            stats.put(uid, entry);
                        }
                        // Buckets for the same UID from Wi-Fi and from every subscriber add up
                        // into one total.
                        entry.txBytes += bucket.getTxBytes();
                        entry.rxBytes += bucket.getRxBytes();
                    }
                }
            } catch (Throwable e) {
                Log.e(TAG, "Fail to retrieve network stats", e);
            } finally {
                // Every NetworkStats that was opened is closed, including after a failure.
                if (statMobile != null) {
                    for (NetworkStats s : statMobile) {
                        if (s != null)
                            s.close();
                    }
                }
            }
        } else {
            /*
             * Use the older and slower method : read /proc
             */
            ArrayList<String> reply = lib3c_root.readFile("/proc/net/xt_qtaguid/stats", lib3c_root.hasRoot);
            if (reply != null && reply.size() > 0) {
                int len = reply.size();
                // Starts at 1 to skip the header line.
                for (int current = 1; current < len; current++) {
                    String line = reply.get(current);
                    String[] columns = line.trim().split(" +");

                    // Drop short lines, the loopback and the dummy* interfaces
                    if (line.length() <= 7 || columns[1].equals("lo") || columns[1].startsWith("dummy"))
                        continue;

                    try {
                        if (!"0x0".equals(columns[2]))
                            continue;
                        // Read info
                        int uid = Integer.parseInt(columns[3]);

                        CpuStats entry = stats.get(uid);
                        if (entry == null) {
                            entry = new CpuStats();
                            stats.put(uid, entry);
                        }
                        // TX bytes
                        entry.txBytes += Long.parseLong(columns[7]);
                        // RX bytes
                        entry.rxBytes += Long.parseLong(columns[5]);
                    } catch (Exception e) {
                        // Ignore
                    }
                }
            }
        }

        // Now we have data in SparseArray, move them to new data map with delta
        for (int loop = 0, lenloop = stats.size(); loop < lenloop; loop++) {
            int uid = stats.keyAt(loop);
            CpuStats statNew = stats.get(uid);

            // Get old
            CpuStats statOld = uidStats.get(uid);
            if (statOld == null) {
                uidStats.put(uid, statNew);
            } else {
                statOld.txDelta = statNew.txBytes - statOld.txBytes;
                statOld.rxDelta = statNew.rxBytes - statOld.rxBytes;
                statOld.txBytes = statNew.txBytes;
                statOld.rxBytes = statNew.rxBytes;
            }
        }
    }
}
