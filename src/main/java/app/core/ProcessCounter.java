package app.core;

import android.content.Context;
import android.net.TrafficStats;

import java.util.HashMap;

/**
 * Network traffic per uid, from /proc/net/xt_qtaguid/stats where the kernel has it, else from
 * TrafficStats.
 */
public final class ProcessCounter {
    public static final HashMap<Integer, CpuStats> lastStats = new HashMap<>();
    public final Context context;

    public ProcessCounter(Context context) {
        this.context = context;
    }

    /** Reads the per-uid table and returns how many uids it holds. */
    public static int count() {
        synchronized (lastStats) {
            lastStats.clear();
            String[] lines = ConfigReader.readLines("/proc/net/xt_qtaguid/stats");
            // columns: idx iface acct_tag_hex uid_tag_int cnt_set rx_bytes rx_packets tx_bytes tx_packets
            for (int i = 1; i < lines.length; i++) {
                String[] data = lines[i].trim().split(" +");
                if (data.length < 9 || !data[2].equals("0x0")) continue;
                try {
                    int uid = Integer.parseInt(data[3]);
                    CpuStats stats = lastStats.get(uid);
                    if (stats == null) {
                        stats = new CpuStats();
                        stats.uid = uid;
                        lastStats.put(uid, stats);
                    }
                    stats.rxBytes += Long.parseLong(data[5]);
                    stats.rxPackets += Long.parseLong(data[6]);
                    stats.txBytes += Long.parseLong(data[7]);
                    stats.txPackets += Long.parseLong(data[8]);
                } catch (NumberFormatException ignored) {}
            }
            return lastStats.size();
        }
    }

    public final void update() {
        count();
    }

    public final CpuStats getByUid(int uid) {
        synchronized (lastStats) {
            CpuStats stats = lastStats.get(uid);
            if (stats != null) return stats;
        }
        long rx = TrafficStats.getUidRxBytes(uid);
        long tx = TrafficStats.getUidTxBytes(uid);
        if (rx < 0 && tx < 0) return null;
        CpuStats stats = new CpuStats();
        stats.uid = uid;
        stats.rxBytes = Math.max(rx, 0);
        stats.txBytes = Math.max(tx, 0);
        stats.rxPackets = Math.max(TrafficStats.getUidRxPackets(uid), 0);
        stats.txPackets = Math.max(TrafficStats.getUidTxPackets(uid), 0);
        return stats;
    }
}
