/*
 * Collects per-UID network byte counters and tracks how much each UID's counters changed between
 * readings. The constructor picks a mode through detectMode. In mode 23 refresh fills the shared
 * uidStats map from NetworkStatsManager, and in mode 0 from /proc/net/xt_qtaguid/stats. In mode 8
 * refresh does nothing, and getUidStats reads TrafficStats live for one UID at a time. Each
 * reading is compared with the entry already stored for that UID to give rxDelta and txDelta, so
 * deltas mean something only from a UID's second reading on.
 */
package ccc71.netstats;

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

import apps.PackageUtils;
import ccc71.shell.CommandRunner;
import ccc71.util.FileUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lib3c.lib3c_root;

public class NetworkTrafficStats {
    /**
     * These six counters are what toString writes out; refresh and getUidStats keep their per-UID
     * figures in uidStats instead.
     */
    public long totalRxBytes;
    public long totalTxBytes;
    public long deltaRxBytes;
    public long deltaTxBytes;
    public long lastRxSnapshot;
    public long lastTxSnapshot;
    /**
     * Data source chosen by detectMode: 0 parses the xt_qtaguid stats file, 23 queries
     * NetworkStatsManager, 8 reads TrafficStats per UID on demand.
     */
    public int mode;
    public Context context;
    /**
     * Latest counters per UID, shared by refresh and getUidStats; each new reading is compared
     * with the entry stored here to compute the deltas.
     */
    public transient SparseArray<UidStats> uidStats = new SparseArray<UidStats>();

    /**
     * In mode 8, reads the UID's cumulative counters from TrafficStats and replaces the stored
     * entry with a fresh object. The delta is therefore the change since the previous call for
     * that UID: rx 4000 then 6500 gives rxDelta 2500, and on the first call both deltas stay 0. In
     * other modes it returns whatever refresh stored, which is null for a UID refresh has not
     * seen.
     */
    @TargetApi(23)
    public UidStats getUidStats(int uid) {
        if (mode == 8) {
            UidStats current = new UidStats();
            UidStats old = uidStats.get(uid);
            current.rxBytes = TrafficStats.getUidRxBytes(uid);
            current.txBytes = TrafficStats.getUidTxBytes(uid);
            if (old != null) {
                current.rxDelta = current.rxBytes - old.rxBytes;
                current.txDelta = current.txBytes - old.txBytes;

            }
            uidStats.put(uid, current);
            return current;
        }
        return uidStats.get(uid);
    }

    public NetworkTrafficStats(Context c)
    {
        // A null context is accepted and leaves context null; otherwise the application context is
        // kept rather than the one passed in.
        if (c != null)
            context = c.getApplicationContext();
        mode = detectMode();
    }

    /**
     * Builds this round's per-UID totals in tmp, then merges them into uidStats; it acts only in
     * modes 0 and 23. type is fixed at All, so only the All branches of both switches run.
     */
    public void refresh() {
        NetworkType type = NetworkType.All;
        if ((mode == 0) || (mode == 23)){
            SparseArray<UidStats> tmp = new SparseArray<UidStats>();

            if (mode == 23) {
                // The query window runs from now minus elapsed realtime, which is about boot time,
                // up to now, so the byte totals cover the time since boot.
                long now = new Date().getTime();
                // Starts as three nulls so the finally block can walk it safely if a failure comes
                // before any query is made.
                NetworkStats stats[] = new NetworkStats[3];
                try {
                    final NetworkStatsManager networkStatsManager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (telephonyManager != null && networkStatsManager != null) {
                        // Stays a single null id on Q and later, or when READ_PHONE_STATE is not
                        // granted.
                        String[] ids = new String[] { null };
                        boolean isAtLeastQ = Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
                        if (!isAtLeastQ &&
                                (context.checkCallingOrSelfPermission(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
                            if (FileUtils.isSdkAtLeast(Build.VERSION_CODES.N)) {
                                SubscriptionManager subsMan = SubscriptionManager.from(context);
                                @SuppressLint("MissingPermission") List<SubscriptionInfo> infos = subsMan.getActiveSubscriptionInfoList();
                                if (infos == null)
                                    infos = new ArrayList<SubscriptionInfo>();
                                ArrayList<String> arrIds = new ArrayList<String>();
                                // A null id is kept first, ahead of each subscription's id;
                                // because of it the array is never empty and the size check below
                                // always holds.
                                arrIds.add(null);
                                for (SubscriptionInfo info : infos) {
                                    TelephonyManager specific = telephonyManager.createForSubscriptionId(info.getSubscriptionId());
                                    // On O and later, uses the subscription's display name as the
                                    // id when the subscriber id is null.
                                    String id = specific.getSubscriberId() == null && FileUtils.isSdkAtLeast(Build.VERSION_CODES.O)
                                            ? info.getDisplayName().toString() : specific.getSubscriberId();
                                    arrIds.add(id);
                                }
                                if (arrIds.size() > 0)
                                    ids = arrIds.toArray(new String[0]);
                            } else {
                                @SuppressLint("MissingPermission") String id = telephonyManager
                                        .getSubscriberId();
                                if (id == null
                                        && FileUtils.isSdkAtLeast(Build.VERSION_CODES.O))
                                    id = telephonyManager
                                            .getImei();
                                else
                                    id = telephonyManager
                                            .getSubscriberId();
                                // Before N, only one mobile id is queried: the subscriber id from
                                // the default TelephonyManager.
                                ids = new String[] { telephonyManager.getSubscriberId() };
                            }
                        }
                        int nwids = ids.length;

                        switch (type) {
                            case All:
                                // For All the array holds the Wi-Fi query, the VPN query, then one
                                // mobile query per id; with ids {null, a, b} that makes 5 queries.
                                stats = new NetworkStats[nwids + 2];
                                stats[0] = networkStatsManager.queryDetails(ConnectivityManager.TYPE_WIFI, "", now - SystemClock.elapsedRealtime(), now);
                                stats[1] = networkStatsManager.queryDetails(ConnectivityManager.TYPE_VPN, "", now - SystemClock.elapsedRealtime(), now);
                                for (int i = 0; i < nwids; i++) {
                                    stats[i + 2] = networkStatsManager.queryDetails(ConnectivityManager.TYPE_MOBILE, ids[i], now - SystemClock.elapsedRealtime(), now);
                                }
                                break;
                            case WiFi:
                                stats = new NetworkStats[1];
                                stats[0] = networkStatsManager.queryDetails(ConnectivityManager.TYPE_WIFI, "", now - SystemClock.elapsedRealtime(), now);
                                break;
                            case Mobile:
                                stats = new NetworkStats[nwids];
                                for (int i = 0; i < nwids; i++) {
                                    stats[i] = networkStatsManager.queryDetails(ConnectivityManager.TYPE_MOBILE, ids[i], now - SystemClock.elapsedRealtime(), now);
                                }
                                break;
                            case VPN:
                                stats = new NetworkStats[1];
                                stats[0] = networkStatsManager.queryDetails(ConnectivityManager.TYPE_VPN, "", now - SystemClock.elapsedRealtime(), now);
                                break;
                        }
                        // One Bucket is reused for every getNextBucket call. Bytes from all
                        // queries are summed per UID in tmp, so a UID seen on both Wi-Fi and
                        // mobile gets one combined total.
                        NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                        for (NetworkStats stat : stats) {
                            if (stat == null) {
                                continue;
                            }
                            while (stat.hasNextBucket()) {
                                stat.getNextBucket(bucket);
                                int uid = bucket.getUid();
                                UidStats st = tmp.get(uid);
                                if (st == null) {
                                    st = new UidStats();
                                    tmp.put(uid, st);
                                }
                                st.txBytes += bucket.getTxBytes();
                                st.rxBytes += bucket.getRxBytes();
                            }
                        }
                    }
                } catch (Throwable e) {
                    // Any failure is logged, and the merge below still runs with whatever tmp
                    // collected before it.
                    Log.e("3c.apps", "Fail to retrieve network stats", e);
                } finally {
                    // close everything
                    for (NetworkStats stat : stats) {
                        // Closes every NetworkStats that was opened; slots left null by a failed
                        // or skipped query are passed over.
                        if (stat == null)
                            continue;
                        stat.close();
                    }
                }


            }
            else {
                ArrayList<String> contents;
                // The root flag from CommandRunner is passed through, so this path also runs
                // without su; null contents leave tmp empty.
                contents = lib3c_root.catFile(CommandRunner.suAvailable, "/proc/net/xt_qtaguid/stats");
                if (contents != null) {
                    // Starts at 1 to skip the column header line.
                    for (int line = 1, length = contents.size(); line < length; line++) {
                        String content = contents.get(line);
                        // Columns used: 1 interface name, 2 tag, 3 UID, 5 received bytes, 7 sent
                        // bytes.
                        String[] lineSplit = content.trim().split(" +");
                        // Drops short lines, the loopback interface and dummy interfaces; the
                        // length test runs first, so lineSplit[1] is read only on longer lines.
                        if (content.length() <= 7 || lineSplit[1].equals("lo") || lineSplit[1].startsWith("dummy"))
                            continue;
                        switch (type) {
                            case All:
                                break;
                            case WiFi:
                                if (!lineSplit[1].startsWith("wifi") &&
                                        !lineSplit[1].startsWith("wlan")) {
                                    Log.w("3c.apps", "Not WiFi reported data " + lineSplit[1]);
                                    continue;
                                }
                                break;
                            case Mobile:
                                if (!lineSplit[1].startsWith("rmnet") &&
                                        !lineSplit[1].startsWith("r_rmnet")) {
                                    continue;
                                }
                                break;
                            case VPN:
                                if (!lineSplit[1].startsWith("tun")) {
                                    continue;
                                }
                                break;
                        }

                        try {
                            // Tagged rows are already included in the untagged (0x0) rows.
                            if (!"0x0".equals(lineSplit[2]))
                                continue;
                            // A non-numeric UID or byte count throws inside this try, and only
                            // that line is dropped.
                            int uid = Integer.parseInt(lineSplit[3]);
                            UidStats st = tmp.get(uid);
                            if (st == null) {
                                st = new UidStats();
                                tmp.put(uid, st);
                            }
                            // A UID can appear on several untagged lines (interfaces, counter
                            // sets), so its values are summed.
                            st.txBytes += Long.parseLong(lineSplit[7]);
                            st.rxBytes += Long.parseLong(lineSplit[5]);
                        } catch (Exception e) {
                            // malformed lines are skipped
                        }

                    }
                }
            }

            // Merges this round into uidStats. A UID seen for the first time is stored as is, with
            // zero deltas. An existing UID gets delta = new minus old and then takes the new
            // totals: tx 1000 then 1500 gives txDelta 500. UIDs missing from this round keep their
            // previous totals and deltas.
            int size = tmp.size();
            for (int i=0; i<size; i++) {
                int uid = tmp.keyAt(i);
                UidStats st = tmp.get(uid);
                UidStats stat = uidStats.get(uid);
                if (stat == null) {
                    uidStats.put(uid, st);
                } else {
                    stat.txDelta = st.txBytes - stat.txBytes;
                    stat.rxDelta = st.rxBytes - stat.rxBytes;
                    stat.txBytes = st.txBytes;
                    stat.rxBytes = st.rxBytes;
                }
            }
        }

    }

    /**
     * Cumulative byte counts for one UID, plus the change since the previous reading of that UID.
     */
    public static class UidStats {
        public long rxBytes;
        public long txBytes;
        public long rxDelta;
        public long txDelta;
    }

    /**
     * Traffic filter for refresh, which always uses All.
     */
    public enum NetworkType {All, WiFi, Mobile, VPN }

    /**
     * Returns 0 when su is available before Q. On N and later it returns 23 with usage-stats
     * permission and 0 without it. Before N it returns 8, unless TrafficStats reports UNSUPPORTED,
     * which gives 0.
     */
    public static int detectMode() {
        if (CommandRunner.suAvailable && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return PackageUtils.hasUsageStatsPermission(lib3c_root.getAppContext()) ? 23 : 0;
        }
        else {
            long bytes = TrafficStats.getTotalRxBytes();
            if (bytes == TrafficStats.UNSUPPORTED) {
                return 0;
            }
        }
        return 8;
    }

    @Override
    @NonNull
    public String toString() {
        // Joins the six totals with pipes; uidStats is not included.
        return totalRxBytes + "|" + totalTxBytes + "|" +
        		deltaRxBytes + "|" + deltaTxBytes + "|" + 
        		lastRxSnapshot + "|" + lastTxSnapshot;
    }
}
